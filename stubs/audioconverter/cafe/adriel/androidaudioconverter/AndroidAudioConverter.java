// Stand-in for cafe.adriel.androidaudioconverter.AndroidAudioConverter: no FFmpeg; "converting" copies the file under the target extension.
package cafe.adriel.androidaudioconverter;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.callback.ILoadCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

public class AndroidAudioConverter {

    private File audioFile;
    private AudioFormat format;
    private IConvertCallback callback;

    private AndroidAudioConverter() {
    }

    /** Nothing to load: reports success at once. */
    public static void load(Context context, ILoadCallback callback) {
        callback.onSuccess();
    }

    public static AndroidAudioConverter with(Context context) {
        return new AndroidAudioConverter();
    }

    public AndroidAudioConverter setFile(File audioFile) {
        this.audioFile = audioFile;
        return this;
    }

    public AndroidAudioConverter setFormat(AudioFormat format) {
        this.format = format;
        return this;
    }

    public AndroidAudioConverter setCallback(IConvertCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Copies a.wav to a.mp3 (same folder) and reports the new file; the bytes are not re-encoded. */
    public void convert() {
        // Runs on the calling thread and reports through the callback before returning, whereas
        // the library hands the job to FFmpeg and reports later.
        if (audioFile == null || !audioFile.exists()) {
            callback.onFailure(new FileNotFoundException(String.valueOf(audioFile)));
            return;
        }
        String name = audioFile.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        File target = new File(audioFile.getParentFile(), base + "." + format.getFormat());
        if (!target.equals(audioFile)) {
            try (InputStream in = new FileInputStream(audioFile); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                callback.onFailure(e);
                return;
            }
        }
        callback.onSuccess(target);
    }
}
