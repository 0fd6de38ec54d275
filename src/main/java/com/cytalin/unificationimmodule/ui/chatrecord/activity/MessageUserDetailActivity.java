/*
 * Shows the settings screen for one chat session and applies the user's changes to it. onCreate
 * first loads the logged-in user, because every request takes its server URL from that user's
 * message gateway URL. It then builds the views, wires the listeners and fetches the session
 * detail. The detail response fills the name, the avatar and the pin and do-not-disturb switches,
 * and it supplies the sessionId and userId that other actions depend on. Every pin change reloads
 * the detail afterwards, and a do-not-disturb change reloads it only when the server accepts the
 * change.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.im.chat.entity.ImChatMessageEntity;
import com.cytalin.unificationapilibrary.im.db.dbservice.LocalMessageService;
import com.cytalin.unificationapilibrary.im.record.ImRecordRequestApi;
import com.cytalin.unificationapilibrary.im.record.response.RecordInfoResponse;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.HintDialog;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.cytalin.unificationmanagement.library.customview.SwitchButton;
import com.cytalin.unificationmanagement.library.customview.titleleftview.NewTitleView;
import com.cytalin.unificationroot.event.EventBusObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

public class MessageUserDetailActivity extends BaseActivity {
    
    /**
     * The logged-in user, looked up by login name and password. Each ConfigServer below reads its
     * gateway URL when a request is made, so this must be set before any request, which onCreate
     * ensures.
     */
    private DbUser user;
    
    //当前会话id
    private String userSessionId;
    
    /**
     * Server-side session id, distinct from userSessionId. It is used only as the key for deleting
     * locally stored messages of this session.
     */
    private String sessionId;
    
    /**
     * Id of the other participant, taken from the detail response and handed to the profile
     * screen.
     */
    private String userId;
    
    //当前会话类型
    private String sessionType;

    /**
     * View references are bound in initView and must not be used before it runs.
     */
    private NewTitleView titleview_search_message;
    private LinearLayout linear_session_top;
    private SwitchButton switch_session_top;
    private SwitchButton switch_session_disturb;
    private TextView tv_clear_session;
    private ImageView iv_create_record;
    private RoundImageView iv_user_avator;
    private TextView tv_user_name;
    private NetStatusView net_status_view;
    private LinearLayout linear_session_user;

    /**
     * The order of steps matters: setListener attaches handlers to views that initView found, and
     * getSessionDetail comes last because its callback writes into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.message_user_detail_layout);
        
        setImmergeState(R.id.linear_bar);

        // Queries the local user store with the current login credentials. The result is kept for
        // the whole life of the screen.
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(),
                DbUser.class).getUser(ImApplication.getAppImp().getLoginName(),
                ImApplication.getAppImp().getLoginPassword());
        
        // The caller must put userSessionId in the intent. Every request in this screen sends it
        // as the session key.
        userSessionId = getIntent().getStringExtra("userSessionId");
        
        // sessionType is read from ExtraDataUtil under this class's simple name, so the caller has
        // to store it under that key. All checks compare with a literal on the left, so a missing
        // type falls to the default visible branches.
        sessionType = StringUtils.nullToString(ExtraDataUtil.getInstance().get(getClass()
                .getSimpleName(), "sessionType"));
               
        initView();
        setListener();
        
        getSessionDetail();
    }
    
	/**
	 * Only the visibility of the pin row and the user row depends on sessionType. Type 16 hides
	 * the user row, and types 3, 4, 7 and 8 hide the pin row, so other types show both.
	 */
	private void initView() {
		setActionBarTitle("聊天详情",R.id.title);
        net_status_view=(NetStatusView) findViewById(R.id.net_status_view);
        linear_session_user=(LinearLayout) findViewById(R.id.linear_session_user);
        iv_user_avator=(RoundImageView) findViewById(R.id.iv_user_avator);
        tv_user_name=(TextView) findViewById(R.id.tv_user_name);
        iv_create_record=(ImageView) findViewById(R.id.iv_create_record);
        titleview_search_message=(NewTitleView) findViewById(R.id.titleview_search_message);
        linear_session_top=(LinearLayout) findViewById(R.id.linear_session_top);
        switch_session_top=(SwitchButton) findViewById(R.id.switch_session_top);
        switch_session_disturb=(SwitchButton) findViewById(R.id.switch_session_disturb);
        tv_clear_session=(TextView) findViewById(R.id.tv_clear_session);
          //这些会话类型不显示置顶
        if("3".equals(sessionType) || "4".equals(sessionType) || "7".equals(sessionType) || "8".equals(sessionType)){
            linear_session_top.setVisibility(View.GONE);
        }else{
            linear_session_top.setVisibility(View.VISIBLE);
        }
        //该会话类型不显示用户信息
        if("16".equals(sessionType)){
            linear_session_user.setVisibility(View.GONE);
        }else{
            linear_session_user.setVisibility(View.VISIBLE);
        }
	}

    /**
     * Every button click is wrapped in a ClickProxy with 500 and a null third argument. The back
     * icon and the reload listener are not wrapped.
     */
    private void setListener() {
		
	setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 finish();
			}
		});

        iv_create_record.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The target screen is resolved by its class name string. These extras open it in
                // multi-select mode for creating a group chat, with a cleared selection.
                Intent intentMulti = StartActivityTools.getActivityIntent(MessageUserDetailActivity.this, "PickUserListActivity");
                intentMulti.putExtra("clearFlag", true);
                intentMulti.putExtra("operType", "normal");
                intentMulti.putExtra("bussinessType", "create_group_chat");
                intentMulti.putExtra("title", "发起群聊");
                intentMulti.putExtra("singleSelect", false);
                startActivity(intentMulti);
            }
        }, null));

        iv_user_avator.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = StartActivityTools.getActivityIntent(MessageUserDetailActivity.this, "UserProfileFromRegistryActivity");
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        }, null));

        titleview_search_message.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Search needs both the session key and the type so that it can scope the results
                // to this conversation.
                Intent intent = StartActivityTools.getActivityIntent(MessageUserDetailActivity.this, "ChatSearchMainActivity");
                intent.putExtra("userSessionId", userSessionId);
                intent.putExtra("sessionType", sessionType);
                startActivity(intent);
            }
        },null));

        switch_session_top.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The switch is flipped locally first, and its new state decides the request. For
                // example, a closed switch becomes open on a tap, so setRecordTop is sent; an open
                // switch becomes closed, so setRecordCancelTop is sent.
                switch_session_top.setSwitchStatus(!switch_session_top.isSwitchOpen());
                if(switch_session_top.isSwitchOpen()){
                    setRecordTop();
                }else{
                    setRecordCancelTop();
                }
            }
        },null));

        switch_session_disturb.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // After the flip, an open switch sends "1" and a closed one sends "0".
                switch_session_disturb.setSwitchStatus(!switch_session_disturb.isSwitchOpen());
                setSessionDisturbSwitch(switch_session_disturb.isSwitchOpen()?"1":"0");
            }
        },null));

        tv_clear_session.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                clearMessageByRecord();
            }
        },null));
		
		        // Reload is triggered from the network status view. It shows the loading state and
		        // then repeats the same detail request.
		        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
	            
	            @Override
	            public void reload() {
	                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
	                getSessionDetail();
	            }
	        });
		
	}
    
    /**
     * @描述 根据会话id 获取会话详情
     * @返回值 void
     */
    private void getSessionDetail() {
        // Parameters go into a LinkedMap, which keeps insertion order. The map is passed to the
        // API as it is, not as JSON.
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, Object> params = new LinkedMap();
        params.put("userSessionId", userSessionId);
        ImRecordRequestApi.getSessionDetail(new ConfigServer() {

            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, params, new RequestListener<RecordInfoResponse>() {

            @Override
            public void requestCallBack(RecordInfoResponse response) {
                // The response is mapped onto the status view: a null or invalid response shows
                // failure, a valid response without data shows the empty state, and only a valid
                // response with data fills the views and shows content.
                if (response != null) {
                    if (response.isVaild()) {
                        if(response.getData()!=null){
                            // sessionId and userId stay null until a detail response with data
                            // arrives. The avatar click passes null before the load, and clearing
                            // does nothing until sessionId is known.
                            sessionId=response.getData().getSessionId();
                            userId=response.getData().getTargetUserId();
                            tv_user_name.setText(response.getData().getSessionName());
                            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(
                                    response.getData().getSessionPhoto()), iv_user_avator,
                                    ImApplication.userLogoDisplayImgOption);
                            // Only the exact string "1" turns a switch on. Any other value,
                            // including null, leaves it off, so the switches always reflect the
                            // server after each load.
                            switch_session_top.setSwitchStatus("1".equals(response.getData().getTopFlag())?true:false);
                            switch_session_disturb.setSwitchStatus("1".equals(response.getData().getDisturbSwitch())?true:false);
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                        }else{
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                        }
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
     * @描述 设置消息免打扰开关
     * @参数 @param disturbSwitchOn 1 打开 0关闭
     * @返回值 void
     */
    private void setSessionDisturbSwitch(String disturbSwitchOn) {
        // Unlike the other requests, this one sends its parameters as a JSONObject body built from
        // the map.
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, Object> params = new LinkedMap();
        params.put("disturbSwitchOn", disturbSwitchOn);
        params.put("userSessionId", userSessionId);
        // The requested state is captured now so that the callback can restore the opposite state.
        // For example, if the switch was off and the user tapped it, "1" was sent and requestedOn
        // is true; a failed response then sets the switch back to off.
        final boolean requestedOn = "1".equals(disturbSwitchOn);
        JSONObject jsonObject=new JSONObject(params);
        ImRecordRequestApi.setSessionDisturbSwitch(new ConfigServer() {

            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, jsonObject, new RequestListener<BaseResponse>() {

            @Override
            public void requestCallBack(BaseResponse response) {
                if (response != null) {
                    if (response.isVaild()) {
                        // The reload happens only on a valid response. On failure or null, the
                        // locally flipped disturb switch is set back to its previous state.
                        getSessionDetail();
                        return;
                    }
                }
                switch_session_disturb.setSwitchStatus(!requestedOn);
            }
        });

    }

    /**
     * @描述 置顶会话
     * @返回值 void
     */
    private void setRecordTop() {
        // The callback ignores the response and always reloads the detail. If pinning failed, the
        // switch is redrawn from the server's topFlag, provided the detail request itself
        // succeeds.
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, Object> params = new LinkedMap();
        params.put("userSessionId", userSessionId);

        ImRecordRequestApi.setRecordTopStatus(new ConfigServer() {

            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, params, new RequestListener() {

            @Override
            public void requestCallBack(Object response) {
                getSessionDetail();
            }
        });
    }
    
    /**
     * @描述 取消置顶
     * @返回值 void
     */
    private void setRecordCancelTop() {
        // This mirrors setRecordTop: whatever the outcome, the detail reload resets the pin switch
        // to the server state.
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, Object> params = new LinkedMap();
        params.put("userSessionId", userSessionId);

        ImRecordRequestApi.setRecordCancelTopStatus(new ConfigServer() {

            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, params, new RequestListener() {

            @Override
            public void requestCallBack(Object response) {
                getSessionDetail();
            }
        });
    }
    
    
    /**
     * @描述  清空会话
     *
     * @返回值 void
     */
    private void clearMessageByRecord() {
        if (sessionId == null) {
            return;
        }
        // Nothing is sent until the user confirms in this dialog. The request is built inside the
        // confirmation callback.
        HintDialog hintDialog = new HintDialog(MessageUserDetailActivity.this, "确定清空聊天记录吗?", true);
        hintDialog.tipShow(new BaseDialog.TipCallBack() {

            @Override
            public void tipCallBack(Object object) {
                Map<String,String> header = ImApplication.getAppImp().getHeader();
                Map<String,Object> params = new LinkedMap();
                // The server is cleared by userSessionId, while the local delete below uses
                // sessionId, so both ids have to be known for a full clear.
                params.put("userSessionId", userSessionId);
                ImRecordRequestApi.clearMessageList(new ConfigServer() {

                    @Override
                    public String getServerUrl() {
                        return user.getMessageGatewayUrl();
                    }
                }, header, params, new RequestListener<BaseResponse>() {
                    
                    @Override
                    public void requestCallBack(BaseResponse response) {
                        if (response != null) {
                            // The local messages are deleted and the refresh event is posted only
                            // on a valid response. A null or invalid response leaves local history
                            // untouched and shows no message.
                            if (response.isVaild()) {
                                //清空聊天
                                LocalMessageService.getInstance(ImApplication.getAppImp().getApplication(),
                                        ImChatMessageEntity.class).deleteMessageByRecord(sessionId);
                                //通知聊天刷新
                                EventBus.getDefault().post(new EventBusObject("notification_chat_refresh_message"));
                            }
                        }
                    }
                });
            }
        });
    }
    
}
