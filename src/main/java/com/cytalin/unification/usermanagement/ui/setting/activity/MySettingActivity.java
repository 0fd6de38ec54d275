/*
 * Shows and edits the logged-in user's profile: name, sex, phone, signature and avatar. On
 * creation it loads the stored DbUser and asks the server for the profile, and getMyInfoSuccess
 * fills the views from the reply. Every edit path ends in updateUserInfo. These paths are the sex
 * dialog, the name dialog, the signature screen, and picking, cropping and uploading an image.
 * updateUserInfo sends one key/value pair and then calls getMyInfo again, so the screen is redrawn
 * from fresh server data. memberInfo holds the last loaded profile, and the sex and signature
 * editors do nothing until it is set.
 */
package com.cytalin.unification.usermanagement.ui.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anthonycr.grant.PermissionsManager;
import com.google.gson.Gson;
import com.cytalin.commonunification.crop.Crop;
import com.cytalin.commonunification.dialog.SingleTxtInputDialog;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.UpLoadFileCommonTask;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unification.usermanagement.R;
import com.cytalin.unification.usermanagement.app.UnificationUserManagementApp;
import com.cytalin.unification.usermanagement.ui.setting.dialog.MyCodeDailog;
import com.cytalin.unification.usermanagement.ui.setting.dialog.SexSelectDialog;
import com.cytalin.unificationapilibrary.im.chat.response.UploadFileResponse;
import com.cytalin.unificationapilibrary.login.entity.UserInfoEntity;
import com.cytalin.unificationapilibrary.login.response.MyResponse;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.register.config.RegisterHttpConfig;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.HintDialog;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationroot.event.EventBusObject;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

public class MySettingActivity extends BaseActivity {
    /**
     * Last profile returned by the server. It stays null until getMyInfoSuccess receives a valid
     * response, and sexdialog and updatesignature return early while it is null.
     */
    private UserInfoEntity memberInfo;
    private ImageView im_head_portrait;
    private TextView tv_name, tv_sex, tv_phone, tv_signature;
    /**
     * Local database record for the current login, looked up by login name and password. It may be
     * null, in which case the avatar is not written back locally.
     */
    private DbUser user;

    /**
     * Request codes for startActivityForResult. They must stay distinct from each other and from
     * Crop.REQUEST_CROP, because all three are case labels in onActivityResult.
     */
    private static final int UPDATESIGNATURE = 3;
    private static final int PHOTO = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mysetting);
        setImmergeState(R.id.linear_bar);
        // Loaded before findview, because findview starts getMyInfo and its success handler writes
        // the avatar into this record.
        user = DbUserService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(), DbUser.class).getUser(UnificationUserManagementApp.getAppImp().getLoginName(), UnificationUserManagementApp.getAppImp().getLoginPassword());
        findview();
    }

    private void findview() {
        setActionBarTitle("个人设置", R.id.title);
        setActionbarIcon(R.drawable.back, R.id.left_icon, onclickListener);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_signature = (TextView) findViewById(R.id.tv_signature);
        im_head_portrait = (ImageView) findViewById(R.id.im_head_portrait);
        LinearLayout linear_sex = (LinearLayout) findViewById(R.id.relat_sex);
        LinearLayout relat_code = (LinearLayout) findViewById(R.id.relat_code);
        LinearLayout relat_name = (LinearLayout) findViewById(R.id.relat_name);
        LinearLayout linear_signature = (LinearLayout) findViewById(R.id.linear_signature);
        View linear_avator=findViewById(R.id.linear_avator);
        // The avatar row gets its own listener through ClickProxy; the shared onclickListener has
        // no branch for this view id.
        linear_avator.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPicForAvator();
            }
        },null));
        relat_name.setOnClickListener(onclickListener);
        linear_sex.setOnClickListener(onclickListener);
        relat_code.setOnClickListener(onclickListener);
        linear_signature.setOnClickListener(onclickListener);
        // The fetch runs last so that all the views it fills are already bound.
        getMyInfo();
    }

    /**
     * 选择头像图片
     */
    private void selectPicForAvator() {
        // Without storage read permission it only shows a hint dialog and returns; it does not
        // request the permission here.
        if (!PermissionsManager.getInstance().hasPermission(this,
                "android.permission.READ_EXTERNAL_STORAGE")) {
            HintDialog hintDialog = new HintDialog(this, "请设置应用访问您的相册", false);
            hintDialog.tipShow();
            return;
        }
        // The picker is resolved by name and asked for a single image. onActivityResult reads only
        // the first path of the returned "data" list.
        Intent intent = StartActivityTools.getActivityIntent(this,"ImagePickerActivity");
        intent.putExtra("singleSelect",true);
        startActivityForResult(intent, PHOTO);
    }

    /**
     * 获取用户信息
     */
    private void getMyInfo() {
        Map<String, String> headerMap = UnificationUserManagementApp.getAppImp().getHeader();
        RegisterRequestApi.getUserInfo(headerMap,new RequestListener<MyResponse>() {
            @Override
            public void requestCallBack(MyResponse mes) {
                getMyInfoSuccess(mes);
            }
        });
    }
    private void getMyInfoSuccess(MyResponse mes){
        // A null or invalid response leaves both the views and memberInfo unchanged.
        if(mes!=null&&mes.isVaild()){
            memberInfo = mes.getData();
            if (memberInfo != null) {
                tv_name.setText(memberInfo.getRealName());
                // "1" shows 男 (male); any other value, including null, shows 女 (female).
                if ("1".equals(memberInfo.getUserSex())) {
                    tv_sex.setText("男");
                } else {
                    tv_sex.setText("女");
                }
                tv_phone.setText(memberInfo.getMobile());
                tv_signature.setText(memberInfo.getSignature());
                // The photo id is saved into the local user record, so screens that react to the
                // event posted below can show the new avatar.
                if (user != null) {
                    user.setUserAvator(memberInfo.getUserPhoto());
                    DbUserService.getInstance(UnificationUserManagementApp.getAppImp().getApplication(),DbUser.class).insert(user);
                }
                EventBus.getDefault().post(new EventBusObject("update_login_user_avator"));
                // The stored photo value is turned into a URL by RegisterRequestApi before the
                // image loads.
                ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(memberInfo.getUserPhoto()), im_head_portrait,UnificationUserManagementApp.userLogoDisplayImgOption);
            }
        }
    }

    /**
     * 选择性别的dialog
     */
    private void sexdialog() {
        if (memberInfo == null) {
            return;
        }
        SexSelectDialog dialog = new SexSelectDialog(this, memberInfo.getUserSex());
        dialog.tipShow(new BaseDialog.TipCallBack() {
            @Override
            public void tipCallBack(Object object) {
                String sex = (String) object;
                // The dialog returns the chosen sex as a String, which is sent unchanged under the
                // userSex key.
                updateUserInfo("userSex",sex);
            }
        });
    }
    /**
     * 输入名字的dialog
     */
    private void namedialog() {
        SingleTxtInputDialog singleTxtInputDialog = new SingleTxtInputDialog(this, "输入姓名", tv_name.getText().toString(), "1");
        singleTxtInputDialog.tipShow(new BaseDialog.TipCallBack() {
            @Override
            public void tipCallBack(Object object) {
                String name = (String) object;
                // Empty input only shows a toast; nothing is sent and the label keeps its old
                // text.
                if (StringUtils.isEmpty(name)) {
                    ToastUtil.showToast(MySettingActivity.this, "请输入名称！");
                    return;
                }
                updateUserInfo("realName",name);
                // The label changes at once. The refresh triggered by updateUserInfo later
                // overwrites it with the realName stored on the server.
                tv_name.setText(name);
            }
        });
    }
    /**
     * 修改个性签名
     */
    private void updatesignature() {
        if (memberInfo != null) {
            // The current signature is passed in so the editor starts from it; the edited text
            // comes back under "text".
            Intent intent = new Intent(MySettingActivity.this, MySignatureActivity.class);
            intent.putExtra("signature", tv_signature.getText().toString());
            startActivityForResult(intent, UPDATESIGNATURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case UPDATESIGNATURE:
                    // The view is updated first and its text is then sent, so the request carries
                    // exactly what is shown.
                    tv_signature.setText(data.getStringExtra("text"));
                    updateUserInfo("signature",tv_signature.getText().toString());
                    break;
                case PHOTO:
                    List<String> list = data.getStringArrayListExtra("data");
                    // The picked file is wrapped through the app's FileProvider (authority
                    // packageName + ".provider") as the crop source. The crop writes to a fixed
                    // crop_tmp.png under the downloader's default root, so each crop overwrites
                    // the previous one.
                    Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(list.get(0)));
                    String path = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath(), true, "crop_tmp.png");
                    Uri path_uri = Uri.fromFile(new File(path));
                    // The square crop returns here with Crop.REQUEST_CROP, which continues the
                    // avatar flow below.
                    Crop.of(uri, path_uri).asSquare().start(MySettingActivity.this);
                    break;
                case Crop.REQUEST_CROP:
                    // 裁剪结果
                    Uri resultUri = Crop.getOutput(data);
                    if(resultUri != null) {
                        // Only the file path of the output Uri is passed on for upload.
                        updateUserAvator(resultUri.getPath());
                    }
                    break;
            }
        }
    }

    private void updateUserAvator(String photoPath){
        Map<String, String> headerMap = UnificationUserManagementApp.getAppImp().getHeader();
        // Uploads the file at photoPath under the name "file" to the avatar endpoint with the
        // login headers. onError is empty, so a failed upload leaves the avatar as it was and
        // shows nothing.
        new UpLoadFileCommonTask(this, RegisterHttpConfig.REGISTER_USER_UPLOAD_AVATOR, headerMap,
                null, null, "file", photoPath,true) {
            @Override
            public void onError() {
            }
            @Override
            public void onSuccess(String response) {
                UploadFileResponse mUploadFileResponse = new Gson().fromJson(response, UploadFileResponse.class);
                if (mUploadFileResponse != null && mUploadFileResponse.isVaild()) {
                    // The file id from the server, not the local path, becomes the userPhoto
                    // value. getMyInfo then reloads and displays it.
                    updateUserInfo("userPhoto",mUploadFileResponse.getData().getFileId());
                }
            }
        }.execute();
    }
    
    /**
     * Shared by the back icon and the name, sex, code and signature rows, and dispatched by view
     * id.
     */
    private View.OnClickListener onclickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.relat_sex) {
                sexdialog();
            } else if (viewId == R.id.relat_name) {
                namedialog();
            } else if (viewId == R.id.relat_code) {
                MyCodeDailog codeDailog=new MyCodeDailog(context);
                codeDailog.tipShow();
            } else if (viewId == R.id.linear_signature) {
                updatesignature();
            } else if (viewId == R.id.left_icon) {
                finish();
            }
        }
    };

    /**
     * Sends a single field as a JSON object; for example, updateUserInfo("realName", "abc") sends
     * {"realName":"abc"}. The callback ignores its argument and always refetches the profile, so
     * the screen shows what the server now holds.
     */
    private void updateUserInfo(final String key,final String value){
        Map<String, String> headerMap = UnificationUserManagementApp.getAppImp().getHeader();
        Map<String,String> requestMap=new LinkedMap();
        requestMap.put(key,value);
        RegisterRequestApi.updateLoginUserInfo(headerMap, new JSONObject(requestMap), new RequestListener() {
            @Override
            public void requestCallBack(Object object) {
                getMyInfo();
            }
        });
    }
}
