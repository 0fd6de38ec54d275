/*
 * Full-screen pager dialog that shows either remote images described by FileEntity objects or
 * local Bitmaps, with a "position/total" title, a save action and, for remote images only, a
 * delete action. The constructor used decides the mode: a non-null list means remote, otherwise
 * bitmapList is shown. currentPage is the shared state read by the title, the delete-button
 * visibility, save and delete; it starts from the constructor argument and then follows pager
 * scroll events. Deleting asks for confirmation, calls the file delete API with the image's
 * attachment id, and on success removes the entry, rebuilds the adapter and posts an update event.
 */
package com.cytalin.commonunification.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cytalin.commonunification.R;
import com.cytalin.commonunification.app.CommonApplication;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.MImageLoader;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.card.CardRequestApi;
import com.cytalin.unificationapilibrary.card.entity.FileEntity;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.AbsPagerAdapter;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.HintDialog;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.XPagerView;
import com.cytalin.unificationmanagement.library.customview.photoview.PhotoView;
import com.cytalin.unificationmanagement.library.customview.photoview.PhotoViewAttacher;
import com.cytalin.unificationroot.event.EventBusObject;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class PictureShowDialog extends BaseDialog {
    private XPagerView mViewPager;
    private SamplePagerAdapter photoListAdapter;
    /**
     * Remote images, set only by the network constructor; the null check on it is how setData,
     * isDel and the save action pick the mode.
     */
    private List<FileEntity> list;
    private List<Bitmap> bitmapList;

    /**
     * Zero-based index of the page in view, shown one-based in the title, so index 0 of 3 images
     * reads "1/3".
     */
    private int currentPage;
    private TextView tv_img_save;
    private TextView tv_img_del;
    private TextView textview_title;
    /**
     * Logged-in user, loaded only by the remote-image constructor; delPhoto reads its current
     * identity id, and it is reachable only in that mode because isDel hides the delete button
     * when list is null.
     */
    private DbUser user;


    /**
     * 展示网络图片
     * @param context
     * @param list
     * @param currentPage
     */
    public PictureShowDialog(Context context, List<FileEntity> list, boolean is_del, int currentPage) {
        super(context, R.layout.show_picture_dialog, R.style.unification_uilibrary_module_photoShowDialog, Gravity.CENTER, false, true);
        this.currentPage = currentPage;
        this.list = list;
        user = DbUserService.getInstance(CommonApplication.getAppImp().getApplication(), DbUser.class)
                .getUser(CommonApplication.getAppImp().getLoginName(), CommonApplication.getAppImp().getLoginPassword());
    }

    /**
     * 展示本地图片
     * @param context
     * @param is_del
     * @param bitmapList
     * @param currentPage
     */
    public PictureShowDialog(Context context, boolean is_del, List<Bitmap> bitmapList, int currentPage) {
        super(context, R.layout.show_picture_dialog, R.style.unification_uilibrary_module_photoShowDialog, Gravity.CENTER, false, true);
        this.currentPage = currentPage;
        this.bitmapList = bitmapList;
    }


    @Override
    public void initView(View v) {
        mViewPager = (XPagerView) v.findViewById(R.id.mViewPager_photo);
        tv_img_save = (TextView) v.findViewById(R.id.tv_img_save);
        tv_img_del = (TextView) v.findViewById(R.id.tv_img_del);
        textview_title = (TextView) v.findViewById(R.id.textview_title);
        // setData runs first so the adapter and title exist before setListener's page listener
        // reads photoListAdapter.
        setData();
        isDel();
        setListener();
    }

    private void setData() {
        // "2" selects remote FileEntity mode and "1" local Bitmap mode; the adapter allocates only
        // the list for the chosen mode.
        photoListAdapter = new SamplePagerAdapter(list != null ? "2" : "1");
        mViewPager.setAdapter(photoListAdapter);
        if (null != list) {
            photoListAdapter.addData(list, null);
            // currentPage must be a valid index into the list; the title is one-based, so
            // currentPage 2 of 5 shows "3/5".
            textview_title.setText((currentPage + 1) + "/" + list.size());
        } else {
            photoListAdapter.addData(null, bitmapList);
            textview_title.setText((currentPage + 1) + "/" + bitmapList.size());
        }
        // The pager jumps to currentPage after the data is added, so it has enough pages to select
        // that index.
        mViewPager.setCurrentItem(currentPage);
    }

    /**
     * Pager adapter backed by one of two lists chosen by imgType; each page is a fresh PhotoView
     * that closes the dialog when tapped.
     */
    private class SamplePagerAdapter extends AbsPagerAdapter {
        private String imgType="";
        private List<Bitmap> lbitmap;
        private List<FileEntity> fileList;

        public SamplePagerAdapter(String imgType) {
            this.imgType = imgType;
            if ("1".equals(imgType)) {
                lbitmap = new ArrayList<>();
            } else {
                fileList = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            // Returns the size of the active mode's list, or 0 when imgType matches neither mode
            // or that list is null.
            if ("1".equals(imgType)) {
                if (null != this.lbitmap) {
                    return lbitmap.size();
                }
            } else if ("2".equals(imgType)) {
                if (null != this.fileList) {
                    return fileList.size();
                }
            }
            return 0;
        }

        /**
         * Only the argument matching imgType is used and the other is ignored; a null argument
         * adds nothing, but the change notification still fires.
         */
        public void addData(List<FileEntity> fileList, List<Bitmap> li) {
            if ("1".equals(imgType)) {
                if (null != li) {
                    this.lbitmap.addAll(li);
                }
            } else if ("2".equals(imgType)) {
                if (null != fileList) {
                    this.fileList.addAll(fileList);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Empties the active list and notifies the pager; delPhoto pairs this with addData to
         * rebuild the pages after a removal.
         */
        public void clearList() {
            if ("1".equals(imgType)) {
                if (null != this.lbitmap) {
                    lbitmap.clear();
                }
            } else if ("2".equals(imgType)) {
                if (null != this.fileList) {
                    this.fileList.clear();
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            if ("1".equals(imgType)) {
                photoView.setImageBitmap(lbitmap.get(position));
            } else {
                // Remote pages load from the entry's show path through ImageLoader into the
                // PhotoView.
                ImageLoader.getInstance().displayImage(fileList.get(position).getShowPath(), photoView);
            }
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The photo-tap listener and the view-tap listener both close the dialog, so a tap on
            // the image or on the area around it dismisses it.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    tipClose();
                }
            });
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                @Override
                public void onViewTap(View view, float v, float v1) {
                    tipClose();
                }
            });

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view returned by instantiateItem; that view is also the page key, which
            // is why isViewFromObject compares by identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    /**
     * Shows the delete button only in remote mode and only when the current entry has a non-blank
     * attachment id, which delPhoto sends as its parameter.
     */
    private void isDel() {
        if (list != null) {
            if (!StringUtils.isBlank(list.get(currentPage).getAttachId())) {
                tv_img_del.setVisibility(View.VISIBLE);
            } else {
                tv_img_del.setVisibility(View.GONE);
            }
        } else {
            tv_img_del.setVisibility(View.GONE);
        }
    }

    private void delPhoto() {
        Map<String, String> header = CommonApplication.getAppImp().getHeader();
        Map params = new LinkedMap();
        // The attachment id of the page in view is the only request parameter.
        params.put("attachmentId", list.get(currentPage).getAttachId());
        CardRequestApi.deleteFile(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // The gateway URL comes from the stored identity matching the user's current
                // identity id; if none is found, null is returned as the server URL.
                DbIdentityEntity identity = DbIdentityService.getInstance(CommonApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                if (identity != null) {
                    return identity.getBusinessGatewayUrl();
                }
                return null;
            }
        }, header, params, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse baseResponse) {
                if (null != baseResponse) {
                    if (baseResponse.isVaild()) {
                        //通知名片图片列表重新加载
                        EventBus.getDefault().post(new EventBusObject("update_card_img_list"));
                        // The removal uses currentPage before any pager change, so it drops the
                        // entry that was on screen.
                        list.remove(currentPage);
                        // Deleting the last remaining image closes the dialog.
                        if (currentPage == 0 && list.size() == 0) {
                            tipClose();
                        }
                        // The adapter holds its own list filled by addAll, so it is cleared and
                        // refilled from list to reflect the removal.
                        photoListAdapter.clearList();
                        photoListAdapter.addData(list, null);
                        // Away from the first page the pager steps back one: deleting index 2 of 3
                        // leaves 2 images and selects index 1, and the title reads "2/2" because
                        // currentPage still holds the old index.
                        if (currentPage != 0) {
                            mViewPager.setCurrentItem(currentPage - 1);
                            textview_title.setText(currentPage + "/" + photoListAdapter.getCount());
                        } else {
                            // On the first page the next image moves into index 0, so the title
                            // keeps position 1 and the delete button is re-evaluated for the new
                            // entry.
                            textview_title.setText((currentPage + 1) + "/" + photoListAdapter.getCount());
                            if (!list.isEmpty()) {
                                isDel();
                            }
                        }
                    } else {
                        // An invalid response shows its message; a null response does nothing.
                        ToastUtil.showToast(mContext,baseResponse.getMessage());
                    }
                }
            }
        });
    }

    private void setListener() {
        tv_img_save.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remote mode downloads the image from its show path into the downloader's default
                // save root, naming the file from the current time plus ".png"; local mode saves
                // the Bitmap in view instead.
                if (null != list) {
                    // 直接获取一个下载目录
                    final String targetFilePath = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath(), true, System.currentTimeMillis() + ".png");
                    // 这里开始创建一个下载任务
                    final BaseDownloadTask task = FileDownloader
                            .getImpl()
                            .create(list.get(currentPage).getShowPath())
                            .setPath(targetFilePath)
                            .setListener(new FileDownloadListener() {
                                @Override
                                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                                }

                                @Override
                                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                                }

                                @Override
                                protected void completed(BaseDownloadTask task) {
                                    // Only completion and error give feedback; the other download
                                    // callbacks are left empty.
                                    new HintDialog(mContext, "图片保存完成", false).tipShow();
                                }

                                @Override
                                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                                }

                                @Override
                                protected void error(BaseDownloadTask task, Throwable e) {
                                    ToastUtil.showToast(mContext, "保存失败");
                                }

                                @Override
                                protected void warn(BaseDownloadTask task) {

                                }
                            });
                    // 直接执行这个任务
                    task.start();
                } else {
                    new MImageLoader(mContext).saveBitmap(bitmapList.get(currentPage));
                }
            }
        }, null));
        tv_img_del.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion runs only after the user confirms in the hint dialog.
                new HintDialog(mContext, "确定删除图片吗?", true).tipShow(new TipCallBack() {
                    @Override
                    public void tipCallBack(Object obj) {
                        delPhoto();
                    }
                });
            }
        }, null));
        //设置页面改变事件响应
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // currentPage follows the position reported while scrolling, so it is already
                // updated when the scroll state changes.
                currentPage = i;
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Each scroll state change refreshes the title and delete button from currentPage;
                // moving from the first to the second of 3 images shows "2/3".
                textview_title.setText((currentPage + 1) + "/" + photoListAdapter.getCount());
                isDel();
            }
        });
    }


    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The dialog spans the screen width given by DisplayUtil and the full window height.
        params.width = DisplayUtil.widthPixels;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        return params;
    }
}
