// Stand-in for cafe.adriel.androidaudioconverter.model.AudioFormat: target formats (the code converts to mp3).
package cafe.adriel.androidaudioconverter.model;

public enum AudioFormat {
    MP3;

    /** The file extension, e.g. "mp3". */
    public String getFormat() {
        return name().toLowerCase();
    }
}
