/*
 * Shows how much local storage the app's download folders use and lets the user empty them in two
 * groups. On create, two background tasks sum folder sizes and fill the two labels. The chat
 * figure adds the imgCache, download and voice folders under the FileDownloader default save root,
 * and the other figure measures download alone. Each clear button first asks for confirmation in a
 * HintDialog. Its callback deletes the matching folders and then reruns the matching size task so
 * the label shows the new total.
 */
package com.cytalin.unification.usermanagement.ui.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cytalin.commonunification.activity.CommonActivity;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.task.AsyncTask;
import com.cytalin.instantmessage.base.utils.FileUtils;
import com.cytalin.unification.usermanagement.R;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.HintDialog;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

/****************************
 * 类的作用: 清理缓存
 ******************************/
public class CacheManagementActivity extends CommonActivity {

    /**
     * The measuring tasks write the size labels in onPostExecute, and the clear labels carry the
     * click handlers.
     */
    private TextView tv_chat_data_size;
    private TextView tv_chat_data_clear;
    private TextView tv_cache_data_size;
    private TextView tv_cache_clear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.cache_management_layout);
        super.onCreate(savedInstanceState);
        setActionbarHeight(R.id.linear_actionbar_root);
        initView();
        setListener();

        // Both sizes are measured once per onCreate, and after that only the clear callbacks
        // refresh them.
        getChatDataSizeByLocal();
        getOtherDataSizeByLocal();
    }

    private void initView() {
        setActionBarTitle("清理空间", R.id.title);
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // A click only opens the dialog, and nothing is deleted unless the dialog's tip callback
        // fires.
        tv_chat_data_clear.setOnClickListener(new ClickProxy(1000, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseDialog baseDialog = new HintDialog(CacheManagementActivity.this, "确定清理聊天缓存吗?", true);
                baseDialog.tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object obj) {
                        // Deletion runs first and the remeasure after it, so the new size reflects
                        // the emptied folders. The paths are built the same way as in
                        // getChatDataSizeByLocal, so deletion and sizing address the same folders.
                        FileUtils.deleteFolderFile(FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/imgCache", false, null), true);
                        FileUtils.deleteFolderFile(FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/voice", false, null), true);
                        getChatDataSizeByLocal();
                    }
                });
            }
        }, null));

        tv_cache_clear.setOnClickListener(new ClickProxy(1000, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseDialog baseDialog = new HintDialog(CacheManagementActivity.this, "确定清理缓存资源吗?", true);
                baseDialog.tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object obj) {
                        // Only the download folder is removed here, and only the other-data label
                        // is refreshed.
                        FileUtils.deleteFolderFile(FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/download", false, null), true);
                        getOtherDataSizeByLocal();
                    }
                });
            }
        }, null));
    }

    private void getChatDataSizeByLocal() {

        // Sizes are summed as raw counts from getFolderSize and converted to a display string
        // once, so rounding happens only on the total. For example, folders measuring 1000, 2000
        // and 3000 give a single conversion of 6000.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String dirPath = "";
                long imgCacheSize = 0;
                long otherCacheSize = 0;
                long voiceCacheSize = 0;

                // dirPath is reused for all three folders, and each folder is measured before the
                // next path replaces it.
                dirPath = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/imgCache", false, null);
                imgCacheSize = FileUtils.getFolderSize(new File(dirPath));

                dirPath = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/download", false, null);
                otherCacheSize = FileUtils.getFolderSize(new File(dirPath));

                dirPath = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/voice", false, null);
                voiceCacheSize = FileUtils.getFolderSize(new File(dirPath));

                return FileUtils.convertFileSize(imgCacheSize + otherCacheSize + voiceCacheSize);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                tv_chat_data_size.setText(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private void getOtherDataSizeByLocal() {

        // This follows the same pattern as the chat task but measures only the download folder, so
        // its figure is one of the three parts that make up the chat total.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String dirPath = "";
                long otherCacheSize = 0;

                dirPath = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/download", false, null);
                otherCacheSize = FileUtils.getFolderSize(new File(dirPath));

                return FileUtils.convertFileSize(otherCacheSize);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                tv_cache_data_size.setText(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
}
