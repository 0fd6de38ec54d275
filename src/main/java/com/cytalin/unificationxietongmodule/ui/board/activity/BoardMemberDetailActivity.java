/*
 * Shows one board member's detail screen and lets the viewer change that member's role, remove
 * them from the board, message them or send a friend request. onCreate first loads the logged-in
 * user, whose gateway URLs every request reads, then reads the member from the intent, fills the
 * title and role, and starts independent calls for profile, organisations and friend status. Each
 * request answers through a RequestListener callback that updates views or starts another screen.
 * Role edits and deletion both pass through isEdit. Both post "update_board_mems_list" on EventBus
 * when they succeed.
 */
package com.cytalin.unificationxietongmodule.ui.board.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cytalin.commonunification.dialog.CallPhoneDialog;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.app.ApiApplication;
import com.cytalin.unificationapilibrary.board.BoardRequestApi;
import com.cytalin.unificationapilibrary.board.entity.BoardMemberEntity;
import com.cytalin.unificationapilibrary.im.contact.ImContactRequestApi;
import com.cytalin.unificationapilibrary.im.contact.entity.ImAccountEntity;
import com.cytalin.unificationapilibrary.im.contact.entity.ImUserInfoEntity;
import com.cytalin.unificationapilibrary.im.contact.response.ImAccountResponse;
import com.cytalin.unificationapilibrary.im.contact.response.ImUserInfoResponse;
import com.cytalin.unificationapilibrary.im.contact.response.ImUserOrganResponse;
import com.cytalin.unificationapilibrary.im.record.ImRecordRequestApi;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.slidingLayout.SlidingLayout;
import com.cytalin.unificationmanagement.library.customview.titleleftview.NewTitleView;
import com.cytalin.unificationmanagement.library.customview.titleleftview.entity.SelectType;
import com.cytalin.unificationroot.event.EventBusObject;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.cytalin.unificationxietongmodule.ui.board.adapter.BoardMemberOrganListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

//这是一个成员详情界面。
public class BoardMemberDetailActivity extends BaseActivity implements View.OnClickListener, SlidingLayout.SildingListener {
    private ImageView headAvatar;
    /**
     * Member passed in under the "member" extra; its board, identity and user ids key every
     * request, and its userType is updated after a role change.
     */
    private BoardMemberEntity member;
    private TextView tvUsername;
    private TextView addfriend;
    /**
     * Logged-in user read from the local store; its business and message gateway URLs are returned
     * by the ConfigServer of each request.
     */
    private DbUser user;
    /**
     * Sliding row whose delete callback removes the member; initScroll is called after any refused
     * or failed delete.
     */
    private SlidingLayout linear_del;
    private TextView phone_nub;
    private NewTitleView titleview_role;
    /**
     * Holds the member's organisations; its count decides whether linear_mem_organ is shown.
     */
    private BoardMemberOrganListAdapter memOrganListAdapter;
    private LinearLayout linear_mem_organ;
    /**
     * Viewer's own role from the "curMemberType" extra; isEdit replaces a missing or empty value
     * with "1", which grants no edit rights.
     */
    private String memberType;

    /**
     * Order matters: user must be loaded before any request, and initView must run before the rest
     * because it reads member from the intent and looks up every view the later steps use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.board_member_detail);
        setImmergeState(R.id.linear_bar);

        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(
                XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());

        DisplayUtil.getScreenSize(this);
        initView();
        // The three requests that follow run independently and may finish in any order; each
        // callback touches only its own views.
        getUserInfo();
        setData();
        getUserOrganInfo();
        checkFriendStatus();
        setListener();
    }

    /**
     * Binds views, reads both intent extras, and connects the click and slide listeners; each
     * click listener routes to onClick and the slide listener to delete.
     */
    private void initView() {
        ScrollView user_info_scrollview = (ScrollView) findViewById(R.id.user_info_scrollview);
        ListViewForScrollView listview_mem_organ = (ListViewForScrollView) findViewById(R.id.listview_mem_organ);
        listview_mem_organ.setFocusable(false);
        linear_del = (SlidingLayout) findViewById(R.id.linear_del);
        linear_mem_organ=(LinearLayout)findViewById(R.id.linear_mem_organ);
        titleview_role = (NewTitleView) findViewById(R.id.titleview_role);
        member = (BoardMemberEntity) getIntent().getSerializableExtra("member");
        memberType=getIntent().getStringExtra("curMemberType");
        LinearLayout mind = (LinearLayout) findViewById(R.id.mind);
        headAvatar = (ImageView) findViewById(R.id.user_head_avatar);
        tvUsername = (TextView) findViewById(R.id.user_username);
        addfriend = (TextView) findViewById(R.id.addfriend);

        TextView send = (TextView) findViewById(R.id.send);
        TextView voice = (TextView) findViewById(R.id.voice);

        phone_nub = (TextView) findViewById(R.id.phone_nub);

        mind.setOnClickListener(this);

        send.setOnClickListener(this);
        voice.setOnClickListener(this);

        addfriend.setOnClickListener(this);

        // The adapter starts empty and is filled only by getUserOrganInfo.
        memOrganListAdapter = new BoardMemberOrganListAdapter(this);
        listview_mem_organ.setAdapter(memOrganListAdapter);

        linear_del.setsildingListener(this);
        // The sliding row is given the enclosing scroll view, together with this activity as its
        // listener.
        linear_del.setParent(user_info_scrollview);

    }

    /**
     * Role changes open the role-setting screen with request code 1008 only when isEdit allows it;
     * otherwise a "no permission to modify" toast is shown.
     */
    private void setListener() {

        titleview_role.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit()) {
                    Intent intent = StartActivityTools.getActivityIntent(BoardMemberDetailActivity.this, "BoardMemberRoleSettingActivity");
                    // The current selection is sent along so the setting screen can start from it;
                    // the chosen SelectType comes back in onActivityResult.
                    intent.putExtra("selectType", titleview_role.getSelectType());
                    startActivityForResult(intent, 1008);
                } else {
                    ToastUtil.showToast(BoardMemberDetailActivity.this, "您没有权限修改");
                }
            }
        }, null));

        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sets the title to the member's board name and the role label from userType; nothing is set
     * when no member was passed.
     */
    private void setData() {

        if (member != null) {
            setActionBarTitle(member.getBoardUserName(), R.id.title);
            // Maps "1" to participant and "2" to administrator; any other value, such as "0", is
            // shown as creator.
            String roleName = "1".equals(member.getUserType()) ? "参与者" : "2".equals(member.getUserType()) ? "管理员" : "创建者";
            titleview_role.setSelectType(roleName, member.getUserType());
        }

    }

    /**
     * Only an OK result for request 1008 is handled; the returned "selectType" is sent straight to
     * updateMemRole, and the view changes only after the server accepts it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1008) {
                SelectType selectType = (SelectType) data.getSerializableExtra("selectType");
                updateMemRole(selectType);
            }
        }
    }

    /**
     * desc:删除成员
     */
    private void delBoardMember() {
        // The permission check happens before any request; on refusal the sliding row is reset so
        // the delete gesture does not stay open.
        if (isEdit()) {
            Map<String, String> header = XietongApplication.getAppImp().getHeader();
            LinkedMap linkedHashMap = new LinkedMap();
            // The member is identified by board id plus identity id.
            linkedHashMap.put("boardId", member.getBoardId());
            linkedHashMap.put("identityId", member.getIdentityId());

            BoardRequestApi.deleteBoardUser(new ConfigServer() {
                @Override
                public String getServerUrl() {
                    return user.getBusinessGatewayUrl();
                }
            }, header, linkedHashMap, new RequestListener<BaseResponse>() {
                @Override
                public void requestCallBack(BaseResponse configResponse) {
                    if (configResponse != null) {
                        if (configResponse.isVaild()) {
                            // Tells other screens to reload the member list before this screen
                            // closes.
                            EventBus.getDefault().post(new EventBusObject("update_board_mems_list"));
                            finish();
                        } else {
                            // Both an invalid response and a null response reset the slide and
                            // show a toast: the server message in the first case, "delete failed"
                            // in the second.
                            linear_del.initScroll();
                            ToastUtil.showToast(BoardMemberDetailActivity.this, configResponse.getMessage());
                        }
                    } else {
                        linear_del.initScroll();
                        ToastUtil.showToast(BoardMemberDetailActivity.this, "删除失败");
                    }
                }
            });
        } else {
            ToastUtil.showToast(BoardMemberDetailActivity.this, "您没有权限删除");
            linear_del.initScroll();
        }
    }

    //修改成员类型（角色）
    private void updateMemRole(final SelectType selectType) {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        LinkedMap linkedHashMap = new LinkedMap();
        linkedHashMap.put("boardId", member.getBoardId());
        linkedHashMap.put("identityId", member.getIdentityId());
        // The new role is the label value of the chosen SelectType, the same code space as
        // member.getUserType().
        linkedHashMap.put("userType", selectType.getLabelValue());

        // Unlike delete, this request sends the parameters as a JSON body.
        JSONObject jsonObject = new JSONObject(linkedHashMap);

        BoardRequestApi.updateBoardUserRoleInBoard(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, jsonObject, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                if (null != response && response.isVaild()) {
                    // Only on a valid response does the view change and the new value get copied
                    // into member, so later isEdit checks use the new role; a failed request
                    // leaves both untouched.
                    titleview_role.setSelectType(selectType);
                    member.setUserType(titleview_role.getSelectType().getLabelValue());
                    EventBus.getDefault().post(new EventBusObject("update_board_mems_list"));
                }
            }
        });
    }


    /**
     * Decides whether the viewer may change or remove this member, from the viewer's role
     * (memberType) and the target's role (member.getUserType()).
     */
    private boolean isEdit() {
        if (StringUtils.isEmpty(memberType)) {
            memberType = "1";
        }
        // Viewer "0" may edit anyone whose userType is not "0"; for example target "2" gives true
        // and target "0" gives false.
        if ("0".equals(memberType)) {
            return !"0".equals(member.getUserType());
        }else if("2".equals(memberType)){
            return "1".equals(member.getUserType());
        }else{
            return false;
        }
    }

    /***
     * desc:获取成员所属的组织信息
     */
    private void getUserOrganInfo() {

        // Fetches the member's organisations from the business gateway by user id and fills the
        // adapter.
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        LinkedMap linkedHashMap = new LinkedMap();
        linkedHashMap.put("userId", member.getUserId());

        ImContactRequestApi.getUserAndOrganInfo(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, linkedHashMap, new RequestListener<ImUserOrganResponse>() {
            @Override
            public void requestCallBack(ImUserOrganResponse configResponse) {
                if (configResponse != null) {
                    if (configResponse.isVaild()) {
                        // Clear comes before add so repeated loads replace the list; on failure
                        // the adapter is left as it was.
                        memOrganListAdapter.clear();
                        memOrganListAdapter.addData(configResponse.getData());
                    } else {
                        ToastUtil.showToast(BoardMemberDetailActivity.this, configResponse.getMessage());
                    }
                } else {
                    ToastUtil.showToast(BoardMemberDetailActivity.this, "获取数据失败");
                }


                // Runs after every outcome, so with no data from the start the organisation
                // section stays hidden.
                if(memOrganListAdapter.getCount()==0){
                    linear_mem_organ.setVisibility(View.GONE);
                }else{
                    linear_mem_organ.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    /***
     * 查询是否是联系人
     *
     */
    private void checkFriendStatus() {
        // Asks the registry server whether the viewer already has this member as a friend, keyed
        // by the member's identity id.
        Map<String, String> headers = XietongApplication.getAppImp().getHeader();
        LinkedMap contactLinkedMap = new LinkedMap();
        contactLinkedMap.put("targetIdentityId", member.getIdentityId());
        ImContactRequestApi.checkFriendStatus(new ConfigServer() {
            @Override
            public String getServerUrl() {
                //注册平台的地址
                return ApiApplication.getRegistryServerUrl();
            }
        }, headers, contactLinkedMap, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse configResponse) {
                if (null != configResponse && configResponse.isVaild()) {
                    // The response data is cast to boolean: false shows the add-friend button,
                    // true hides it; an invalid or null response leaves the button as the layout
                    // set it.
                    boolean res = (boolean) configResponse.getData();
                    if (!res) {
                        addfriend.setVisibility(View.VISIBLE);
                    } else {
                        addfriend.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Loads the member's profile from the business gateway by user id; only a valid response
     * reaches userInfoSuccess.
     */
    private void getUserInfo() {
        LinkedMap linkedHashMap = new LinkedMap();
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        linkedHashMap.put("userId", member.getUserId());
        ImContactRequestApi.getContactInfo(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, linkedHashMap, header, new RequestListener<ImUserInfoResponse>() {
            @Override
            public void requestCallBack(ImUserInfoResponse configResponse) {
                if (null != configResponse && configResponse.isVaild()) {
                    userInfoSuccess(configResponse.getData());
                }
            }
        });
    }

    /**
     * Fills name, phone and avatar; the phone text set here is the number later handed to the call
     * dialog.
     */
    private void userInfoSuccess(ImUserInfoEntity imUserInfoEntityResponse) {
        if (imUserInfoEntityResponse != null) {
            //用户名
            tvUsername.setText(imUserInfoEntityResponse.getUserName());
            //电话
            phone_nub.setText(imUserInfoEntityResponse.getMobile());
            //头像
            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(imUserInfoEntityResponse.getUserPhoto()), headAvatar, XietongApplication.userLogoDisplayImgOption);

        }
    }

    /**
     * Routes the clicks set up in initView; the voice entry shows a "feature not yet available"
     * toast instead of calling callVoice.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mind) {
            //手机
            CallPhoneDialog callPhoneDialog = new CallPhoneDialog(this, phone_nub.getText().toString());
            callPhoneDialog.tipShow(null);
        } else if (id == R.id.send) {
            //发送信息
            checkMessageChat();
        } else if (id == R.id.voice) {
            //语音
            ToastUtil.showToast(this, "该功能暂不开放");
        } else if (id == R.id.addfriend) {
            //添加好友
            addfriend();
        }
    }

    /**
     * Slide-to-delete callback from SlidingLayout; all checks live in delBoardMember.
     */
    @Override
    public void delete() {
        delBoardMember();
    }

    /**
     * 与该用户进行单聊，判断之前是否已创建过会话。
     */
    private void checkMessageChat() {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        LinkedMap linkedHashMap = new LinkedMap();
        linkedHashMap.put("friendId", member.getUserId());

        // Looks up an existing one-to-one session with this member on the message gateway; if one
        // exists it opens the chat, else it creates one and opens that.
        ImRecordRequestApi.checkMessageChat(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, header, linkedHashMap, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> configResponse) {
                if (null != configResponse && configResponse.isVaild()) {
                    try {
                        //数据不为空。表示查询有记录
                        Map<String, String> memberMap = configResponse.getData();
                        // A non-null map means a session exists; its two session ids are handed on
                        // to ChatActivity.
                        if (memberMap != null) {
                            String sessionId = memberMap.get("sessionId");
                            String userSessionId = memberMap.get("userSessionId");

                            Intent imActIntent = StartActivityTools.getActivityIntent(BoardMemberDetailActivity.this, "ChatActivity");
                            // Chat parameters are not intent extras: they are stored in
                            // ExtraDataUtil under the "ChatActivity" key before the activity
                            // starts.
                            ExtraDataUtil.getInstance().put("ChatActivity", "sessionId", sessionId);
                            ExtraDataUtil.getInstance().put("ChatActivity", "userSessionId", userSessionId);
                            ExtraDataUtil.getInstance().put("ChatActivity", "sessionType", "1");
                            ExtraDataUtil.getInstance().put("ChatActivity", "businessType", "normal");

                            BoardMemberDetailActivity.this.startActivity(imActIntent);

                        } else {//数据为空。表示查询没有会话记录，此时可以去进行新建会话
                            //新建1v1聊天
                            Map<String, String> header = XietongApplication.getAppImp().getHeader();
                            LinkedMap linkedHashMap = new LinkedMap();
                            // Creating a session needs both user ids: the logged-in user as
                            // current and the member as target.
                            linkedHashMap.put("currentUserId", user.getUserId());
                            linkedHashMap.put("targetUserId", member.getUserId());
                            JSONObject jsonObject = new JSONObject(linkedHashMap);

                            ImRecordRequestApi.createSingleChat(new ConfigServer() {
                                @Override
                                public String getServerUrl() {
                                    return user.getMessageGatewayUrl();
                                }
                            }, header, jsonObject, new RequestListener<BaseResponse<Map<String, String>, String>>() {
                                @Override
                                public void requestCallBack(BaseResponse<Map<String, String>, String> resResponse) {
                                    // The create callback does not check isVaild; it opens the
                                    // chat whenever the response carries a data map, and does
                                    // nothing otherwise.
                                    Map<String, String> memberMap = resResponse != null ? resResponse.getData() : null;
                                    if (memberMap != null) {
                                        String sessionId = memberMap.get("sessionId");
                                        String userSessionId = memberMap.get("userSessionId");

                                        Intent imActIntent = StartActivityTools.getActivityIntent(BoardMemberDetailActivity.this, "ChatActivity");
                                        ExtraDataUtil.getInstance().put("ChatActivity", "sessionId", sessionId);
                                        ExtraDataUtil.getInstance().put("ChatActivity", "userSessionId", userSessionId);
                                        ExtraDataUtil.getInstance().put("ChatActivity", "sessionType", "1");
                                        ExtraDataUtil.getInstance().put("ChatActivity", "businessType", "normal");

                                        BoardMemberDetailActivity.this.startActivity(imActIntent);

                                    }

                                }
                            });

                        }
                    } catch (Exception ex) {//查询结果无法解析时，同样去新建会话
                        //新建1v1聊天
                        Map<String, String> header = XietongApplication.getAppImp().getHeader();
                        // Any exception while reading the lookup result falls back to the same
                        // create-session request, so the user still gets a chat.
                        LinkedMap linkedHashMap = new LinkedMap();
                        linkedHashMap.put("currentUserId", user.getUserId());
                        linkedHashMap.put("targetUserId", member.getUserId());
                        JSONObject jsonObject = new JSONObject(linkedHashMap);

                        ImRecordRequestApi.createSingleChat(new ConfigServer() {
                            @Override
                            public String getServerUrl() {
                                return user.getMessageGatewayUrl();
                            }
                        }, header, jsonObject, new RequestListener<BaseResponse<Map<String, String>, String>>() {
                            @Override
                            public void requestCallBack(BaseResponse<Map<String, String>, String> resResponse) {
                                Map<String, String> memberMap = resResponse != null ? resResponse.getData() : null;
                                if (memberMap != null) {
                                    String sessionId = memberMap.get("sessionId");
                                    String userSessionId = memberMap.get("userSessionId");

                                    Intent imActIntent = StartActivityTools.getActivityIntent(BoardMemberDetailActivity.this, "ChatActivity");
                                    ExtraDataUtil.getInstance().put("ChatActivity", "sessionId", sessionId);
                                    ExtraDataUtil.getInstance().put("ChatActivity", "userSessionId", userSessionId);
                                    ExtraDataUtil.getInstance().put("ChatActivity", "sessionType", "1");
                                    ExtraDataUtil.getInstance().put("ChatActivity", "businessType", "normal");

                                    BoardMemberDetailActivity.this.startActivity(imActIntent);

                                }

                            }
                        });
                    }
                }
            }
        });
    }

    /***
     * desc:添加好友
     */
    private void addfriend() {
        // Sends a friend request to the registry server for the member's identity id.
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        LinkedMap linkedHashMap = new LinkedMap();
        // The apply reason is a fixed text meaning "request to add friend".
        linkedHashMap.put("applyReason", "申请添加好友");
        linkedHashMap.put("friendIdentityId", member.getIdentityId());
        JSONObject jsonObject = new JSONObject(linkedHashMap);
        ImContactRequestApi.addFriendApply(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return ApiApplication.getRegistryServerUrl();
            }
        }, header, jsonObject, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse configResponse) {
                onfriendsuccess(configResponse);
            }
        });
    }

    /**
     * Shows a "request sent" toast only for a valid response; a failure is silent.
     */
    private void onfriendsuccess(BaseResponse response) {
        if (null != response && response.isVaild()) {
            ToastUtil.showToast((Activity) context, "申请添加成功");
        }
    }

    /**
     * 语音接口(获取环信Id)
     */
    private void callVoice() {
        // Looks up the member's IM account on the registry server and, if its username is
        // non-empty, opens VoiceCallActivity with it as the "huanxinId" extra.
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        LinkedMap linkedHashMap = new LinkedMap();
        linkedHashMap.put("userId", member.getUserId());

        ImContactRequestApi.getContactImAccountByUser(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return ApiApplication.getRegistryServerUrl();
            }
        }, header, linkedHashMap, new RequestListener<ImAccountResponse>() {
            @Override
            public void requestCallBack(ImAccountResponse configResponse) {
                if (configResponse != null && configResponse.isVaild()) {
                    ImAccountEntity imAccountResponse = configResponse.getData();
                    if (imAccountResponse != null) {
                        //imAccount：对方的Id
                        String imAccount = imAccountResponse.getImUsername();
                        // An empty or missing username stops here without any feedback.
                        if (!StringUtils.isEmpty(imAccount)) {
                            Intent intent = StartActivityTools.getActivityIntent(BoardMemberDetailActivity.this, "VoiceCallActivity");
                            intent.putExtra("huanxinId", imAccount);//对方环信Id
                            BoardMemberDetailActivity.this.startActivity(intent);
                        }
                    }
                }
            }
        });
    }

}
