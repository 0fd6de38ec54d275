/*
 * Lets the user pick one or more photos from the device's media store, or take a new one with the
 * camera, and returns the chosen file paths to the caller as a string list under the "data" extra.
 * onCreate asks for storage read permission. Once checkPermissionResult sees it granted, a
 * background task queries every image, newest first, into a flat list and a map keyed by bucket
 * id; on completion the grid and folder adapters are built on the main thread. The grid's first
 * cell is a camera tile, and taps on other cells toggle paths in a shared selection list that the
 * grid reads back when drawing. The folder list slides over the grid and switches it to one
 * bucket's images or back to all.
 */
package com.cytalin.commonunification.localresource.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cytalin.commonunification.R;
import com.cytalin.commonunification.app.CommonApplication;
import com.cytalin.commonunification.localresource.entity.Image;
import com.cytalin.commonunification.utils.LDFileAccessor;
import com.cytalin.commonunification.utils.PermissionUtil;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.task.AsyncTask;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.HintDialog;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.UIHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImagePickerActivity extends BaseActivity {

    /**
     * Request code for the camera intent; onActivityResult matches on it to return the captured
     * file's path.
     */
    private final static int TAKEPICTURE = 1;

    /**
     * Size cap for each thumbnail, a third of the screen width: on a 1080 px wide screen each
     * image view is limited to 360 px.
     */
    private int width = 0;// 每个item的宽高

    /**
     * Every queried image in cursor order, newest date taken first; filled on the background
     * thread and read by the adapters only after onPostExecute.
     */
    private List<Image> images;

    /**
     * Images grouped by bucket id, each list in the same newest-first order as the flat list, so
     * its first entry serves as the folder cover.
     */
    private HashMap<String, List<Image>> folderMap;

    /**
     * Selected local paths in tap order; stays null until the first image tap, which
     * returnCheckedList relies on.
     */
    private ArrayList<String> checklist;

    /**
     * Read from the "singleSelect" intent extra; when true each tap replaces the selection instead
     * of adding to it.
     */
    private boolean singleSelect = false;

    private DisplayImageOptions.Builder option;

    private GridViewAdapter adapter;

    private FolderAdapter folderAdapter;

    private TextView indextv,folderName;

    private GridView gridView;

    private ListView folderListView;

    private View popupwindow_layout;

    /**
     * Tracks whether the folder overlay is visible; show and dismiss consult it so the in and out
     * animations play only on a real change.
     */
    private boolean isShowing = false;

    /**
     * Bucket id of the folder shown in the grid, or null when all images are shown; select uses it
     * to skip rebuilding the folder already in view.
     */
    private String currentbucketId;

    ImagePickAsyncTask asyncTask;

    /**
     * Path of the file handed to the camera, kept so onActivityResult can return it.
     */
    private String mFilePath;

    /**
     * Creates the builder on first call and returns the same one afterwards; callers call build()
     * on it for each display. RGB_565 uses two bytes per pixel instead of four, halving thumbnail
     * memory, and resetViewBeforeLoading clears recycled image views so a stale picture is not
     * shown while the new one loads.
     */
    public DisplayImageOptions.Builder getChatDisplayImageOptionsBuilder() {

        if (option == null)
            option = new DisplayImageOptions.Builder().showImageForEmptyUri(null).cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true);

        return option;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepick_activity);
        setImmergeState(R.id.linear_bar);
        // When the storage check fails the screen closes before any view setup or permission
        // request.
        if (!LDFileAccessor.isExistExternalStore()) {
            ToastUtil.showToast(this, "sd卡不存在");
            finish();
            return;
        }
        this.singleSelect = this.getIntent().getBooleanExtra("singleSelect", false);
        width = this.getResources().getDisplayMetrics().widthPixels / 3;
        init();
        // The task is only created here; checkPermissionResult starts it once storage permission
        // is confirmed, so the media query never runs before that.
        asyncTask = new ImagePickAsyncTask();

        // The answer arrives in onRequestPermissionsResult, which passes it on to
        // checkPermissionResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PermissionUtil.PermissionCode.getPermissionCode(Manifest.permission.READ_EXTERNAL_STORAGE));

    }

    private void init() {
        setActionBarTitle("图片", R.id.title);
        // The back icon and the done text share saveListener, which tells them apart by view id.
        setActionbarIcon(R.drawable.back, R.id.left_icon, saveListener);
        setTextViewVisibily("完成", R.id.right_text, saveListener);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setOnItemClickListener(imageclicklistener);
        folderName = (TextView) findViewById(R.id.folderName);
        indextv = (TextView) findViewById(R.id.indextv);
        popupwindow_layout = findViewById(R.id.popupwindow_layout);
        folderListView = (ListView) findViewById(R.id.listview);
        folderListView.setOnItemClickListener(folderclicklistener);
        popupwindow_layout.setOnClickListener(ontouchListener);
    }

    /**
     * Runs on the main thread after the query. When no image was found, images stays null and no
     * adapter is attached, so the grid and folder list stay empty.
     */
    private void initData() {
        if (images != null) {
            folderName.setText("所有图片");
            folderAdapter = new FolderAdapter();
            adapter = new GridViewAdapter(images);
            folderListView.setAdapter(folderAdapter);
            // Marks the first row, all images, as the current folder.
            folderListView.setItemChecked(0, true);
            gridView.setAdapter(adapter);
        }

    }

    private AdapterView.OnItemClickListener imageclicklistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the camera tile; every other position maps to image position - 1 in
            // the current adapter.
            if (position > 0) {
                checkImage(position);
                // Redraws so the tapped cell, and in single-select mode the previously chosen
                // cell, show their new check state.
                adapter.notifyDataSetChanged();
            } else {
                TakePicture();
            }

        }
    };

    private AdapterView.OnItemClickListener folderclicklistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            select(position);
            dismiss();
        }
    };

    /**
     * Runs on the background thread. Each row becomes an Image appended both to the flat list and
     * to its bucket's list, so both keep the newest-first order of the query. Cancellation is
     * checked on every row so onDestroy can stop a long scan; rows already read stay in the
     * collections.
     */
    private void getImage() {
        ContentResolver cr = this.getContentResolver();

        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        while (cursor.moveToNext()) {
            if (asyncTask.isCancelled()) {
                UIHelper.hideDialogForLoading();
                break;
            }
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int bucketDisplayNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int idBucketId = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            String path = cursor.getString(dataIndex);
            String bucketName = cursor.getString(bucketDisplayNameIndex);
            String _id = cursor.getString(idIndex);
            String bucketId = cursor.getString(idBucketId);

            Image image = new Image();
            image.set_id(_id);
            image.setLocalPath(path);
            image.setBucket_display_name(bucketName);
            image.setBucket_id(bucketId);
            if (images == null) {
                images = new ArrayList<Image>();
            }
            images.add(image);
            if (folderMap == null) {
                folderMap = new HashMap<String, List<Image>>();
            }
            // The list is put back after every add; for an existing bucket this re-puts the same
            // list.
            List<Image> value = folderMap.get(bucketId);
            if (value == null) {
                value = new ArrayList<Image>();
            }
            value.add(image);
            folderMap.put(bucketId, value);

        }
        cursor.close();

    }

    /**
     * Only doInBackground and onPostExecute do work: the query off the main thread, then adapter
     * setup and hiding the loading dialog back on it.
     */
    private class ImagePickAsyncTask extends android.os.AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            getImage();
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            initData();
            UIHelper.hideDialogForLoading();
        }
    }

    /**
     * Grid adapter over either all images or one bucket's list, plus one leading camera cell: n
     * images give n + 1 cells, and a null list still gives the single camera cell.
     */
    private class GridViewAdapter extends BaseAdapter {

        private List<Image> images;

        public GridViewAdapter(List<Image> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images != null ? images.size() + 1 : 1;
        }

        @Override
        public Object getItem(int position) {

            // The camera cell has no Image, so position 0 returns the boxed index; callers must
            // not cast it to Image.
            if (position == 0) {
                return position;
            } else {
                return images.get(position - 1);
            }

        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused as they are, so both branches below set the visibility of
            // the check box and overlay explicitly to clear state left by an earlier position.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.imagepick_item, parent, false);
            }

            ImageView imageview = (ImageView) convertView.findViewById(R.id.image);

            View view = convertView.findViewById(R.id.bg);

            CheckBox check = (CheckBox) convertView.findViewById(R.id.checkbox);

            imageview.setMaxHeight(width);
            imageview.setMaxWidth(width);

            // The camera cell hides the check box and overlay and shows a static icon instead of a
            // file.
            if (position == 0) {
                check.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                imageview.setImageResource(R.drawable.picture_icon);
            } else {

                check.setVisibility(View.VISIBLE);
                String filePath = ((Image) getItem(position)).getLocalPath();

                // Check state is looked up in the shared selection by path, so a photo stays
                // checked when switching between a folder and all images.
                boolean isCheckImage = imageisCheck(filePath);
                if (isCheckImage) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }

                check.setChecked(isCheckImage);

                ImageLoader.getInstance().displayImage("file:/" + filePath, imageview, getChatDisplayImageOptionsBuilder().build());

            }

            return convertView;
        }

    }

    /**
     * Folder list adapter: row 0 is the all-images entry, followed by one row per bucket in the
     * map's iteration order, which a HashMap does not fix.
     */
    private class FolderAdapter extends BaseAdapter {

        /**
         * Copies the map's bucket lists when the adapter is constructed, so it must be built only
         * after the query fills folderMap.
         */
        private List<List<Image>> folders = new ArrayList<List<Image>>(folderMap.values());

        @Override
        public int getCount() {
            // 第一项为“全部图片”，其后为各个目录
            return folders != null ? folders.size() + 1 : 1;
        }

        @Override
        public Object getItem(int position) {
            // The all-images row uses the newest image overall as its cover; other rows use their
            // bucket's first, newest, image, which also carries the bucket id and name that select
            // reads.
            if (position == 0) {
                return images.get(0);
            } else {
                return folders.get(position - 1).get(0);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder caches the row's two child views as its tag, so findViewById runs only
            // when a row is inflated.
            FolderViewHolder folderViewHolder;
            if (convertView == null) {
                folderViewHolder = new FolderViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.imagepick_folder_item, parent, false);
                folderViewHolder.imageView = (ImageView) convertView.findViewById(R.id.photo);
                folderViewHolder.name = (TextView) convertView.findViewById(R.id.folderName);
                convertView.setTag(folderViewHolder);
            } else {
                folderViewHolder = (FolderViewHolder) convertView.getTag();
            }

            Image data = (Image) getItem(position);

            ImageLoader.getInstance().displayImage("file:/" + data.getLocalPath(), folderViewHolder.imageView, getChatDisplayImageOptionsBuilder().build());

            if (position == 0) {
                folderViewHolder.name.setText("全部图片");
            } else {

                folderViewHolder.name.setText(data.getBucket_display_name());
            }
            return convertView;
        }

    }

    private static class FolderViewHolder {

        ImageView imageView;
        TextView name;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void setShowing(boolean isShowing) {
        this.isShowing = isShowing;
    }

    /**
     * 显示 目录列表
     */
    public void show() {
        // Animation and visibility change only when the overlay was hidden; the flag is set either
        // way.
        if (!isShowing) {

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.photo_dialog_in_anim);

            folderListView.setAnimation(animation);

            popupwindow_layout.setVisibility(View.VISIBLE);
        }
        setShowing(true);

    }

    /**
     * 隐藏相册
     *
     */
    public void dismiss() {
        // Mirror of show: plays the out animation and hides the overlay only when it is visible.
        if (isShowing) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.photo_dialog_out_anim);
            folderListView.setAnimation(animation);
            popupwindow_layout.setVisibility(View.GONE);
        }
        setShowing(false);
    }

    public void showpop(View view) {

        if (isShowing()) {
            dismiss();
        } else {
            show();
        }

    }

    /**
     * A tap on the area around the folder list closes it.
     */
    private View.OnClickListener ontouchListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    private void TakePicture() {
        if (!LDFileAccessor.isExistExternalStore()) return;

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so a result of at least GRANTED
        // means granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) >= PackageManager.PERMISSION_GRANTED)       //6.0以上需在运行时动态申请相机权限
            {

            File file = LDFileAccessor.getCurrentTimeFilePath();
            if (file != null) {
                mFilePath = file.getPath();
                Intent intent = new Intent();
                Uri uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                if (uri != null) {
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    this.startActivityForResult(intent, TAKEPICTURE);
                }


            }

        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PermissionUtil.PermissionCode.getPermissionCode(Manifest.permission.CAMERA));
        }

    }

    /**
     * Switches the grid to the chosen folder. Position 0 goes back to all images and does nothing
     * if already there; other positions take the bucket id from the folder's cover image and
     * rebuild only when it differs from the current one. Each switch creates a new adapter.
     */
    private void select(int position) {

        if (position == 0) {
            if (currentbucketId != null) {
                currentbucketId = null;
                adapter = new GridViewAdapter(images);
                gridView.setAdapter(adapter);
                folderName.setText("全部图片");
            }
        } else {
            Image imagefolder = (Image) folderAdapter.getItem(position);
            String bucketId = imagefolder.getBucket_id();
            if (!bucketId.equals(currentbucketId)) {
                currentbucketId = bucketId;
                adapter = new GridViewAdapter(folderMap.get(bucketId));
                gridView.setAdapter(adapter);
                folderName.setText(imagefolder.getBucket_display_name());
            }

        }

    }

    /**
     * Toggles the tapped image's path in the selection and updates the counter text. In
     * multi-select, tapping A, B, A leaves [B] and the counter reads 1. In single-select the list
     * is cleared first, so it holds at most one path: tapping A then B leaves [B], and tapping B
     * again clears and re-adds it, still [B].
     */
    private void checkImage(int position) {
        // Goes through the current grid adapter so the position accounts for the camera cell and
        // the folder in view.
        Image imageIten = (Image) adapter.getItem(position);
        String path = imageIten.getLocalPath();
        LogUtils.paintE(true, "path=" + path, this);
        if (checklist == null) {
            checklist = new ArrayList<String>();
        }

        if (singleSelect) {
            checklist.clear();
        }

        if (checklist.contains(path)) {
            checklist.remove(path);
        } else {
            checklist.add(path);
        }

        indextv.setText(String.format("已选%1$d", checklist.size()));

    }

    private boolean imageisCheck(String path) {
        return checklist != null && checklist.contains(path);
    }

    /**
     * Returns the selection and closes, but does nothing while checklist is still null, that is
     * before any image tap. After selecting and then deselecting, the list exists but is empty and
     * is returned empty.
     */
    public void returnCheckedList() {

        if (checklist != null) {
            Intent intent = new Intent();
            intent.putExtra("data", checklist);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.left_icon) {
                finish();
            } else if (v.getId() == R.id.right_text) {
                returnCheckedList();
            }

        }
    };


    /**
     * A successful camera result returns only the captured file's path as a one-item list,
     * ignoring any grid selection, and closes the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TAKEPICTURE) {

                Intent intent = new Intent();
                ArrayList<String> checkList = new ArrayList<String>();
                checkList.add(mFilePath);
                intent.putExtra("data", checkList);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
        // A result carrying the storage permission's request code re-runs the storage check
        // whatever the result code.
        if(requestCode== PermissionUtil.PermissionCode.getPermissionCode(Manifest.permission.READ_EXTERNAL_STORAGE)){
            checkPermissionResult(Manifest.permission.READ_EXTERNAL_STORAGE,requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty arrays are ignored, and only the first permission is examined since each request
        // here asks for a single one.
        if (permissions.length == 0) {
            return;
        }
        checkPermissionResult(permissions[0],requestCode);
    }


    /**
     * Chooses among three outcomes from the grant state and the rationale flag. Not granted with
     * no rationale to show counts as never ask again: a dialog offers a button that opens the
     * app's settings with this request code. Not granted with rationale: requests again with the
     * same code. Granted: starts the media query for storage, or retries the camera launch for
     * camera.
     */
    private void checkPermissionResult(String permission,int requestCode){
        boolean permissionBoolean = false;
        boolean askNeverAgain = false;
        permissionBoolean = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        if (ContextCompat.checkSelfPermission(this, permission) < PackageManager.PERMISSION_GRANTED) {
            if (permissionBoolean) {   //没有授权，编写申请权限代码
                askNeverAgain = false;
            } else {
                askNeverAgain = true;
            }
            permissionBoolean = false;
        } else {//允许
            askNeverAgain = false;
            permissionBoolean = true;
        }

        if (askNeverAgain) {
            //永久拒接，弹出框提示用户，然后跳转到设置界面，去设置权限
            HintDialog dialog = new HintDialog(ImagePickerActivity.this, PermissionUtil.PermissionDesc.getPermissionDesc(permission), "", "去设置", true);
            dialog.tipShow(new BaseDialog.TipCallBack() {
                @Override
                public void tipCallBack(Object obj) {
                    CommonApplication.getAppImp().getAppDetailSettingIntent(ImagePickerActivity.this, requestCode);
                }
            });
        } else {
            if (permissionBoolean) {
                //有相应权限，执行正常相应操作
                if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // Runs the query on the imported task class's thread pool executor.
                    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                if (permission.equals(Manifest.permission.CAMERA)) {
                    TakePicture();
                }
            } else {
                //没有权限，主动申请
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling makes getImage's loop stop at its next row; the null check covers the early
        // finish in onCreate, which returns before the task exists.
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open folder overlay and leaves the screen only when it is already
        // hidden.
        if (isShowing()) {
            dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
