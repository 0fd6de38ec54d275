/*
 * Lists the attachments of a card with name and size, and each row's download icon opens a
 * two-option dialog. Downloading builds a URL from the current user's business gateway and the
 * file id, then saves the file through FileDownloader under its default root. When the download
 * completes, the file opens either in ReadFileActivity or in an external viewer via FileProvider.
 * Deleting asks for confirmation and sends the attachment id to the same gateway. When the request
 * listener calls back, the row is removed and the remaining count goes to the OnDeleteFile
 * listener registered with setOnDeleteFile.
 */
package com.cytalin.unificationxietongmodule.ui.card.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.commonunification.dialog.CommonOptionDialog;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.FileUtils;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.card.CardRequestApi;
import com.cytalin.unificationapilibrary.card.entity.FileEntity;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.FunctionItem;
import com.cytalin.unificationmanagement.library.customview.HintDialog;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class CardDetailAttachmentFileListAdapter extends MyBaseAdapter<FileEntity> {
    private boolean isEditFlag = false;
    /**
     * Current user, loaded once per adapter from the local user store by login name and password;
     * its business gateway URL is the server for both download and delete.
     */
    private DbUser user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
    /**
     * Optional; a null listener is simply skipped after a delete.
     */
    private OnDeleteFile onDeleteFile;

    public CardDetailAttachmentFileListAdapter(Context context) {
        super(context);
    }

    public void setEditFlag(boolean isEditFlag) {
        this.isEditFlag = isEditFlag;
    }

    public void setOnDeleteFile(OnDeleteFile onDeleteFile) {
        this.onDeleteFile = onDeleteFile;
    }

    @Override
    public View convertToView(int position, View view, ViewGroup viewGroup) {
        // Rows are inflated against the parent without being attached, and recycled rows are
        // reused as they are, so every field below is set on each bind.
        if (view == null) {
            view = mInflater.inflate(R.layout.card_detail_attachment_file_item, viewGroup, false);
        }


        final FileEntity file = getItem(position);

        TextView tv_attachment_file_name = (TextView) ViewHolder.get(view, R.id.tv_attachment_file_name);
        tv_attachment_file_name.setText(file.getFileName());
        TextView tv_attachment_file_size = (TextView) ViewHolder.get(view, R.id.tv_attachment_file_size);
        long fileSize = 0L;
        // A size that is null or not a whole number falls back to 0 instead of failing the bind,
        // and FileUtils.convertFileSize then formats that 0.
        try {
            fileSize = Long.parseLong(file.getFileSize());
        } catch (Exception e) {
        }
        tv_attachment_file_size.setText(FileUtils.convertFileSize(fileSize));
        TextView tv_attachment_file_time = (TextView) ViewHolder.get(view, R.id.tv_attachment_file_time);
        // Cleared on each bind so a recycled row never keeps an old value.
        tv_attachment_file_time.setText("");

        ImageView iv_file_download = (ImageView) ViewHolder.get(view, R.id.iv_file_download);
        // The handler is wrapped in ClickProxy with 500 and null, and the entity is captured as
        // final, so the dialog acts on the file from this bind.
        iv_file_download.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback tells the two options apart by their title text, so these titles
                // and the checks below must stay identical.
                List<FunctionItem> list = new ArrayList<>();

                list.add(new FunctionItem(R.drawable.download, "下载", -1));
                list.add(new FunctionItem(R.drawable.unification_xietong_module_card_inventory_del, "删除", -1));
                CommonOptionDialog dialog = new CommonOptionDialog(mContext, list);

                dialog.tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object tag) {
                        FunctionItem functionItem = (FunctionItem) tag;
                        if ("下载".equals(functionItem.getTitle())) {
                            // Download addresses the file by its file id, while delete below sends
                            // the attachment id.
                            final String url = CardRequestApi.getCardFileDownloadUrl(user.getBusinessGatewayUrl(), file.getFileId());
                            // The file name is appended to the downloader's default save root, so
                            // two attachments with the same name resolve to the same path.
                            String path = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath(), true, file.getFileName());
                            // Only completion and error are handled; the pending, progress, paused
                            // and warn callbacks do nothing.
                            FileDownloader.getImpl().create(url).setPath(path).setListener(new FileDownloadListener() {
                                @Override
                                protected void pending(BaseDownloadTask baseDownloadTask, int i, int i1) {

                                }

                                @Override
                                protected void progress(BaseDownloadTask baseDownloadTask, int i, int i1) {

                                }

                                @Override
                                protected void completed(BaseDownloadTask baseDownloadTask) {
                                    // The path is read back from the finished task, and the url
                                    // captured as final is passed on to the reader intent.
                                    String path = baseDownloadTask.getPath();
                                    String fileSuffix = FileUtils.getFileSuffix(path);
                                    // Only the suffix "2" opens ReadFileActivity with the url and
                                    // local path. Any other file is offered to the apps that can
                                    // show it, through the app's FileProvider.
                                    if ("2".equals(fileSuffix)) {
                                        Intent intent = StartActivityTools.getActivityIntent(mContext, "ReadFileActivity");
                                        intent.putExtra("url", url);
                                        intent.putExtra("fileName", path);
                                        mContext.startActivity(intent);
                                    } else {
                                        // The URI authority is the package name plus ".provider",
                                        // which must match the FileProvider declared for the app;
                                        // read permission is granted so the chosen viewer can open
                                        // the file.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", new File(path)));
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        mContext.startActivity(Intent.createChooser(intent, null));
                                    }

                                }

                                @Override
                                protected void paused(BaseDownloadTask baseDownloadTask, int i, int i1) {

                                }

                                @Override
                                protected void error(BaseDownloadTask baseDownloadTask, Throwable throwable) {
                                    // Shows a toast saying the download failed.
                                    ToastUtil.showToast(mContext, "下载失败");
                                }

                                @Override
                                protected void warn(BaseDownloadTask baseDownloadTask) {

                                }
                            }).start();

                        } else if ("删除".equals(functionItem.getTitle())) {
                            // The server call is made only inside this confirmation dialog's
                            // callback.
                            HintDialog hintDialog = new HintDialog(mContext, "确定删除此文件?", true);
                            hintDialog.tipShow(new BaseDialog.TipCallBack() {
                                @Override
                                public void tipCallBack(Object tag) {

                                    Map<String, String> commonHeader = XietongApplication.getAppImp().getHeader();
                                    // The body holds one entry, attachmentId, in a LinkedMap,
                                    // which keeps insertion order; the headers come from the app's
                                    // common header map.
                                    Map params = new LinkedMap();
                                    params.put("attachmentId", file.getAttachId());
                                    // The server URL is read from the user at the moment the
                                    // request asks for it, not when the dialog was built.
                                    CardRequestApi.deleteFile(new ConfigServer() {
                                        @Override
                                        public String getServerUrl() {
                                            return user.getBusinessGatewayUrl();
                                        }
                                    }, commonHeader, params, new RequestListener() {
                                        @Override
                                        public void requestCallBack(Object tag) {
                                            // The entity is removed from the adapter's data before
                                            // the listener is told, so getCount already excludes
                                            // it, e.g. 3 files before the delete report 2.
                                            deleteObj(file);
                                            if (onDeleteFile != null) {
                                                onDeleteFile.onDeleteFile(getCount());
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
            }
        }, null));


        return view;
    }

    /**
     * Callback for a finished delete; it receives the number of files left in the adapter.
     */
    public interface OnDeleteFile {
        void onDeleteFile(int lastCount);
    }

}
