/*
 * Downloads a new installer as soon as the dialog's view is initialised and shows its progress as
 * a percent. The view is built in code, and initView starts FileDownloader with a listener that
 * updates the bar and label. On completion the app-level installApk is called and the file's path
 * goes to tipCloseAndReturn. On error a toast is shown and the dialog closes through tipClose.
 */
package com.cytalin.commonunification.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytalin.commonunification.R;
import com.cytalin.unificationapilibrary.register.config.RegisterHttpConfig;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationroot.app.BaseIApplicationImp;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

/**
 * 版本更新：显示即开始下载新版安装包并显示进度，下载完成后安装并回调（结果为安装包路径）
 */
public class UpdateAppDialog extends BaseDialog {

    private String fileId;
    // 安装包大小（字节），服务器没给出总长度时用它算进度
    private double fileSize;
    private ProgressBar progressBar;
    private TextView tv_progress;

    /**
     * @param fileId   新版安装包的文件id
     * @param fileSize 安装包大小（字节）
     */
    public UpdateAppDialog(Context context, String fileId, double fileSize) {
        // 下载中不能关闭
        super(context, 0, R.style.unification_uilibrary_module_gray_bg_style, Gravity.CENTER, false, false);
        // fileId is used both in the download URL and in the local file name.
        this.fileId = fileId;
        this.fileSize = fileSize;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        int pad = dp(16);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView tvTitle = new TextView(mContext);
        tvTitle.setText("正在下载新版本");
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setGravity(Gravity.CENTER);
        root.addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Horizontal style with a maximum of 100, so the progress value is a percent.
        progressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.topMargin = pad;
        root.addView(progressBar, barParams);

        tv_progress = new TextView(mContext);
        tv_progress.setText("0%");
        tv_progress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_progress.setTextColor(Color.parseColor("#666666"));
        tv_progress.setGravity(Gravity.CENTER);
        root.addView(tv_progress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void initView(View view) {
        // There is no separate start step: initialising the view begins the download.
        downloadApk();
    }

    private void downloadApk() {
        // The URL is the configured download base followed directly by fileId.
        String url = RegisterHttpConfig.REGISTER_DOWNLOAD_FILE + fileId;
        // The file is saved as "<fileId>.apk" in a download folder under the downloader's default
        // root.
        String path = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/download", true, fileId + ".apk");
        FileDownloader.getImpl().create(url).setPath(path).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // totalBytes <= 0 means the size is unknown, so fileSize is used. Example:
                // 5,000,000 bytes so far, total 0 and fileSize 20,000,000 give 25%.
                double total = totalBytes > 0 ? totalBytes : fileSize;
                // If both sizes are unknown, the bar is left unchanged.
                if (total > 0) {
                    // min caps the value at 100 when the real size is larger than fileSize.
                    int percent = (int) Math.min(100, soFarBytes * 100 / total);
                    progressBar.setProgress(percent);
                    tv_progress.setText(percent + "%");
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // The bar is set to 100 explicitly, since the last progress callback may have
                // reported less.
                progressBar.setProgress(100);
                tv_progress.setText("100%");
                File apk = new File(task.getPath());
                BaseIApplicationImp.getAppImp().installApk(mContext, apk);
                // The installer path is returned after installation has been requested.
                tipCloseAndReturn(apk.getPath());
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // On failure nothing is returned, and the dialog closes.
                ToastUtil.showToast(mContext, "新版本下载失败");
                tipClose();
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        }).start();
    }

    private int dp(int v) {
        // Rounds to the nearest pixel: at density 2.75, 16 dp gives 44.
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
