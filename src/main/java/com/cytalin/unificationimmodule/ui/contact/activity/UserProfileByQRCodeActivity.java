/*
 * Shows another user's profile, opened with identityId and userId extras, and lets the viewer
 * call, chat with, add or remove that user. onCreate reads the extras, binds views and listeners,
 * registers for EventBus events, then requests the profile by identityId. Unless the identity is
 * the current user's own, it also asks whether userId is already a friend. Profile, friend and
 * chat requests go to separate server addresses and update the views from their callbacks. The
 * friend check sets the add/remove button text, which onClick later reads to choose between
 * sending a friend request and deleting the friend.
 */
package com.cytalin.unificationimmodule.ui.contact.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.activity.CommonActivity;
import com.cytalin.commonunification.dialog.CallPhoneDialog;
import com.cytalin.commonunification.dialog.PictureShowDialog;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.app.ApiApplication;
import com.cytalin.unificationapilibrary.card.entity.FileEntity;
import com.cytalin.unificationapilibrary.im.contact.ImContactRequestApi;
import com.cytalin.unificationapilibrary.im.record.ImRecordRequestApi;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.HintDialog;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.titleleftview.NewTitleLeftView;
import com.cytalin.unificationroot.event.EventBusObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

public class UserProfileByQRCodeActivity extends CommonActivity implements View.OnClickListener {

    private NetStatusView net_status_view;
    private LinearLayout linear_user_opt;
    private LinearLayout linear_relative;
    private TextView addfriend;
    private RoundImageView headAvatar;
    private TextView tvUsername;
    private NewTitleLeftView newtitle_phone;
    private NewTitleLeftView newtitle_sex;
    private NewTitleLeftView newtitle_email;
    private NewTitleLeftView newtitle_relative;
    private NewTitleLeftView newtitle_group;
    private LinearLayout linear_addfriend;
    private ImageView iv_addfriend;

    /**
     * Identifies the viewed user in the friend and chat requests (as targetUserId, friendUserId or
     * friendId); identityId instead keys the profile lookup and the own-profile check.
     */
    private String userId;
    private String identityId;

    /* 请求识别码 */
    private static final int REQUESTCODE_PICK = 1;
    /**
     * Request codes matched in onActivityResult: a picked image goes on to the crop screen, whose
     * result comes back under REQUESTCODE_CUTTING.
     */
    private static final int REQUESTCODE_CUTTING = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_from_qrcode_layout);

        // 设置actionbar的高度
        setActionbarHeight(R.id.linear_actionbar_root);

        // Both extras are read before any request is built; a missing extra leaves its field null.
        identityId = getIntent().getStringExtra("identityId");
        userId = getIntent().getStringExtra("userId");

        initView();
        setListener();

        // Registration here is paired with unregister in onDestroy so events stop reaching this
        // screen once it is destroyed.
        EventBus.getDefault().register(this);

        // The profile request is sent in every case; the check below compares the current identity
        // with identityId, so a null identityId counts as another user and shows the action panel
        // and friend check.
        getUserInfo();// 获取详细信息

        //如果是当前用户选项的话。禁用操作按钮
        if (user.getCurrentIdentityId().equals(identityId)) {
            linear_user_opt.setVisibility(View.GONE);
        } else {
            linear_user_opt.setVisibility(View.VISIBLE);
            checkFriendStatus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        setActionBarTitle("个人详情", R.id.title);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);

        headAvatar = (RoundImageView) findViewById(R.id.user_head_avatar);
        tvUsername = (TextView) findViewById(R.id.user_username);
        newtitle_phone = (NewTitleLeftView) findViewById(R.id.newtitle_phone);
        newtitle_sex = (NewTitleLeftView) findViewById(R.id.newtitle_sex);
        newtitle_email = (NewTitleLeftView) findViewById(R.id.newtitle_email);
        linear_relative = (LinearLayout) findViewById(R.id.linear_relative);
        newtitle_relative = (NewTitleLeftView) findViewById(R.id.newtitle_relative);
        newtitle_group = (NewTitleLeftView) findViewById(R.id.newtitle_group);
        linear_addfriend = (LinearLayout) findViewById(R.id.linear_addfriend);
        addfriend = (TextView) findViewById(R.id.addfriend);
        iv_addfriend = (ImageView) findViewById(R.id.iv_addfriend);
        linear_user_opt = (LinearLayout) findViewById(R.id.linear_user_opt);
    }

    private void setListener() {
        newtitle_phone.setOnClickListener(this);
        setActionbarIcon(R.drawable.back, R.id.left_icon, this);
        linear_addfriend.setOnClickListener(this);
        LinearLayout linear_send_msg = (LinearLayout) findViewById(R.id.linear_send_msg);
        linear_send_msg.setOnClickListener(this);

        // Retry from the error view shows the loading state and repeats both the profile request
        // and the friend check.
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getUserInfo();
                checkFriendStatus();
            }
        });
    }

    /**
     * 获取详细信息
     *
     */
    private void getUserInfo() {
        Map<String, String> param = new LinkedMap();
        param.put("identityId", identityId);

        // Sent to the business gateway address; a null response or one failing isVaild switches
        // the status view to its failed state, otherwise the data map goes to userInfoSuccess.
        ImContactRequestApi.getUserIdentityInfoByIdentityId(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, ImApplication.getAppImp().getHeader(), param, new RequestListener<BaseResponse<Map<String, String>, String>>() {

            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> t) {
                if (t != null) {
                    if (t.isVaild()) {
                        userInfoSuccess(t.getData());
                    } else {
                        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                    }
                } else {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                }
            }
        });
    }

    /**
     * A null map means the call succeeded with nothing to show, so the status view shows its
     * no-data state and the fields keep their layout values.
     */
    private void userInfoSuccess(final Map<String, String> userInfo) {
        if (userInfo != null) {
            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
            // 成功获取数据
            tvUsername.setText(userInfo.get("userName"));
            newtitle_phone.setSelectType(userInfo.get("mobile"), userInfo.get("mobile"));
            // Sex is shown as text while the raw code is kept as the value: blank maps to 保密, "1"
            // to 男, and any other code, for example "0" or "2", to 女.
            String sortName = "保密";
            if (StringUtils.isBlank(userInfo.get("sex"))) {
                sortName = "保密";
            } else if ("1".equals(userInfo.get("sex"))) {
                sortName = "男";
            } else {
                sortName = "女";
            }
            newtitle_sex.setSelectType(sortName, userInfo.get("sex"));
            newtitle_email.setSelectType(userInfo.get("email"), userInfo.get("email"));
            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(userInfo.get("userPhoto")), headAvatar, ImApplication.userLogoDisplayImgOption);

            // The preview builds the avatar URL the same way as the image above and opens it as a
            // one-item list starting at index 0.
            headAvatar.setOnClickListener(new ClickProxy(1000L, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    List<FileEntity> dataList = new ArrayList<FileEntity>();
                    FileEntity fileEntity = new FileEntity();
                    fileEntity.setShowPath(RegisterRequestApi.getUserAvatorUrl(userInfo.get("userPhoto")));
                    dataList.add(fileEntity);
                    new PictureShowDialog(UserProfileByQRCodeActivity.this, dataList, false, 0).tipShow();
                }
            }, null));
        } else {
            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
        }

    }

    /**
     * 判断用户是否为好友
     */
    private void checkFriendStatus() {
        // Asks the registry server whether userId is a friend; the response data is cast to
        // Boolean, and a null or invalid response leaves the relation row and button unchanged.
        Map<String, String> headers = ImApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("targetUserId", userId);

        ImContactRequestApi.checkFriendStatus(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return ApiApplication.getRegistryServerUrl();
            }
        }, headers, params, new RequestListener<BaseResponse>() {

            @Override
            public void requestCallBack(BaseResponse t) {
                if (t != null && t.isVaild()) {
                    boolean checkFriendSuccess = (Boolean) t.getData();
                    // Not a friend: hide the relation row and label the button 加为好友, which onClick
                    // treats as the add action. A friend: show 好友 and label it 取消好友, so the next
                    // tap asks to delete.
                    if (!checkFriendSuccess) {
                        linear_relative.setVisibility(View.GONE);
                        addfriend.setText("加为好友");
                        iv_addfriend.setImageResource(R.drawable.friend);
                    } else {
                        linear_relative.setVisibility(View.VISIBLE);
                        newtitle_relative.setDiscrption("好友");
                        addfriend.setText("取消好友");
                        iv_addfriend.setImageResource(R.drawable.del_friend);
                    }
                }
            }
        });
    }

    /*
     * 点击与用户聊天
     * */
    private void checkMessageChat() {
        // First asks the message gateway for an existing session with userId; if data comes back
        // its ids are used directly, otherwise a session is created with createSingleChat and the
        // same launch steps run on that result.
        Map<String, String> headers = ImApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("friendId", userId);

        ImRecordRequestApi.checkMessageChat(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, headers, params, new RequestListener<BaseResponse<Map<String, String>, String>>() {

            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> t) {
                if (t != null && t.isVaild()) {
                    try {
                        Map<String, String> data = t.getData();
                        if (data != null) {
                            String sessionId = data.get("sessionId");
                            String userSessionId = data.get("userSessionId");
                            String sessionName = data.get("sessionName");
                            // Session values are staged in ExtraDataUtil under the "ChatActivity"
                            // key rather than as intent extras, and all are put before
                            // startActivity; sessionType "1" and businessType "normal" are
                            // constants here.
                            Intent intent = StartActivityTools.getActivityIntent(UserProfileByQRCodeActivity.this, "ChatActivity");
                            ExtraDataUtil.getInstance().put("ChatActivity", "sessionId", sessionId);
                            ExtraDataUtil.getInstance().put("ChatActivity", "sessionName", sessionName);
                            ExtraDataUtil.getInstance().put("ChatActivity", "userSessionId", userSessionId);
                            ExtraDataUtil.getInstance().put("ChatActivity", "sessionType", "1");
                            ExtraDataUtil.getInstance().put("ChatActivity", "businessType", "normal");
                            startActivity(intent);
                        } else {//创建会话关系
                            // Valid response without data: create the session, sending the current
                            // and target user ids as a JSON body built from the map.
                            Map<String, String> sheaders = ImApplication.getAppImp().getHeader();
                            Map<String, String> sparams = new LinkedMap();
                            sparams.put("currentUserId", user.getUserId());
                            sparams.put("targetUserId", userId);

                            JSONObject json = new JSONObject(sparams);

                            ImRecordRequestApi.createSingleChat(new ConfigServer() {
                                @Override
                                public String getServerUrl() {
                                    return user.getMessageGatewayUrl();
                                }
                            }, sheaders, json, new RequestListener<BaseResponse<Map<String, String>, String>>() {
                                @Override
                                public void requestCallBack(BaseResponse<Map<String, String>, String> t) {
                                    // A null response or null data ends here with no chat opened
                                    // and no message shown.
                                    Map<String, String> data = t != null ? t.getData() : null;
                                    if (data != null) {
                                        String sessionId = data.get("sessionId");
                                        String userSessionId = data.get("userSessionId");
                                        String sessionName = data.get("sessionName");
                                        Intent intent = StartActivityTools.getActivityIntent(UserProfileByQRCodeActivity.this, "ChatActivity");
                                        ExtraDataUtil.getInstance().put("ChatActivity", "sessionId", sessionId);
                                        ExtraDataUtil.getInstance().put("ChatActivity", "sessionName", sessionName);
                                        ExtraDataUtil.getInstance().put("ChatActivity", "userSessionId", userSessionId);
                                        ExtraDataUtil.getInstance().put("ChatActivity", "sessionType", "1");
                                        ExtraDataUtil.getInstance().put("ChatActivity", "businessType", "normal");
                                        startActivity(intent);
                                    }
                                }
                            });


                        }
                    } catch (Exception e) {
                        // Any exception thrown while reading the existing session or launching
                        // from it falls back to creating the session the same way as the no-data
                        // branch.
                        Map<String, String> sheaders = ImApplication.getAppImp().getHeader();
                        Map<String, String> sparams = new LinkedMap();
                        sparams.put("currentUserId", user.getUserId());
                        sparams.put("targetUserId", userId);

                        JSONObject json = new JSONObject(sparams);
                        ImRecordRequestApi.createSingleChat(new ConfigServer() {
                            @Override
                            public String getServerUrl() {
                                return user.getMessageGatewayUrl();
                            }
                        }, sheaders, json, new RequestListener<BaseResponse<Map<String, String>, String>>() {
                            @Override
                            public void requestCallBack(BaseResponse<Map<String, String>, String> t) {
                                Map<String, String> data = t != null ? t.getData() : null;
                                if (data != null) {
                                    String sessionId = data.get("sessionId");
                                    String userSessionId = data.get("userSessionId");
                                    String sessionName = data.get("sessionName");
                                    Intent intent = StartActivityTools.getActivityIntent(UserProfileByQRCodeActivity.this, "ChatActivity");
                                    ExtraDataUtil.getInstance().put("ChatActivity", "sessionId", sessionId);
                                    ExtraDataUtil.getInstance().put("ChatActivity", "userSessionId", userSessionId);
                                    ExtraDataUtil.getInstance().put("ChatActivity", "sessionName", sessionName);
                                    ExtraDataUtil.getInstance().put("ChatActivity", "sessionType", "1");
                                    ExtraDataUtil.getInstance().put("ChatActivity", "businessType", "normal");
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // One listener serves every view registered in setListener, told apart by id;
        // linear_call_voice only shows a toast that the feature is not open.
        int id = view.getId();
        if (id == R.id.newtitle_phone) {
            // The phone row's selected type carries the mobile number as its label name, set in
            // userInfoSuccess; a null type means there is no number and the tap does nothing.
            if (newtitle_phone.getSelectType() != null) {
                new CallPhoneDialog(UserProfileByQRCodeActivity.this, newtitle_phone.getSelectType().getLabelName()).tipShow(null);
            }
        } else if (id == R.id.linear_send_msg) {//点击跳转到聊天页面
            checkMessageChat();
        } else if (id == R.id.linear_call_voice) {
            ToastUtil.showToast(UserProfileByQRCodeActivity.this, "该功能暂不开放");
        } else if (id == R.id.linear_addfriend) {
            // The button text set by checkFriendStatus decides the action: exactly 加为好友 sends a
            // friend request, and any other text goes to the delete confirmation.
            if ("加为好友".equals(addfriend.getText().toString())) {
                addfriend();
            } else {
                delete();
            }
        } else if (id == R.id.left_icon) {// 左上角按钮
            finish();
        }
    }

    /**
     * EventBus calls this on the main thread for posted EventBusObject events; only the
     * session-change type reloads the profile, and other types are ignored.
     */
    public void onEventMainThread(EventBusObject event) {
        if ("update_contact_current_session_info".equals(event.getType())) {// 接收当前会话切换通知
            getUserInfo();
        }
    }

    // ----------------拍照----------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A pick result without a URI returns before super is called; otherwise the URI is handed
        // to the crop screen. resultCode is not checked in either case.
        switch (requestCode) {
            case REQUESTCODE_PICK:
                if (data == null || data.getData() == null) {
                    return;
                }
                startPhotoZoom(data.getData());
                break;

            case REQUESTCODE_CUTTING:
                if (data != null) {
                    setPicToView(data);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 裁减
    public void startPhotoZoom(Uri uri) {
        // Requests a square crop scaled to 300 by 300 with return-data set, so the cropped bitmap
        // comes back in the result extras under "data", which setPicToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300); // 输出图片大小
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUESTCODE_CUTTING);
    }

    // 将进行剪裁后的图片显示到UI界面上
    private void setPicToView(Intent picData) {
        // The cropped bitmap is shown in the avatar view only; nothing here sends it to a server.
        Bundle bundle = picData.getExtras();
        if (bundle != null) {
            Bitmap photo = bundle.getParcelable("data");
            BitmapDrawable drawable = new BitmapDrawable(getResources(), photo);
            headAvatar.setImageDrawable(drawable);
        }
    }

    private void delete() {
        // The delete request is sent only from the dialog's callback, to the registry server, with
        // the friend's userId; its response goes to onsuccess.
        new HintDialog(this, "确认删除好友吗?", true).tipShow(new BaseDialog.TipCallBack() {
            @Override
            public void tipCallBack(Object object) {
                Map<String, String> headers = ImApplication.getAppImp().getHeader();
                Map<String, String> params = new LinkedMap();
                params.put("friendUserId", userId);

                ImContactRequestApi.deleteContact(new ConfigServer() {
                    @Override
                    public String getServerUrl() {
                        return ApiApplication.getRegistryServerUrl();
                    }
                }, headers, params, new RequestListener<BaseResponse>() {

                    @Override
                    public void requestCallBack(BaseResponse t) {
                        onsuccess(t);
                    }
                });
            }
        });

    }

    /**
     * A valid response closes this screen; an invalid one shows the server's message, and a null
     * response ends here with nothing shown.
     */
    private void onsuccess(BaseResponse t) {
        if (t != null && t.isVaild()) {
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (t != null) {
            ToastUtil.showToast(this, t.getMessage());
        }
    }

    private void addfriend() {
        // Sends a friend request to the registry server as a JSON body holding a fixed reason text
        // and the target userId.
        Map<String, String> headers = ImApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("applyReason", "申请添加好友");
        params.put("friendUserId", userId);

        JSONObject json = new JSONObject(params);
        ImContactRequestApi.addFriendApply(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return ApiApplication.getRegistryServerUrl();
            }
        }, headers, json, new RequestListener<BaseResponse>() {

            @Override
            public void requestCallBack(BaseResponse t) {
                onfriendsuccess(t);
            }
        });
    }

    private void onfriendsuccess(BaseResponse t) {
        // Only success gives feedback, a toast; failed or null responses show nothing and the
        // button text stays 加为好友, so another tap sends the request again.
        if (t != null && t.isVaild()) {
            ToastUtil.showToast((Activity) context, "申请添加成功");
        }
    }

}
