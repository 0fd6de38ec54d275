/*
 * Shows the logged-in user's name and avatar in a centered dialog, together with a QR code that
 * encodes the user id, the current identity id and the type "friend" as JSON. The user record is
 * read from the local user database by login name and password when the dialog object is created.
 * initView finds the three views and then calls setData, which starts an asynchronous avatar load.
 * The QR code is drawn in the load listener, so it appears only after the load has either
 * succeeded or failed.
 */
package com.cytalin.unification.usermanagement.ui.setting.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.EncodingUtil;
import com.cytalin.unification.usermanagement.R;
import com.cytalin.unification.usermanagement.app.UnificationUserManagementApp;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

public class MyCodeDailog extends BaseDialog {

    private ImageView iv_code;
    private ImageView iv_photo;
    private TextView tv_name;
    /**
     * Null when no stored user matches the current login name and password. In that case setData
     * leaves the name, avatar and code empty.
     */
    private DbUser user = DbUserService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), DbUser.class).getUser(UnificationUserManagementApp.getAppImp().getLoginName(), UnificationUserManagementApp.getAppImp().getLoginPassword());

    public MyCodeDailog(Context context) {
        super(context, R.layout.user_code_dialog, R.style.unification_uilibrary_module_gray_bg_style, Gravity.CENTER, false, true);
    }

    private void setData(){
        if (user != null){
            tv_name.setText(user.getUserRealName());
            // 头像加载成功时以头像作为二维码中心图，失败时生成无中心图的二维码
            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(user.getUserAvator()), iv_photo, UnificationUserManagementApp.userLogoDisplayImgOption, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    try {
                        String userId = user.getUserId();
                        String currentIdentityId = user.getCurrentIdentityId();
                        Map param = new LinkedMap();
                        param.put("userId", userId);
                        param.put("id", currentIdentityId);
                        param.put("type", "friend");
                        String content = new JSONObject(param).toString();
                        Bitmap bitmap = EncodingUtil.createQRCode(null, content, 700);
                        iv_code.setImageBitmap(bitmap);
                    } catch (WriterException e) {
                        // If encoding fails, the stack trace is printed and iv_code keeps whatever
                        // image it already had.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    try {
                        String userId = user.getUserId();
                        String currentIdentityId = user.getCurrentIdentityId();
                        Map param = new LinkedMap();
                        param.put("userId", userId);
                        param.put("id", currentIdentityId);
                        param.put("type", "friend");
                        String content = new JSONObject(param).toString();
                        // The center image is the top-left corner of the loaded avatar, at most
                        // 100 by 100 pixels. A 240x180 avatar gives a 100x100 crop, and an 80x60
                        // avatar is used whole. Both outcomes pass 700 as the third argument to
                        // createQRCode.
                        Bitmap bitmap = EncodingUtil.createQRCode(Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth() >= 100 ? 100 : loadedImage.getWidth(), loadedImage.getHeight() < 100 ? loadedImage.getHeight() : 100), content, 700);
                        iv_code.setImageBitmap(bitmap);

                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void initView(View root) {
        iv_photo = root.findViewById(R.id.iv_photo);
        iv_code = root.findViewById(R.id.iv_rw_code);
        tv_name = root.findViewById(R.id.tv_name);
        setData();
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (DisplayUtil.widthPixels * 0.7);
        // The height is fixed at half the screen, unlike the wrap-content height of the other
        // dialogs. A 1080x1920 screen gives a window of 756 by 960 pixels.
        params.height = (int) (DisplayUtil.heightPixels * 0.5);
        return params;
    }
}
