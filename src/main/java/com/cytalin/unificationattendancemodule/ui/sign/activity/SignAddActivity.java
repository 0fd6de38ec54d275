/*
 * Collects one outside sign-in. The place name, address and coordinates arrive as intent extras
 * from SignActivity, the user adds a remark and photos, and saving posts them all as a JSON body
 * to the gateway. Each photo returned under request 1111 is uploaded, and a successful upload adds
 * an UploadFile whose file id is later joined into the sign request. On a valid reply the activity
 * sets RESULT_OK and closes, which makes SignActivity reload its list.
 */
package com.cytalin.unificationattendancemodule.ui.sign.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.network.UpLoadFileCommonTask;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.config.AttendanceHttpConfig;
import com.cytalin.unificationapilibrary.im.chat.response.UploadFileResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.UIHelper;
import com.cytalin.unificationmanagement.library.customview.loading.UniversalLoadingView;
import com.cytalin.unificationmanagement.library.customview.showImg.entity.UploadFile;
import com.cytalin.unificationmanagement.library.customview.showImg.view.AddImgShowView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

public class SignAddActivity extends BaseActivity implements View.OnClickListener {
    private String locationName;
    /**
     * Extras from SignActivity: locationX holds latitude and locationY holds longitude, both as
     * strings.
     */
    private String locationX;
    private String locationY;
    private String locationAddr;
    /**
     * Server time taken from the list response; used for the time label and the photo watermark.
     */
    private String systemDate;
    private TextView locationText;
    //签到内容
    private EditText commentEdit;
    //图片上传
    private AddImgShowView addImgShowView;
    //dialog
    private UniversalLoadingView loadingView;
    //当前用户信息
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sign);
        setImmergeState(R.id.linear_bar);
        setActionBarTitle("签到", R.id.title);
        setActionbarIcon(R.drawable.back, R.id.left_icon, this);
        // The source of the gateway URL for the sign request, the upload and the preview image
        // URLs.
        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
        Intent intent = getIntent();
        systemDate = intent.getStringExtra("systemDate");
        locationName = intent.getStringExtra("locationName");
        locationX = intent.getStringExtra("locationX");
        locationY = intent.getStringExtra("locationY");
        locationAddr = intent.getStringExtra("locationAddr");
        // Extras are read before initView, because initView passes systemDate and locationName to
        // the watermark and the time label.
        initView();
        logic();
    }

    private void logic() {
        locationText.setText(locationName);
    }

    private void initView() {
        loadingView = (UniversalLoadingView) findViewById(R.id.loadingView);
        commentEdit = (EditText) findViewById(R.id.edit_view);
        TextView time = (TextView) findViewById(R.id.time);
        locationText = (TextView) findViewById(R.id.locationName);
        findViewById(R.id.text_save).setOnClickListener(this);
        addImgShowView = (AddImgShowView) findViewById(R.id.addimage);
        // Photos taken through this view carry a watermark with the server time and the place
        // name.
        addImgShowView.setWaterCamera(true);
        addImgShowView.setWaterCameraInfo(systemDate, locationName);
        // Shows only the hour and minute of the server time, such as "09:05".
        time.setText(CalendarUtil.StringFormat(systemDate, "HH:mm"));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.left_icon) {
            finish();
        } else if (viewId == R.id.text_save) {
            createSign();
        }
    }

    /**
     * 上传签到
     */
    private void createSign() {
        // The loading view stays up until the callback hides it, whatever the result.
        loadingView.postLoadState(UniversalLoadingView.State.LOADING);
        Map<String, String> mapHeader = AttendanceApplication.getAppImp().getHeader();
        LinkedMap linkedMap = new LinkedMap();
        String commentStr = commentEdit.getText().toString();
        // The request body sends locationX as locationLat and locationY as locationLon.
        linkedMap.put("locationName", locationName);
        linkedMap.put("locationAddr", locationAddr);
        linkedMap.put("locationLat", locationX);
        linkedMap.put("locationLon", locationY);
        linkedMap.put("remarks", commentStr);
        List<UploadFile> allData = addImgShowView.getAllData();
        // File ids are joined by commas with none trailing: ids a, b, c give "a,b,c", and no
        // photos give an empty string.
        String fileidStr = "";
        if (allData != null) {
            for (int i = 0; i < allData.size(); i++) {
                if (i == allData.size() - 1) {
                    fileidStr += allData.get(i).fileId;
                } else {
                    fileidStr += allData.get(i).fileId + ",";
                }
            }
        }
        linkedMap.put("fileIds", fileidStr);
        JSONObject jsonObject = new JSONObject(linkedMap);
        // As with the list request, the server URL comes from the stored user.
        AttendanceRequestApi.createAttendanceSign(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, mapHeader, jsonObject, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse mResult) {
                loadingView.postLoadState(UniversalLoadingView.State.GONE);
                signAddListSuccess(mResult);
            }
        });
    }

    /**
     * Only a valid reply closes the screen with RESULT_OK. An invalid reply shows the server's
     * message and a null reply shows a generic failure; both leave the form filled so the user can
     * save again.
     */
    private void signAddListSuccess(BaseResponse mResult) {
        if (mResult != null) {
            if (mResult.isVaild()) {
                ToastUtil.showToast(SignAddActivity.this, "签到成功");
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtil.showToast(SignAddActivity.this, mResult.getMessage());
            }
        } else {
            ToastUtil.showToast(SignAddActivity.this, "数据获取失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first path returned under "data" is uploaded, as an image.
        if (resultCode == RESULT_OK && requestCode == 1111) {
            List<String> pictemp = new ArrayList<String>();
            List<String> pics = data.getStringArrayListExtra("data");
            uploadFile(pics.get(0), true);
        }
    }

    /**
     * 上传文件
     */
    private void uploadFile(String path, final boolean isUpdataImage) {
        // Uploads one file to the gateway's attendance upload endpoint under the form field
        // "file", with a loading dialog shown until success or error.
        Map<String, String> mapHeader = AttendanceApplication.getAppImp().getHeader();
        UIHelper.showDialogForLoading(this, null, false);
        UpLoadFileCommonTask task = new UpLoadFileCommonTask(SignAddActivity.this, user.getBusinessGatewayUrl() + AttendanceHttpConfig.ATTENDANCE_UPLOAD_FILE, mapHeader, null, null, "file", path, isUpdataImage) {
            @Override
            public void onSuccess(String result) {
                UIHelper.hideDialogForLoading();
                // The reply is parsed with Gson. When it is valid and isUpdataImage is set, the
                // file gets a preview URL built from the gateway and its file id and is added to
                // the photo view, where createSign later reads the ids. An invalid reply only
                // closes the dialog.
                UploadFileResponse baseResponse = new Gson().fromJson(result, UploadFileResponse.class);
                if (null != baseResponse && baseResponse.isVaild()) {
                    if (isUpdataImage) {
                        UploadFile uploadFile = new UploadFile(baseResponse.getData().getFileName(), AttendanceRequestApi.getAttendShowImg(user.getBusinessGatewayUrl(), baseResponse.getData().getFileId()), baseResponse.getData().getFileId());
                        addImgShowView.addData(uploadFile);
                    }
                }
            }

            @Override
            public void onError() {
                UIHelper.hideDialogForLoading();
                // On error the dialog is closed and no file is added, so the photo view and the
                // later fileIds stay as they were.
                ToastUtil.showToast(SignAddActivity.this, "图片上传失败");
            }
        };
        task.execute();
    }
}
