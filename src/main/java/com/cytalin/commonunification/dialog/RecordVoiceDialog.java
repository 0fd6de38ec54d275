/*
 * Records microphone audio to a temporary .m4a file and returns it Base64-encoded, together with
 * its length in whole seconds. The view is built in code. The right-hand button toggles between
 * two actions: with no recorder it calls startRecord, otherwise finishRecord, so the recorder
 * field also holds the recording state. startRecord starts MediaRecorder and a main-looper Handler
 * loop that updates the clock every second. finishRecord stops the recorder, reads the file back
 * and hands a map to tipCloseAndReturn. releaseRecorder is shared by the failure paths, the
 * success path and dismiss; it stops the clock and clears the recorder so the next tap starts
 * over.
 */
package com.cytalin.commonunification.dialog;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.R;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import org.apache.commons.collections.map.LinkedMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 录音：点"开始录音"录音，点"完成"结束并返回Map（voiceData：录音的Base64，voiceTime：时长秒数）
 */
public class RecordVoiceDialog extends BaseDialog {

    private TextView tv_time;
    private TextView tv_record;
    /**
     * Non-null only while a recording is running. The record button checks this to choose between
     * start and finish.
     */
    private MediaRecorder recorder;
    private String recordPath;
    /**
     * Set from elapsedRealtime only after start succeeds. It is the base for both the on-screen
     * clock and the returned duration.
     */
    private long startTime;
    /**
     * Runs on the main looper, so timeRunnable can update tv_time directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    // 录音中每秒刷新时长
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: 125000 ms elapsed gives 125 s, which shows as "02:05".
            long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
            tv_time.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            // The runnable reschedules itself. The loop ends only when releaseRecorder removes it.
            handler.postDelayed(this, 1000);
        }
    };

    public RecordVoiceDialog(Context context) {
        super(context, 0, R.style.unification_uilibrary_module_gray_bg_style, Gravity.CENTER, false, true);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // pad is 16 dp converted to pixels by dp below.
        int pad = dp(16);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        tv_time = new TextView(mContext);
        tv_time.setText("00:00");
        tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        tv_time.setTextColor(Color.BLACK);
        tv_time.setGravity(Gravity.CENTER);
        tv_time.setPadding(pad, pad * 2, pad, pad * 2);
        root.addView(tv_time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(mContext);
        line.setBackgroundColor(Color.parseColor("#e5e5e5"));
        // A 1 px grey line separates the clock from the button row.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView tv_cancel = button("取消", Color.parseColor("#666666"));
        tv_cancel.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipClose();
            }
        }, null));
        // Width 0 with weight 1 on both buttons makes them split the row equally on either side of
        // the 1 px divider.
        buttons.addView(tv_cancel, new LinearLayout.LayoutParams(0, dp(48), 1));
        View divider = new View(mContext);
        divider.setBackgroundColor(Color.parseColor("#e5e5e5"));
        buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        tv_record = button("开始录音", Color.parseColor("#4c90f9"));
        tv_record.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recorder being null means idle, so the same button starts the recording and, on
                // the next tap, finishes it.
                if (recorder == null) {
                    startRecord();
                } else {
                    finishRecord();
                }
            }
        }, null));
        buttons.addView(tv_record, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void initView(View view) {
    }

    private void startRecord() {
        // The file name is always recordTmp.m4a under a voice folder of the downloader's default
        // root, so each recording overwrites the previous one.
        recordPath = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/voice", true, "recordTmp.m4a");
        // The parent folder is created first, because the output file's directory must exist for
        // prepare to succeed.
        new File(recordPath).getParentFile().mkdirs();
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder, file, prepare, start. A
            // call out of order throws, and that exception is caught below.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordPath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // 多为没有录音权限
            releaseRecorder();
            // releaseRecorder has set recorder back to null and the label still reads the start
            // text, so the next tap tries to start again.
            ToastUtil.showToast(mContext, "录音失败，请检查录音权限");
            return;
        }
        // The clock starts only after recorder.start() returns, so a failed start leaves the
        // display at 00:00.
        startTime = SystemClock.elapsedRealtime();
        handler.post(timeRunnable);
        // From here on, recorder is non-null and the next tap goes to finishRecord.
        tv_record.setText("完成");
    }

    private void finishRecord() {
        // The duration is taken before stop and truncated to whole seconds: 2.9 s gives "2".
        long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 录音时间太短时stop会失败，没有可用的录音
            releaseRecorder();
            // The unusable file is deleted and the UI is reset, so the dialog stays open for
            // another attempt.
            new File(recordPath).delete();
            ToastUtil.showToast(mContext, "录音时间太短");
            tv_time.setText("00:00");
            tv_record.setText("开始录音");
            return;
        }
        // Released only after a successful stop, so the file on disk is complete before it is
        // read.
        releaseRecorder();
        try {
            // LinkedMap keeps insertion order, so voiceData comes before voiceTime.
            Map<String, String> result = new LinkedMap();
            // NO_WRAP produces a single line of Base64 with no line breaks.
            result.put("voiceData", Base64.encodeToString(readFile(recordPath), Base64.NO_WRAP));
            result.put("voiceTime", String.valueOf(seconds));
            tipCloseAndReturn(result);
        } catch (IOException e) {
            // If the file cannot be read, the dialog closes through tipClose instead of returning
            // a map.
            ToastUtil.showToast(mContext, "录音读取失败");
            tipClose();
        }
    }

    /**
     * Reads the whole file into memory in 4 KB chunks. The stream is closed in finally, even when
     * a read throws.
     */
    private byte[] readFile(String path) throws IOException {
        FileInputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private void releaseRecorder() {
        // Callbacks are removed before the null check, so the clock stops even when there is no
        // recorder. A second call only removes callbacks.
        handler.removeCallbacks(timeRunnable);
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public void dismiss() {
        // 录音中关闭时放弃录音
        releaseRecorder();
        // This runs after the recorder is released, so closing the dialog mid-recording leaves no
        // recorder running.
        super.dismiss();
    }

    private TextView button(String text, int color) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private int dp(int v) {
        // Rounds to the nearest pixel: at density 2.75, 16 dp gives 44.0 + 0.5 = 44.5, which
        // truncates to 44.
        return (int) (v * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 80% of the display width: 1080 px gives 864.
        params.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
