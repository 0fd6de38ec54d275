/*
 * Lets a user pick an enterprise, optionally a post and an organ, and then apply to join that
 * enterprise. The enterprise comes back from a picker activity in onActivityResult. That result
 * decides whether a post list is fetched into the flexbox RecyclerView. The organ is chosen in a
 * local H5 page shown in a web-view dialog, and its result is written back into titleview_address.
 * The regist_data intent extra switches the whole screen between two modes. When present, the
 * screen is a registration step that sends an unauthenticated join request with the map's userId
 * and forwards the map to RegistSuccessActivity. When absent, the screen sends an authenticated
 * request with the app headers and closes after a hint dialog. The activity is registered on
 * EventBus from onCreate to onDestroy, so another screen can close it by posting a finish event.
 */
package com.cytalin.unificationmain.ui.registrat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.cytalin.commonunification.dialog.CommonWebViewDialog;
import com.cytalin.commonunification.utils.BridgeDataEntity;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseRecyclerViewAdapter;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.schoolstudent.R;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.register.db.dbservice.DbCheckH5VersionService;
import com.cytalin.unificationapilibrary.register.entity.CheckH5VersionEntity;
import com.cytalin.unificationapilibrary.register.entity.UserPostEntity;
import com.cytalin.unificationapilibrary.register.response.UserPostResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationmain.app.UnificationManagementAppImp;
import com.cytalin.unificationmain.ui.registrat.adapter.RegistryUserPostListAdapter;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.HintDialog;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.titleleftview.NewTitleLeftView;
import com.cytalin.unificationroot.event.EventBusObject;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

/**
 * 用户注册功能填写信息页
 */
public class RegistUserAddInFoActivity extends BaseActivity {

    private LinearLayout linear_back;
    /**
     * Registration data passed in by the previous step, or null when the screen is opened on its
     * own; onActivityResult writes enterpriseId and enterpriseName into it, and applyJoinCompany
     * uses its userId and sets regist_3 in it.
     */
    private Map<String, String> regist_data;
    private LinearLayout linear_step;
    /**
     * Holds the chosen enterprise; a null select type means none is chosen yet, otherwise its
     * label value is the enterprise id and its extra object is the picker's DictEntity.
     */
    private NewTitleLeftView titleview_company;
    private LinearLayout linear_post_and_address;
    /**
     * Visible only for enterprises whose userJoinType is "1"; applyJoinCompany reads this
     * visibility to decide which fields are required in registration mode.
     */
    private LinearLayout linear_post_list;
    private RecyclerView recyclerview_post;
    private RegistryUserPostListAdapter registryUserPostListAdapter;
    /**
     * Holds the chosen organ: label name from organNames, label value from organId, and the H5
     * result JSONObject as its extra object, which is sent back to the page on the next opening.
     */
    private NewTitleLeftView titleview_address;
    /**
     * Its selected state is cleared while a post list is shown and no organ is picked yet, and set
     * once an organ is picked or when no post list applies.
     */
    private TextView tv_join_company;
    private TextView tv_join_next;
    private TextView tv_back;
    private TextView tv_join_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_danwei);
        setImmergeState();
        setActionBarBackground(R.id.linear_actionbar, R.color.white, Color.WHITE);
        // The cast is unchecked; a missing extra yields null, and that null selects the standalone
        // layout and request path throughout the class.
        regist_data = (Map<String, String>) getIntent().getSerializableExtra("regist_data");
        initView();
        setListener();
        // Paired with unregister in onDestroy so the bus holds no reference to a destroyed
        // activity.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        linear_back = findViewById(R.id.linear_back);
        linear_step = findViewById(R.id.linear_step);
        titleview_company = findViewById(R.id.titleview_company);
        linear_post_and_address = findViewById(R.id.linear_post_and_address);
        linear_post_list = findViewById(R.id.linear_post_list);
        recyclerview_post = findViewById(R.id.recyclerview_post);
        // Row direction with wrapping lets post items flow onto as many lines as they need instead
        // of a single scrolling row.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        recyclerview_post.setLayoutManager(flexboxLayoutManager);
        registryUserPostListAdapter = new RegistryUserPostListAdapter(this);
        recyclerview_post.setAdapter(registryUserPostListAdapter);
        titleview_address = findViewById(R.id.titleview_address);
        tv_join_company = findViewById(R.id.tv_join_company);
        tv_join_next = findViewById(R.id.tv_join_next);
        tv_join_back = findViewById(R.id.tv_join_back);
        // Standalone mode hides the step indicator, the next button and the in-flow back button;
        // linear_back stays visible in both modes.
        if (regist_data == null) {
            tv_join_next.setVisibility(View.GONE);
            linear_step.setVisibility(View.GONE);
            linear_back.setVisibility(View.VISIBLE);
            tv_join_back.setVisibility(View.GONE);
        } else {
            tv_join_next.setVisibility(View.VISIBLE);
            linear_step.setVisibility(View.VISIBLE);
            linear_back.setVisibility(View.VISIBLE);
            tv_join_back.setVisibility(View.VISIBLE);
        }
    }

    private void setListener() {
        setActionbarIcon(R.drawable.unification_xietong_module_back_blue, R.id.left_icon, null);
        linear_back.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null));
        titleview_company.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = StartActivityTools.getActivityIntent(RegistUserAddInFoActivity.this, "PickShequJiedaoActivity");
                // Request code 1000 is the only code onActivityResult acts on.
                startActivityForResult(intent, 1000);
            }
        }, null));
        registryUserPostListAdapter.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Keeps at most one post selected by clearing every item before marking the tapped
                // one.
                for (UserPostEntity userPostEntity : registryUserPostListAdapter.getList()) {
                    userPostEntity.setSelected(false);
                }
                UserPostEntity userPostEntity = registryUserPostListAdapter.getItem(position);
                userPostEntity.setSelected(true);
                registryUserPostListAdapter.notifyDataSetChanged();
                // The organ is cleared because the organId sent to the H5 page comes from the
                // selected post, so an organ picked under another post may no longer fit.
                titleview_address.setSelectType(null);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        titleview_address.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an enterprise there is no DictEntity to read ids and the gateway URL
                // from.
                if (titleview_company.getSelectType() == null) {
                    ToastUtil.showToast(RegistUserAddInFoActivity.this, "请选择企业");
                    return;
                }
                DictEntity curOrgan = (DictEntity) titleview_company.getSelectType().getExtraObj();
                String enterpriseId = curOrgan.getEnterpriseId();
                String enterpriseApiDomain = curOrgan.getDomainGatewayUrl();

                UserPostEntity selectedPost = registryUserPostListAdapter.getSelectedPost();
                // For example, with enterprise "E1" and no selected post, organId is "E1"; if the
                // selected post has organId "O7", "O7" is sent instead.
                String organId = enterpriseId;//默认赋值企业id
                if (selectedPost != null) {
                    organId = selectedPost.getOrganId();
                }

                String enterpriseName = curOrgan.getEnterpriseName();

                Map<String, String> map = new LinkedMap();
                map.put("enterpriseId", enterpriseId);
                map.put("organId", organId);
                map.put("enterpriseName", enterpriseName);
                map.put("domainGatewayUrl", enterpriseApiDomain);
                // The previous organ's JSON goes to the page as "element"; if the extra object is
                // not a JSONObject, the exception is swallowed and the key is simply left out.
                if (titleview_address.getSelectType() != null) {
                    try {
                        JSONObject labelExtraObj = (JSONObject) titleview_address.getSelectType().getExtraObj();
                        LogUtils.paintE(true,"element="+labelExtraObj,this);
                        map.put("element", labelExtraObj.toString());
                    } catch (Exception e) {
                    }
                }
                // The values are encoded twice: the map becomes a JSON string, and that string is
                // then the value of "params", so the page receives params as a string, not an
                // object.
                String json = new Gson().toJson(map);

                Map<String, String> localData = new LinkedMap();
                localData.put("params", json);
                String localDataStr = new Gson().toJson(localData);

                LogUtils.paintE(true, "json data=" + localDataStr, this);
                //本地H5
                CheckH5VersionEntity h5Entity0 = DbCheckH5VersionService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), CheckH5VersionEntity.class).getH5Entity("componentMobile");
                if (h5Entity0 != null) {
                    String h5Vision = h5Entity0.getReleaseVersion();
                    if (StringUtils.isBlank("componentMobile") || StringUtils.isBlank(h5Vision)) {
                        return;
                    } else {
                        String h5FilePath = "componentMobile" + "/" + h5Vision;
                        // With a release version of "1.2.0", the path is the downloader's default
                        // save root plus "/localhtml/componentMobile/1.2.0", and the page loaded
                        // is its index.html at route organselect/noToken.
                        String h5Path = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/localhtml/" + h5FilePath, false, null);
                        File file = new File(h5Path);
                        if (file.exists()) {
                            String h5Url = "file:///" + h5Path + "/index.html#/organselect/noToken";
                            CommonWebViewDialog commonWebViewDialog = new CommonWebViewDialog(RegistUserAddInFoActivity.this, h5Url);
                            commonWebViewDialog.setLocalData(localDataStr);
                            commonWebViewDialog.tipShow(new BaseDialog.TipCallBack() {
                                @Override
                                public void tipCallBack(Object object) {
                                    // The dialog returns a BridgeDataEntity whose data map is
                                    // turned into JSON; optString yields an empty string for a
                                    // missing organNames or organId rather than failing.
                                    BridgeDataEntity bridgeDataEntity = (BridgeDataEntity) object;
                                    if (bridgeDataEntity != null) {
                                        Map<String, String> dataMap = bridgeDataEntity.getData();
                                        try {
                                            JSONObject jsonObject = new JSONObject(dataMap);
                                            titleview_address.setSelectType(jsonObject.optString("organNames"), jsonObject.optString("organId"));
                                            LogUtils.paintE(true, "dataMapJson=" + jsonObject.toString(), this);
                                            // setSelectType builds a new selection, so the extra
                                            // object must be attached afterwards for the next
                                            // opening to forward it as "element".
                                            titleview_address.getSelectType().setExtraObj(jsonObject);
                                            tv_join_company.setSelected(true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    }
                } else {
                    return;
                }
            }
        }, null));
        tv_join_company.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyJoinCompany();
            }
        }, null));
        // The next and back buttons are marked selected once and never unselected.
        tv_join_next.setSelected(true);
        tv_join_next.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves on without joining; any regist_3 flag left by an earlier successful join
                // is removed before the map is forwarded.
                if (regist_data != null) {
                    Intent intent = StartActivityTools.getActivityIntent(RegistUserAddInFoActivity.this, "RegistSuccessActivity");
                    regist_data.remove("regist_3");
                    intent.putExtra("regist_data", (Serializable) regist_data);
                    startActivity(intent);
                }
            }
        }, null));
        tv_join_back.setSelected(true);
        tv_join_back.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the enterprise picker is handled; the DictEntity arrives
        // under "curOrgan".
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            DictEntity organ_data = (DictEntity) data.getSerializableExtra("curOrgan");
            if (organ_data != null) {
                if (regist_data != null) {
                    regist_data.put("enterpriseId", organ_data.getEnterpriseId());
                    regist_data.put("enterpriseName", organ_data.getEnterpriseName());
                }
                titleview_company.setSelectType(organ_data.getEnterpriseName(), organ_data.getEnterpriseId());
                titleview_company.getSelectType().setExtraObj(organ_data);
                // A new enterprise invalidates any organ picked for the old one.
                titleview_address.setSelectType(null);
                // userJoinType "1" shows the post list and fetches it, and that fetch decides
                // whether the organ row appears; any other value drops old posts and asks for an
                // organ directly.
                if ("1".equals(organ_data.getUserJoinType())) {//加入岗位
                    linear_post_list.setVisibility(View.VISIBLE);
                    tv_join_company.setSelected(false);
                    getUserPostListByEnterprise();
                } else {
                    registryUserPostListAdapter.clear();
                    linear_post_and_address.setVisibility(View.VISIBLE);
                    linear_post_list.setVisibility(View.GONE);
                    tv_join_company.setSelected(true);
                }
            }
        }
    }

    /**
     * Checks the selections, builds the request body for the current mode, and sends one of the
     * two join requests.
     */
    private void applyJoinCompany() {
        if (titleview_company.getSelectType() == null) {
            ToastUtil.showToast(RegistUserAddInFoActivity.this, "请选择企业");
            return;
        }
        DictEntity organ_data = (DictEntity) titleview_company.getSelectType().getExtraObj();
        if (regist_data != null) {
            LinkedMap queryParams = new LinkedMap();
            Map<String, String> requestParams = new LinkedMap();
            // In registration mode with the post list showing but empty, no organ is required and
            // the body holds only enterpriseId and userId; with posts loaded, an organ is required
            // and the post is optional.
            if (linear_post_list.getVisibility() == View.VISIBLE) {
                if (registryUserPostListAdapter.getItemCount() > 0) {
                    if (titleview_address.getSelectType() == null) {
                        ToastUtil.showToast(RegistUserAddInFoActivity.this, "请选择机构");
                        return;
                    }
                    requestParams.put("organId", titleview_address.getSelectType().getLabelValue());
                    requestParams.put("organName", titleview_address.getSelectType().getLabelName());
                    UserPostEntity selectedPost = registryUserPostListAdapter.getSelectedPost();
                    if (selectedPost != null) {
                        String postId = selectedPost.getPostId();
                        String postName = selectedPost.getPostName();
                        requestParams.put("userPostId", postId);
                        requestParams.put("userPostName", postName);
                    }
                }
            } else {
                if (titleview_address.getSelectType() == null) {
                    ToastUtil.showToast(RegistUserAddInFoActivity.this, "请选择机构");
                    return;
                }
                requestParams.put("organId", titleview_address.getSelectType().getLabelValue());
                requestParams.put("organName", titleview_address.getSelectType().getLabelName());
            }
            // The label value is the enterprise id set in onActivityResult.
            requestParams.put("enterpriseId", titleview_company.getSelectType().getLabelValue());
            requestParams.put("userId", regist_data.get("userId"));
            // queryParams stays empty; only the JSON body carries data.
            RegisterRequestApi.applyJoinShequByUnAuth(queryParams, new JSONObject(requestParams), new RequestListener<BaseResponse>() {
                        @Override
                        public void requestCallBack(BaseResponse response) {
                            if (response != null) {
                                // On success, regist_3 is set to "1" and the map goes to
                                // RegistSuccessActivity; this screen finishes, so back does not
                                // return to it.
                                if (response.isVaild()) {
                                    if (regist_data != null) {
                                        regist_data.put("regist_3", "1");
                                        Intent intent = StartActivityTools.getActivityIntent(RegistUserAddInFoActivity.this, "RegistSuccessActivity");
                                        intent.putExtra("regist_data", (Serializable) regist_data);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else {
                                    ToastUtil.showToast(RegistUserAddInFoActivity.this, response.getMessage());
                                }
                            } else {
                                ToastUtil.showToast(RegistUserAddInFoActivity.this, "加入失败");
                            }
                        }
                    }
            );
        } else {
            // In standalone mode the request carries the app's headers instead of a "userId".
            // An organ is required when any posts are loaded; a chosen organ is always sent.
            Map<String, String> headers = UnificationManagementAppImp.getAppImp().getHeader();
            Map<String, String> requestParams = new LinkedMap();
            requestParams.put("enterpriseId", titleview_company.getSelectType().getLabelValue());
            // For example, no posts and no organ sends only enterpriseId; loaded posts with no
            // organ stop at the toast; a chosen organ is always sent, along with the post if one
            // is selected.
            if (registryUserPostListAdapter.getItemCount() > 0 || titleview_address.getSelectType() != null) {
                if (titleview_address.getSelectType() == null) {
                    ToastUtil.showToast(RegistUserAddInFoActivity.this, "请选择机构");
                    return;
                }
                requestParams.put("organId", titleview_address.getSelectType().getLabelValue());
                requestParams.put("organName", titleview_address.getSelectType().getLabelName());
                UserPostEntity selectedPost = registryUserPostListAdapter.getSelectedPost();
                if (selectedPost != null) {
                    String postId = selectedPost.getPostId();
                    String postName = selectedPost.getPostName();
                    requestParams.put("userPostId", postId);
                    requestParams.put("userPostName", postName);
                }
            }
            // Success only closes the screen after the hint dialog's callback fires; failure keeps
            // the screen open with the server message or a generic one.
            RegisterRequestApi.applyJoinShequByAuth(headers, new JSONObject(requestParams), new RequestListener<BaseResponse>() {
                        @Override
                        public void requestCallBack(BaseResponse response) {
                            if (response != null) {
                                if (response.isVaild()) {
                                    HintDialog hintDialog = new HintDialog(RegistUserAddInFoActivity.this, "申请已提交,等待单位审核...", false);
                                    hintDialog.tipShow(new BaseDialog.TipCallBack() {
                                        @Override
                                        public void tipCallBack(Object object) {
                                            finish();
                                        }
                                    });
                                } else {
                                    ToastUtil.showToast(RegistUserAddInFoActivity.this, response.getMessage());
                                }
                            } else {
                                ToastUtil.showToast(RegistUserAddInFoActivity.this, "加入失败");
                            }
                        }
                    }
            );
        }
    }

    /**
     * 获取企业岗位列表
     */
    private void getUserPostListByEnterprise() {
        // Assumes an enterprise is already chosen, which holds because only onActivityResult calls
        // it, right after setting titleview_company.
        LinkedMap queryParams = new LinkedMap();
        Map<String, String> requestParams = new LinkedMap();
        requestParams.put("enterpriseId", titleview_company.getSelectType().getLabelValue());
        RegisterRequestApi.getUserPostListByEnterprise(
                new ConfigServer() {
                    @Override
                    public String getServerUrl() {
                        // The gateway URL is read when the request asks for it, taken from the
                        // chosen enterprise's DictEntity; it is null if no extra object is
                        // attached.
                        DictEntity organInfo = (DictEntity) titleview_company.getSelectType().getExtraObj();
                        if (organInfo != null) {
                            return organInfo.getDomainGatewayUrl();
                        }
                        return null;
                    }
                },
                queryParams,
                requestParams,
                new RequestListener<UserPostResponse>() {
            @Override
            public void requestCallBack(UserPostResponse response) {
                // Clearing first means a null, failed or empty response leaves the list empty
                // instead of showing the previous enterprise's posts.
                registryUserPostListAdapter.clear();
                if (response != null) {
                    if (response.isVaild()) {
                        List<UserPostEntity> data = response.getData();
                        if (data != null && data.size() > 0) {
                            // The first post starts selected, so a request can carry a post
                            // without the user tapping one.
                            data.get(0).setSelected(true);
                        }
                        registryUserPostListAdapter.addData(data);
                    }
                }
                // With posts, the organ row appears and joining waits for an organ; without posts,
                // the row is hidden and the join button is marked selected straight away.
                if (registryUserPostListAdapter.getItemCount() > 0) {
                    linear_post_and_address.setVisibility(View.VISIBLE);
                    tv_join_company.setSelected(false);
                } else {
                    linear_post_and_address.setVisibility(View.GONE);
                    tv_join_company.setSelected(true);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers posted EventBusObject instances to this method on the main thread; only
     * this one type string closes the screen, and other types are ignored.
     */
    public void onEventMainThread(EventBusObject eventBusObject) {
        if ("finish_regist_next_ui_activity_when_success".equals(eventBusObject.getType())) {
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }
}
