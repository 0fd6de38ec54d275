package com.cytalin.unificationxietongmodule.ui.card.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cytalin.commonunification.dialog.PictureShowDialog;
import com.cytalin.commonunification.dialog.SelectDateDialog;
import com.cytalin.commonunification.utils.LDFileAccessor;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseRecyclerViewAdapter;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.network.UpLoadFileCommonTask;
import com.cytalin.instantmessage.base.utils.BitmapUtil;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.JsonValidator;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.instantmessage.base.utils.MapUtil;
import com.cytalin.instantmessage.base.utils.SoftHideKeyBoardUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.card.CardRequestApi;
import com.cytalin.unificationapilibrary.card.config.CardHttpConfig;
import com.cytalin.unificationapilibrary.card.entity.CardExpandStatusEntity;
import com.cytalin.unificationapilibrary.card.entity.CardInfo;
import com.cytalin.unificationapilibrary.card.entity.FileEntity;
import com.cytalin.unificationapilibrary.card.entity.Member;
import com.cytalin.unificationapilibrary.card.entity.TaskActionEntity;
import com.cytalin.unificationapilibrary.card.response.ApplyCardInstantTraceResponse;
import com.cytalin.unificationapilibrary.card.response.CardAttachmentResponse;
import com.cytalin.unificationapilibrary.card.response.CardEvaluateDataResponse;
import com.cytalin.unificationapilibrary.card.response.CardInfoResponse;
import com.cytalin.unificationapilibrary.card.response.CardMemberResponse;
import com.cytalin.unificationapilibrary.commonapi.CommonRequestApi;
import com.cytalin.unificationapilibrary.im.chat.response.UploadFileResponse;
import com.cytalin.unificationapilibrary.im.record.ImRecordRequestApi;
import com.cytalin.unificationapilibrary.im.record.entity.ImRecord;
import com.cytalin.unificationapilibrary.im.record.response.RecordResponse;
import com.cytalin.unificationapilibrary.register.db.dbservice.DbCheckH5VersionService;
import com.cytalin.unificationapilibrary.register.entity.CheckH5VersionEntity;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.DragFrameLayout;
import com.cytalin.unificationmanagement.library.customview.FunctionItem;
import com.cytalin.unificationmanagement.library.customview.KeyboardListenRelativeLayout;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;
import com.cytalin.unificationmanagement.library.customview.ObservableScrollView;
import com.cytalin.unificationmanagement.library.customview.RecycleViewForScrollView;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.UIHelper;
import com.cytalin.unificationroot.event.EventBusObject;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.cytalin.unificationxietongmodule.ui.card.adapter.ApplyCardInstantTraceListAdapter;
import com.cytalin.unificationxietongmodule.ui.card.adapter.CardDetailAttachmentFileListAdapter;
import com.cytalin.unificationxietongmodule.ui.card.adapter.CardDetailImageListAdapter;
import com.cytalin.unificationxietongmodule.ui.card.adapter.CardDetailOptionListAdapter;
import com.cytalin.unificationxietongmodule.ui.card.adapter.CardNormalApproveListAdapter;
import com.cytalin.unificationxietongmodule.ui.card.adapter.CardRecordListAdapter;
import com.cytalin.unificationxietongmodule.ui.card.adapter.CommentEvaluateListAdapter;
import com.cytalin.unificationxietongmodule.ui.card.dbservice.CardDbService;
import com.cytalin.unificationxietongmodule.ui.card.dialog.CardDelApproveDialog;
import com.cytalin.unificationxietongmodule.ui.card.dialog.CardDetailAddOptionDialog;
import com.cytalin.unificationxietongmodule.ui.card.dialog.CardExcuteListDialog;
import com.cytalin.unificationxietongmodule.ui.card.dialog.CardOptionDialog;
import com.cytalin.unificationxietongmodule.ui.card.view.ApplyBukaView;
import com.cytalin.unificationxietongmodule.ui.card.view.ApplyBussinessTripView;
import com.cytalin.unificationxietongmodule.ui.card.view.ApplyCardView;
import com.cytalin.unificationxietongmodule.ui.card.view.ApplyExtraWorkView;
import com.cytalin.unificationxietongmodule.ui.card.view.ApplyOutView;
import com.cytalin.unificationxietongmodule.ui.card.view.ApplyQingjiaView;
import com.cytalin.unificationxietongmodule.ui.card.view.ApplyXiaojiaView;
import com.cytalin.unificationxietongmodule.ui.card.view.CardDelegationListView;
import com.cytalin.unificationxietongmodule.ui.card.view.CardOtherInfoView;
import com.cytalin.unificationxietongmodule.ui.card.view.CardRemindListView;
import com.cytalin.unificationxietongmodule.ui.card.view.MyCardBaseInfoView;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnDeleteFile so the attachment file adapter can report a removed entry; the callback
 * only recomputes section visibility through setStatus.
 */
public class ApplyCardDetailActivity extends BaseActivity implements CardDetailAttachmentFileListAdapter.OnDeleteFile {

    private TextView tvcardTitle;

    private MyCardBaseInfoView card_base_info_view;
    private LinearLayout linear_card_expand;

    private CardOtherInfoView card_other_info_view;
    private ImageView iv_card_status;


    private CardDetailOptionListAdapter cardDetailOptionListAdapter;

    private KeyboardListenRelativeLayout relativelayout;

    private ObservableScrollView scrollview;

    private ImageView iv_card_info_no_data;
    private LinearLayout linear_card_data;
    private DragFrameLayout dragView_rootView;
    private RelativeLayout rel_add_option;

    /**
     * Card id taken from the "cardId" intent extra; it is the key for every request, and when it
     * is empty getCardInfo shows the empty-state image instead of calling the server.
     */
    private String cardId;

    private LinearLayout linear_card_fujian;
    private LinearLayout linear_attachment_file;
    private CardDetailAttachmentFileListAdapter attachmentFileListAdapter;
    private LinearLayout linear_attachment;
    private CardDetailImageListAdapter cardImageAdapter;

    private CardDelegationListView card_delegation_list_view;

    private ImageView iv_card_evaluate_list_status;
    private LinearLayout linear_card_evaluate_expand;

    private LinearLayout linear_card_evaluate;
    private ListViewForScrollView listview_card_evaluate_list;
    private CommentEvaluateListAdapter commentEvaluateListAdapter;
    private TextView tv_card_evaluate_count;


    /**
     * Server base URL read from ExtraDataUtil under this class's simple name; when blank, the read
     * requests fall back to the user's business gateway URL.
     */
    private String baseUrl;
    private LinearLayout linear_report_card_root;

    private LinearLayout linear_card_session;
    private LinearLayout linear_card_session_expand;

    private TextView tv_card_session_count;
    private ImageView iv_card_report_list_status;

    private ImageView iv_card_session_list_status;
    private ListViewForScrollView listview_card_session_list;
    private CardRecordListAdapter cardRecordListAdapter;
    private LinearLayout linear_trace;

    private LinearLayout linear_trace_img;
    private ImageView iv_card_trace_list_status;
    private ListViewForScrollView listview_apply_card_instant_trace;
    private ApplyCardInstantTraceListAdapter cardInstantTraceListAdapter;
    private LinearLayout linear_card_approve;
    private LinearLayout linear_card_approve_expand;

    private ImageView iv_card_approve_list_status;
    private ListViewForScrollView listview_card_approve_list;
    private CardNormalApproveListAdapter cardNormalApproveListAdapter;

    /**
     * Name of the card field that the next updateCard call writes, either "timeStart" or
     * "timeEnd"; it is set by the date dialog callbacks just before updateCard runs.
     */
    private String paramKey;
    /**
     * Logged-in user looked up by login name and password; its gateway URLs are the base of most
     * requests, so a null lookup would break every ConfigServer below.
     */
    private DbUser user;
    private CardDbService cardDbService;
    /**
     * Card detail from the latest successful load; it stays null until getCardInfoSuccess stores a
     * non-null payload, and the option dialogs, navigation extras and report URL all read it.
     */
    private CardInfo cardInfo;
    private CardRemindListView card_remind_view;

    private LinearLayout linear_apply_card_root;
    private TextView tv_trace_expand;
    private LinearLayout linear_card_report;
    private LinearLayout linear_card_report_expand;
    /**
     * Intent flag that decides whether the right-hand "more" action bar icon is installed in
     * setListener.
     */
    private boolean showMore = false;
    /**
     * Path of the file the camera was told to write; onActivityResult uploads it for request code
     * 1018, because the capture result is written to that file.
     */
    private String mFilePath;
    private String boardBelong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unification_xietong_module_apply_card_detail_layout);
        setImmergeState(R.id.linear_bar);
        // cardId may be null or empty when the caller omits the extra; getCardInfo checks it
        // before any request is sent.
        cardId = getIntent().getStringExtra("cardId");
        showMore = getIntent().getBooleanExtra("showMore", false);

        cardDbService = new CardDbService(this, CardExpandStatusEntity.class);

        // nullToString turns a missing entry into a string, so later isBlank checks on baseUrl
        // pick the gateway URL instead of failing.
        baseUrl = StringUtils.nullToString(ExtraDataUtil.getInstance().get(getClass().getSimpleName(), "baseUrl"));
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());

        // Views must exist and adapters must be attached before getCardInfo, because its callbacks
        // write straight into those adapters and layouts.
        initView();
        setListener();
        // The loading dialog opened here is closed by getCardInfoSuccess, or by the empty-id
        // branch of getCardInfo when no request is made.
        UIHelper.showDialogForLoading(this, "", true);
        getCardInfo();

        // Registration enables onEventMainThread; it is paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        card_base_info_view = (MyCardBaseInfoView) findViewById(R.id.card_base_info_view);
        linear_card_expand = (LinearLayout) findViewById(R.id.linear_card_expand);

        card_other_info_view = (CardOtherInfoView) findViewById(R.id.card_other_info_view);
        iv_card_status = (ImageView) findViewById(R.id.iv_card_status);
        linear_card_data = (LinearLayout) findViewById(R.id.linear_card_data);
        iv_card_info_no_data = (ImageView) findViewById(R.id.iv_card_info_no_data);

        relativelayout = (KeyboardListenRelativeLayout) findViewById(R.id.relativelayout);

        scrollview = (ObservableScrollView) findViewById(R.id.scrollview);

        tvcardTitle = (TextView) findViewById(R.id.title);
        // The action bar title starts hidden and becomes visible only once the scroll view leaves
        // the top, as the scroll callback in setListener decides.
        tvcardTitle.setVisibility(View.INVISIBLE);

        dragView_rootView = (DragFrameLayout) findViewById(R.id.dragView_rootView);
        rel_add_option = (RelativeLayout) findViewById(R.id.rel_add_option);

        linear_card_fujian = (LinearLayout) findViewById(R.id.linear_card_fujian);
        linear_attachment_file = (LinearLayout) findViewById(R.id.linear_attachment_file);
        ListViewForScrollView attachmentFileListView = (ListViewForScrollView) findViewById(R.id.listview_attachment_file);
        attachmentFileListAdapter = new CardDetailAttachmentFileListAdapter(this);
        // The adapter calls back here after a file is deleted so the attachment block can be
        // hidden when it becomes empty.
        attachmentFileListAdapter.setOnDeleteFile(this);
        attachmentFileListView.setAdapter(attachmentFileListAdapter);

        linear_attachment = (LinearLayout) findViewById(R.id.linear_attachment);
        RecycleViewForScrollView listview_attachment_photo = (RecycleViewForScrollView) findViewById(R.id.listview_attachment_photo);
        // Image attachments are laid out as a four-column grid inside the scroll view.
        listview_attachment_photo.setLayoutManager(new GridLayoutManager(this, 4));
        cardImageAdapter = new CardDetailImageListAdapter(this);
        listview_attachment_photo.setAdapter(cardImageAdapter);

        iv_card_evaluate_list_status = (ImageView) findViewById(R.id.iv_card_evaluate_list_status);
        linear_card_evaluate_expand = (LinearLayout) findViewById(R.id.linear_card_evaluate_expand);

        linear_card_evaluate = (LinearLayout) findViewById(R.id.linear_card_evaluate);
        // The evaluation section stays hidden until getEvaluateList finds at least one item.
        linear_card_evaluate.setVisibility(View.GONE);
        listview_card_evaluate_list = (ListViewForScrollView) findViewById(R.id.listview_card_evaluate_list);
        commentEvaluateListAdapter = new CommentEvaluateListAdapter(this);
        listview_card_evaluate_list.setAdapter(commentEvaluateListAdapter);
        tv_card_evaluate_count = (TextView) findViewById(R.id.tv_card_evaluate_count);


        RecyclerView listview_card_option = (RecyclerView) findViewById(R.id.listview_card_option);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Option buttons scroll sideways; setDataToView limits them to at most four entries, the
        // last one "more" when the list overflows.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listview_card_option.setLayoutManager(linearLayoutManager);
        cardDetailOptionListAdapter = new CardDetailOptionListAdapter(this);
        listview_card_option.setAdapter(cardDetailOptionListAdapter);
        SoftHideKeyBoardUtil.assistActivity(this);

        card_delegation_list_view = (CardDelegationListView) findViewById(R.id.card_delegation_list_view);

        linear_apply_card_root = (LinearLayout) findViewById(R.id.linear_apply_card_root);

        linear_card_report = (LinearLayout) findViewById(R.id.linear_card_report);
        linear_card_report_expand = (LinearLayout) findViewById(R.id.linear_card_report_expand);
        linear_report_card_root = (LinearLayout) findViewById(R.id.linear_report_card_root);
        iv_card_report_list_status = (ImageView) findViewById(R.id.iv_card_report_list_status);


        linear_trace = (LinearLayout) findViewById(R.id.linear_trace);
        listview_apply_card_instant_trace = (ListViewForScrollView) findViewById(R.id.listview_apply_card_instant_trace);
        cardInstantTraceListAdapter = new ApplyCardInstantTraceListAdapter(this);
        listview_apply_card_instant_trace.setAdapter(cardInstantTraceListAdapter);
        linear_trace_img = (LinearLayout) findViewById(R.id.linear_trace_img);
        tv_trace_expand = (TextView) findViewById(R.id.tv_trace_expand);
        iv_card_trace_list_status = (ImageView) findViewById(R.id.iv_card_trace_list_status);

        // The trace adapter is given the card id here, before any trace data is loaded.
        cardInstantTraceListAdapter.setTaskId(cardId);

        linear_card_approve = (LinearLayout) findViewById(R.id.linear_card_approve);
        linear_card_approve_expand = (LinearLayout) findViewById(R.id.linear_card_approve_expand);
        iv_card_approve_list_status = (ImageView) findViewById(R.id.iv_card_approve_list_status);
        listview_card_approve_list = (ListViewForScrollView) findViewById(R.id.listview_card_approve_list);
        cardNormalApproveListAdapter = new CardNormalApproveListAdapter(this);
        listview_card_approve_list.setAdapter(cardNormalApproveListAdapter);

        linear_card_session = (LinearLayout) findViewById(R.id.linear_card_session);
        linear_card_session_expand = (LinearLayout) findViewById(R.id.linear_card_session_expand);
        tv_card_session_count = (TextView) findViewById(R.id.tv_card_session_count);
        iv_card_session_list_status = (ImageView) findViewById(R.id.iv_card_session_list_status);
        listview_card_session_list = (ListViewForScrollView) findViewById(R.id.listview_card_session_list);
        cardRecordListAdapter = new CardRecordListAdapter(this);
        listview_card_session_list.setAdapter(cardRecordListAdapter);

        card_remind_view = (CardRemindListView) findViewById(R.id.card_remind_view);
    }

    private void setListener() {

        // Clearing focus and hiding the keyboard before finish keeps the soft keyboard from
        // staying open over the previous screen.
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View v1 = getCurrentFocus();
                if (v1 != null) {
                    XietongApplication.getAppImp().hideSoftKeyboard(v1);
                    v1.clearFocus();
                }
                finish();
            }
        });


        relativelayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int oldState, int newState) {
                // When the layout reports the keyboard state value -2, the focused view loses
                // focus; other state values are ignored.
                if (newState == -2) {
                    View currentFocus = getCurrentFocus();
                    if (currentFocus != null) {
                        currentFocus.clearFocus();
                    }
                }
            }
        });

        // The overflow icon exists only when the caller asked for it; its dialog receives
        // cardInfo, which is null if the detail load has not succeeded yet.
        if (showMore) {
            setActionbarIcon(R.drawable.more, R.id.right_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CardOptionDialog cardOptionDialog = new CardOptionDialog(ApplyCardDetailActivity.this, cardInfo);
                    cardOptionDialog.tipShow(null);
                }
            });
        }

        dragView_rootView.setDragImageListener(new DragFrameLayout.DragImageClickListener() {

            @Override
            public void onClick() {

                // The floating add button is ignored while its layout is hidden.
                if (rel_add_option.getVisibility() == View.GONE) return;

                // The add button is turned 45 degrees while the option dialog is open and turned
                // back by the dismiss listener below.
                rel_add_option.setRotation(45);


                CardDetailAddOptionDialog cardDetailAddOptionDialog = new CardDetailAddOptionDialog(ApplyCardDetailActivity.this, cardInfo);
                cardDetailAddOptionDialog.tipShow(new BaseDialog.TipCallBack() {

                    @Override
                    public void tipCallBack(Object objVal) {
                        // The dialog reports the chosen entry as a string key, and each key starts
                        // a different flow: a date picker, the image picker, the camera, the file
                        // picker or the member screen.
                        if ("expire_close".equals((String) objVal)) {
                            new SelectDateDialog(ApplyCardDetailActivity.this, "截止日期").tipShow(new BaseDialog.TipCallBack() {

                                @Override
                                public void tipCallBack(Object objVal) {
                                    String dateSelected = (String) objVal;
                                    // paramKey must be set before updateCard, because updateCard
                                    // uses it as the JSON field name and returns early when it is
                                    // empty.
                                    paramKey = "timeEnd";

                                    updateCard(dateSelected);

                                }
                            });
                        } else if ("plan_begin_close".equals((String) objVal)) {
                            new SelectDateDialog(ApplyCardDetailActivity.this, "开始时间").tipShow(new BaseDialog.TipCallBack() {


                                @Override
                                public void tipCallBack(Object objVal) {
                                    String dateSelected = (String) objVal;
                                    paramKey = "timeStart";

                                    updateCard(dateSelected);

                                }
                            });
                        } else if ("call_back_img".equals((String) objVal)) {

                            TakePicture();
                        } else if ("call_back_camera".equals((String) objVal)) {

                            TakeCamera();
                        } else if ("call_back_select_file".equals((String) objVal)) {

                            startFilePick();

                        } else if ("call_back_add_card_mem".equals((String) objVal)) {

                            // Opens the member identity screen for this card; it reads cardInfo,
                            // so it needs a completed detail load.
                            Intent intent = StartActivityTools.getActivityIntent(ApplyCardDetailActivity.this, "CardSetMemberIdentityActivity");
                            intent.putExtra("cardId", cardInfo.getTaskId());
                            intent.putExtra("taskName", cardInfo.getTaskTitle());
                            startActivity(intent);

                        } else if ("call_back_add_card_ccmem".equals((String) objVal)) {


                        }

                    }


                });


                // Dismissal by touching outside restores the add button's rotation set above.
                cardDetailAddOptionDialog.touchOutSideClose(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        rel_add_option.setRotation(0);
                    }
                });
            }

        });


        scrollview.setCallbacks(new ObservableScrollView.Callbacks() {

            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The title shows for any scroll offset other than exactly 0, so it appears as
                // soon as the content moves.
                if (scrollY == 0) {
                    tvcardTitle.setVisibility(View.INVISIBLE);
                } else {
                    tvcardTitle.setVisibility(View.VISIBLE);
                }

            }
        });

        cardDetailOptionListAdapter.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {

                // The title is checked first, then the option type, and only entries that match
                // neither are treated as carrying a TaskActionEntity.
                FunctionItem functionItem = cardDetailOptionListAdapter.getItem(position);
                if (functionItem != null) {

                    if ("沟通".equals(functionItem.getTitle())) {

                        Intent intent = StartActivityTools.getActivityIntent(ApplyCardDetailActivity.this, "CardChatRecordListActivity");
                        ExtraDataUtil.getInstance().put("CardChatRecordListActivity", "cardInfo", cardInfo);
                        ExtraDataUtil.getInstance().put("CardChatRecordListActivity", "businessType", "taskChat");
                        startActivity(intent);

                    } else if ("评价".equals(functionItem.getTitle())) {

                        createEvaluate();
                    } else if ("more".equals(functionItem.getOptionType())) {

                        // For the "more" item, getObject holds the overflow part of the option
                        // list that setDataToView built: FunctionItems carrying TaskActionEntity.
                        List<FunctionItem> taskActionList = (List<FunctionItem>) functionItem.getObject();

                        CardExcuteListDialog cardExcuteListDialog = new CardExcuteListDialog(ApplyCardDetailActivity.this, taskActionList, cardInfo);
                        cardExcuteListDialog.tipShow();


                    } else if ("remind".equals(functionItem.getOptionType())) {
                        Intent intent = StartActivityTools.getActivityIntent(ApplyCardDetailActivity.this, "CardRemindConfigActivity");
                        intent.putExtra("cardInfo", cardInfo);
                        startActivity(intent);
                    } else {


                        // Entries that reach this cast are the task actions from cardInfo or the
                        // delegation entry built in setDataToView; a null object makes the click
                        // do nothing.
                        TaskActionEntity taskActionEntity = (TaskActionEntity) functionItem.getObject();

                        if (taskActionEntity != null) {

                            // Button id "1005" with link type "1" runs a server-side flow instead
                            // of opening a screen; the arguments come as JSON in actionArgs.
                            if ("1005".equals(taskActionEntity.getButtonId()) && "1".equals(taskActionEntity.getLinkResourceType())) {

                                String actionArgs = taskActionEntity.getActionArgs();

                                try {
                                    JSONObject jsonObject = new JSONObject(actionArgs);

                                    // getString throws JSONException when a key is missing, so an
                                    // action without instantRoute or menuId ends in the catch
                                    // block and sends nothing.
                                    String instantRoute = jsonObject.getString("instantRoute");
                                    String menuId = jsonObject.getString("menuId");
                                    if (!StringUtils.isBlank(instantRoute) && !StringUtils.isBlank(menuId)) {
                                        // instantRoute 动态路由 menuId 菜单id 调流程执行接口

                                        Map<String, String> header = XietongApplication.getAppImp().getHeader();
                                        Map<String, String> params = new LinkedMap();
                                        params.put("menuId", menuId);
                                        params.put("taskId", cardInfo.getTaskId());
                                        JSONObject jsonObjectParam = new JSONObject(params);
                                        // The flow request posts a JSON body containing the menu
                                        // id and the card's task id.
                                        CardRequestApi.executeFlow(new ConfigServer() {

                                            @Override
                                            public String getServerUrl() {

                                                // The URL is built from the gateway, the route from
                                                // actionArgs and a fixed path; for example, gateway
                                                // G and route R give
                                                // G/erp/R/auth/business/executeFlow.
                                                return user.getBusinessGatewayUrl() + "/erp/" + instantRoute + "/auth/business/executeFlow";
                                            }
                                        }, header, jsonObjectParam, new RequestListener<BaseResponse<Map<String, String>, String>>() {
                                            @Override
                                            public void requestCallBack(BaseResponse<Map<String, String>, String> response) {

                                                if (response != null && response.isVaild()) {

                                                    // A successful flow reloads the card so buttons and
                                                    // status reflect the new state; failures are silent.
                                                    getCardInfo();
                                                }
                                            }
                                        });
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            } else if ("0".equals(taskActionEntity.getMobileUrlType())) {

                                // Type "0" opens an H5 page: the remote URL is the default and a
                                // downloaded local package replaces it when present.
                                String taskH5FormUrl = taskActionEntity.getActionH5Url();

                                String h5PackageIdentifyName = taskActionEntity.getActionH5LocalKey();
                                String mainH5Path = taskActionEntity.getActionH5LocalUrl();


                                //获取建模流程表单地址
                                CheckH5VersionEntity h5Entity = DbCheckH5VersionService.getInstance(XietongApplication.getAppImp().getApplication(), CheckH5VersionEntity.class).getH5Entity(h5PackageIdentifyName);


                                // A local package is used only when its version record exists and
                                // both the package key and release version are non-blank.
                                if (h5Entity != null) {

                                    String releaseVersion = h5Entity.getReleaseVersion();
                                    if (!StringUtils.isBlank(h5PackageIdentifyName) && !StringUtils.isBlank(releaseVersion)) {

                                        String h5PackageUrl = h5PackageIdentifyName + "/" + releaseVersion;
                                        String defaultSaveRootPath = FileDownloadUtils.getDefaultSaveRootPath();

                                        // The package folder is <download
                                        // root>/localhtml/<key>/<version>; for key K and version 3
                                        // it is root/localhtml/K/3.
                                        String defaultTargetFilePath = defaultSaveRootPath + "/localhtml/" + h5PackageUrl;

                                        String path = FileDownloadUtils.getTargetFilePath(defaultTargetFilePath, false, null);

                                        File file = new File(path);
                                        if (file.exists()) {

                                            taskH5FormUrl = "file:///" + path + "/" + mainH5Path;

                                            LogUtils.paintE(true, "本地文件存在，taskH5FormUrl=" + taskH5FormUrl, this);
                                        }
                                    }

                                }

                                // The card id is appended as the last path segment whenever there
                                // is a URL, whether it is local or remote.
                                taskH5FormUrl = StringUtils.isBlank(taskH5FormUrl) ? taskH5FormUrl : taskH5FormUrl + "/" + cardId;


                                // A blank URL, from neither a remote URL nor a local package,
                                // shows a toast instead of opening the web view.
                                if (!StringUtils.isBlank(taskH5FormUrl)) {
                                    Intent intent = StartActivityTools.getActivityIntent(ApplyCardDetailActivity.this, "MyWebViewActivity");
                                    intent.putExtra("url", taskH5FormUrl);
                                    intent.putExtra("showNativeActionbar", "0");

                                    startActivity(intent);

                                } else {

                                    ToastUtil.showToast(ApplyCardDetailActivity.this, "暂未开放");
                                }

                            } else if ("1".equals(taskActionEntity.getMobileUrlType())) {


                                // Type "1" opens native screens; only the "TaskApproval" and
                                // "TaskDelegation" action URLs are handled, and any other value
                                // does nothing.
                                if ("TaskApproval".equals(taskActionEntity.getActionUrl())) {

                                    Intent intent = StartActivityTools.getActivityIntent(ApplyCardDetailActivity.this, "ApproveCreateActivity");
                                    intent.putExtra("cardId", cardId);
                                    startActivity(intent);

                                } else if ("TaskDelegation".equals(taskActionEntity.getActionUrl())) {

                                    // Delegation creates a new card whose parent is this card,
                                    // passed as "parentCardId".
                                    Intent intent = StartActivityTools.getActivityIntent(ApplyCardDetailActivity.this, "CardCreateActivity");
                                    intent.putExtra("parentCardId", cardInfo.getTaskId());
                                    startActivity(intent);
                                }
                            }

                        }


                    }

                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        linear_trace_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTraceImgData();
            }
        });

        cardImageAdapter.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {


                // Each image gets its viewing URL, built from the gateway and file id, before the
                // preview dialog opens at the tapped position.
                List<FileEntity> list = cardImageAdapter.getList();
                for (FileEntity fileEntity : list) {
                    fileEntity.setShowPath(CardRequestApi.getCardAttachmentImg(user.getBusinessGatewayUrl(), fileEntity.getFileId()));
                }
                // 图片预览
                PictureShowDialog pictureShowDialog = new PictureShowDialog(ApplyCardDetailActivity.this, cardImageAdapter.getList(), false, position);
                pictureShowDialog.tipShow(null);


            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });


        tv_trace_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Same toggle pattern as the other sections: the list's visibility flips and the
                // arrow icon follows, down when hidden and up when shown.
                if (listview_apply_card_instant_trace.getVisibility() == View.VISIBLE) {
                    listview_apply_card_instant_trace.setVisibility(View.GONE);
                    iv_card_trace_list_status.setImageResource(R.drawable.unification_xietong_module_down);
                } else {
                    listview_apply_card_instant_trace.setVisibility(View.VISIBLE);
                    iv_card_trace_list_status.setImageResource(R.drawable.unification_xietong_module_up);
                }

            }
        });

        linear_card_approve_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the approval list and its arrow icon.
                if (listview_card_approve_list.getVisibility() == View.VISIBLE) {
                    listview_card_approve_list.setVisibility(View.GONE);
                    iv_card_approve_list_status.setImageResource(R.drawable.unification_xietong_module_down);
                } else {
                    listview_card_approve_list.setVisibility(View.VISIBLE);
                    iv_card_approve_list_status.setImageResource(R.drawable.unification_xietong_module_up);
                }
            }
        });
        listview_card_approve_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Approval rows are maps; the tapped row goes to the delete-approval dialog
                // unchanged.
                Map<String, Object> objectMap = (Map<String, Object>) parent.getAdapter().getItem(position);

                CardDelApproveDialog cardDelApproveDialog = new CardDelApproveDialog(ApplyCardDetailActivity.this, objectMap);
                cardDelApproveDialog.tipShow();
            }
        });

        listview_card_session_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps are ignored until the card has loaded, because the chat screen is also
                // handed cardInfo.
                if (cardInfo != null) {

                    ImRecord imRecord = (ImRecord) parent.getAdapter().getItem(position);

                    Intent intent = StartActivityTools.getActivityIntent(ApplyCardDetailActivity.this, "ChatActivity");


                    // Session details are passed through ExtraDataUtil under the key
                    // "ChatActivity" rather than as intent extras, and bridgeData is stored as
                    // null for each open.
                    ExtraDataUtil.getInstance().put("ChatActivity", "userListMap", imRecord.getUserListMap());
                    ExtraDataUtil.getInstance().put("ChatActivity", "businessType", "taskChat");
                    ExtraDataUtil.getInstance().put("ChatActivity", "sessionId", imRecord.getSessionId());
                    ExtraDataUtil.getInstance().put("ChatActivity", "sessionType", imRecord.getSessionType());
                    ExtraDataUtil.getInstance().put("ChatActivity", "sessionName", imRecord.getSessionName());
                    ExtraDataUtil.getInstance().put("ChatActivity", "userSessionId", imRecord.getUserSessionId());
                    ExtraDataUtil.getInstance().put("ChatActivity", "bridgeData", null);

                    ExtraDataUtil.getInstance().put("ChatActivity", "cardInfo", cardInfo);

                    startActivity(intent);


                }

            }
        });


        linear_card_session_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the chat session list and its arrow icon.
                if (listview_card_session_list.getVisibility() == View.VISIBLE) {
                    listview_card_session_list.setVisibility(View.GONE);
                    iv_card_session_list_status.setImageResource(R.drawable.unification_xietong_module_down);
                } else {
                    listview_card_session_list.setVisibility(View.VISIBLE);
                    iv_card_session_list_status.setImageResource(R.drawable.unification_xietong_module_up);
                }
            }
        });
        linear_card_evaluate_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the evaluation list and its arrow icon.
                if (listview_card_evaluate_list.getVisibility() == View.VISIBLE) {
                    listview_card_evaluate_list.setVisibility(View.GONE);
                    iv_card_evaluate_list_status.setImageResource(R.drawable.unification_xietong_module_down);
                } else {
                    listview_card_evaluate_list.setVisibility(View.VISIBLE);
                    iv_card_evaluate_list_status.setImageResource(R.drawable.unification_xietong_module_up);
                }
            }
        });


        linear_card_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the extra card information view and its arrow icon.
                if (card_other_info_view.getVisibility() == View.VISIBLE) {
                    card_other_info_view.setVisibility(View.GONE);
                    iv_card_status.setImageResource(R.drawable.unification_xietong_module_down);
                } else {
                    card_other_info_view.setVisibility(View.VISIBLE);
                    iv_card_status.setImageResource(R.drawable.unification_xietong_module_up);
                }
            }
        });


        linear_card_report_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the report container and its arrow icon.
                if (linear_report_card_root.getVisibility() == View.VISIBLE) {
                    linear_report_card_root.setVisibility(View.GONE);
                    iv_card_report_list_status.setImageResource(R.drawable.unification_xietong_module_down);
                } else {
                    linear_report_card_root.setVisibility(View.VISIBLE);
                    iv_card_report_list_status.setImageResource(R.drawable.unification_xietong_module_up);
                }

            }
        });
    }


    /**
     * Opens the evaluation editor for this card id; the new evaluation appears only after a later
     * reload of getEvaluateList.
     */
    private void createEvaluate() {


        Intent intent = StartActivityTools.getActivityIntent(this, "EvaluateCreateActivity");
        intent.putExtra("cardId", cardId);


        context.startActivity(intent);
    }


    /**
     * Uses request code 1009, which onActivityResult matches to upload the returned path as an
     * image or a plain file.
     */
    private void startFilePick() {


        Intent intent = StartActivityTools.getActivityIntent(this, "FilePickActivity");
        ((Activity) context).startActivityForResult(intent, 1009);
    }


    /**
     * Uses request code 1012 with single selection, so onActivityResult reads only the first
     * returned path.
     */
    private void TakePicture() {

        Intent intent = StartActivityTools.getActivityIntent(this, "ImagePickerActivity");

        intent.putExtra("singleSelect", true);
        startActivityForResult(intent, 1012);
    }

    /**
     * Starts the system camera, writing to a new file whose path is kept in mFilePath for upload
     * under request code 1018.
     */
    private void TakeCamera() {

        // Without external storage there is nowhere to write the photo, so the method returns
        // without feedback.
        if (!LDFileAccessor.isExistExternalStore()) {
            return;
        }

        File imgUrl = LDFileAccessor.getCurrentTimeFilePath();

        if (imgUrl != null) {
            //使用成员变量 将拍照保存图片的路径记录下
            mFilePath = imgUrl.getPath();

            Intent pickIntent = new Intent();

            Uri uri = null;
            //判断当前系统版本是否是大于24，android 7.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                pickIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                uri = FileProvider.getUriForFile(
                        this,
                        this.getPackageName() + ".provider",
                        imgUrl);

            } else {
                uri = Uri.fromFile(imgUrl);

            }

            if (uri != null) {
                pickIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                pickIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Because EXTRA_OUTPUT is set, the camera writes to the given file and the result
                // intent carries no image, which is why mFilePath is kept.
                startActivityForResult(pickIntent, 1018);
            }
        }
    }


    /**
     * Replaces all images in the grid with the given list rather than appending.
     */
    private void setPhoto(List<FileEntity> list) {

        cardImageAdapter.clear();
        cardImageAdapter.addData(list);
    }


    /**
     * Fetches the process trace image as a string, decodes it to a bitmap and shows it full
     * screen.
     */
    private void getTraceImgData() {

        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("cardId", cardId);

        CardRequestApi.getCardApplyTraceImgData(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // Same server choice as the other read requests: baseUrl when set, otherwise the
                // user's business gateway URL.
                return StringUtils.isBlank(baseUrl) ? user.getBusinessGatewayUrl() : baseUrl;
            }
        }, header, params, new RequestListener<BaseResponse<String, String>>() {
            @Override
            public void requestCallBack(BaseResponse<String, String> response) {
                if (response != null && response.isVaild()) {
                    String viewImg = response.getData();
                    if (!StringUtils.isEmpty(viewImg)) {

                        // Text up to and including the first comma is dropped, so "prefix,PAYLOAD"
                        // decodes PAYLOAD; with no comma, indexOf gives -1, the start becomes 0
                        // and the whole string is decoded.
                        Bitmap bitmap = BitmapUtil.stringtoBitmap(viewImg.substring(viewImg.indexOf(",") + 1));

                        if (bitmap != null) {

                            // The decoded image is drawn over a black background; when decoding
                            // fails the null bitmap is still added to the list.
                            bitmap = BitmapUtil.drawBg4Bitmap(Color.BLACK, bitmap);
                        }


                        List<Bitmap> bitmaps = new ArrayList<>();
                        bitmaps.add(bitmap);
                        PictureShowDialog pictureShowDialog = new PictureShowDialog(ApplyCardDetailActivity.this, false, bitmaps, 0);
                        pictureShowDialog.tipShow();
                    }
                }
            }
        });
    }

    /**
     * Loads the card's members and hands them to addCardMem.
     */
    private void getCardMemberList() {

        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("cardId", cardId);

        CardRequestApi.getCardMembersList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return StringUtils.isBlank(baseUrl) ? user.getBusinessGatewayUrl() : baseUrl;
            }
        }, header, params, new RequestListener<CardMemberResponse>() {
            @Override
            public void requestCallBack(CardMemberResponse cardMemberResponse) {

                if (cardMemberResponse != null && cardMemberResponse.isVaild()) {

                    addCardMem(cardMemberResponse.getData());

                }
            }
        });
    }

    /**
     * Builds a map of existing members keyed by identity id, marking each with exitFlag "1" and a
     * display label for its user type, and then opens the user picker in identity mode; it does
     * nothing while cardInfo is null.
     */
    private void addCardMem(List<Member> data) {


        if (cardInfo != null) {
            Intent intent = StartActivityTools.getActivityIntent(this, "PickUserListActivity");

            Map<String, Object> userListMap = new LinkedMap();

            for (Member member : data) {

                Map map = MapUtil.convertObjectToMap(member);
                map.put("exitFlag", "1");//已经存在
                String user_type = member.getUserType();
                map.put("user_type", member.getUserType());

                // User types "1" to "5" each get a fixed label; any other value leaves
                // user_type_name unset.
                if ("1".equals(user_type)) {
                    map.put("user_type_name", "创建者");
                } else if ("2".equals(user_type)) {
                    map.put("user_type_name", "执行者");
                } else if ("3".equals(user_type)) {
                    map.put("user_type_name", "跟踪者");
                } else if ("4".equals(user_type)) {
                    map.put("user_type_name", "报告者");

                } else if ("5".equals(user_type)) {
                    map.put("user_type_name", "审批人");
                }

                // Keying by identity id means two members sharing an identity id leave only the
                // later entry.
                userListMap.put(member.getIdentityId(), map);
            }


            intent.putExtra("clearFlag", true);
            intent.putExtra("bussinessType", "task_detail_add_user");

            intent.putExtra("operType", "identity");

            startActivity(intent);
        }


    }


    /**
     * Loads the card detail and, in parallel, the image and file attachments, chat sessions and
     * reminders; these side requests do not wait for the detail response.
     */
    private void getCardInfo() {

        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("cardId", cardId);


        // With no card id the loading dialog is closed and the empty state is shown before any
        // request is made, so none of the side lists load either.
        if (StringUtils.isEmpty(cardId)) {
            UIHelper.hideDialogForLoading();
            iv_card_info_no_data.setVisibility(View.VISIBLE);
            linear_card_data.setVisibility(View.GONE);
            return;
        }

        CardRequestApi.getApplyCardDetailInfo(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return StringUtils.isBlank(baseUrl) ? user.getBusinessGatewayUrl() : baseUrl;
            }
        }, header, params, new RequestListener<CardInfoResponse>() {
            @Override
            public void requestCallBack(CardInfoResponse cardInfoResponse) {
                getCardInfoSuccess(cardInfoResponse);
            }
        });

        // These calls run on every reload, including reloads from the "update_cardinfo" event, so
        // each of them clears or replaces its own data.
        getAttachmentImgList();
        getAttachmentFileList();
        getCardRecordList();
        card_remind_view.getCardRemindList(cardId);
    }

    /**
     * Closes the loading dialog and shows the data layout only when the response is valid with a
     * non-null payload; a null response, an invalid one or an empty payload each show the
     * empty-state image.
     */
    private void getCardInfoSuccess(CardInfoResponse response) {
        UIHelper.hideDialogForLoading();
        if (response != null) {
            if (response.isVaild()) {
                cardInfo = response.getData();
                if (cardInfo != null) {
                    iv_card_info_no_data.setVisibility(View.GONE);
                    linear_card_data.setVisibility(View.VISIBLE);
                    setDataToView();
                } else {
                    iv_card_info_no_data.setVisibility(View.VISIBLE);
                    linear_card_data.setVisibility(View.GONE);
                    ToastUtil.showToast(this, response.getMessage());
                }

            } else {
                iv_card_info_no_data.setVisibility(View.VISIBLE);
                linear_card_data.setVisibility(View.GONE);
            }

        } else {
            iv_card_info_no_data.setVisibility(View.VISIBLE);
            linear_card_data.setVisibility(View.GONE);

        }
    }


    /**
     * Fetches the report page base address through the "report_h5_url" code and puts a report view
     * in the report container.
     */
    private void getReportUrl() {


        Map<String, String> header = XietongApplication.getAppImp().getHeader();

        Map<String, String> params = new LinkedMap();
        params.put("code", "report_h5_url");

        CommonRequestApi.getValueByCode(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return StringUtils.isBlank(baseUrl) ? user.getBusinessGatewayUrl() : baseUrl;
            }
        }, header, params, new RequestListener<BaseResponse<String, String>>() {
            @Override
            public void requestCallBack(BaseResponse<String, String> response) {

                if (response != null && response.isVaild()) {

                    // Clearing first keeps reloads from stacking more report views.
                    linear_report_card_root.removeAllViews();

                    ApplyCardView applyCardView = new ApplyCardView(ApplyCardDetailActivity.this);
                    applyCardView.setCardInfoData("报告", cardInfo, "type_report");
                    linear_report_card_root.addView(applyCardView);

                    String data = response.getData();
                    // The URL is the returned base, then the task id, a slash and the URL-encoded
                    // token; base B/, task 42 and token T give B/42/T.
                    String reportUrl = data + cardInfo.getTaskId() + "/" + Uri.encode(XietongApplication.getAppImp().getToken());
                    applyCardView.setData(reportUrl);
                }
            }
        });
    }


    /**
     * 设置数据
     */
    private void setDataToView() {


        // The option bar is rebuilt from scratch on each load. The numeric third argument is the
        // item's position (size + 1), so the first item gets 1.
        cardDetailOptionListAdapter.clear();
        List<FunctionItem> cardOptionList = new ArrayList<>();
        cardOptionList.add(new FunctionItem(-1, "沟通", cardOptionList.size() + 1, cardInfo));

        // Template "1002" gets no evaluation button and its evaluation section is hidden; every
        // other template shows the button and loads evaluations.
        if (!"1002".equals(cardInfo.getTaskTemplate())) {

            cardOptionList.add(new FunctionItem(-1, "评价", cardOptionList.size() + 1, cardInfo));
            getEvaluateList();
        } else {

            linear_card_evaluate.setVisibility(View.GONE);
        }
        // The reminder entry carries the option type "remind" instead of a position, which routes
        // its click to the reminder settings screen.
        cardOptionList.add(new FunctionItem(-1, "提醒", "remind", cardInfo));


        if (cardInfo.getTaskActionList() != null) {

            for (TaskActionEntity taskActionEntity : cardInfo.getTaskActionList()) {

                cardOptionList.add(new FunctionItem(-1, taskActionEntity.getActionName(), cardOptionList.size() + 1, taskActionEntity));
            }
        }

        // A delegation entry is always appended last, built locally with action URL
        // "TaskDelegation" and type "1" so the click handler opens card creation with this card as
        // parent.
        TaskActionEntity taskActionEntity = new TaskActionEntity();
        taskActionEntity.setActionName("委托");
        taskActionEntity.setActionUrl("TaskDelegation");
        taskActionEntity.setMobileUrlType("1");
        taskActionEntity.setTaskId(cardId);
        cardOptionList.add(new FunctionItem(-1, "委托", cardOptionList.size() + 1, taskActionEntity));

        // Up to four options are shown as they are; with more, the first three are shown and a
        // "more" item holds a subList view of the rest. For example, with six options the bar
        // shows three plus "more" holding three.
        if (cardOptionList.size() > 4) {
            cardDetailOptionListAdapter.addData(cardOptionList.subList(0, 3));
            FunctionItem functionItem = new FunctionItem(R.drawable.more_gray, "更多", "more", cardOptionList.subList(3, cardOptionList.size()));
            cardDetailOptionListAdapter.addData(functionItem);
        } else {
            cardDetailOptionListAdapter.addData(cardOptionList);
        }

        tvcardTitle.setText(cardInfo.getTaskTitle());

        card_base_info_view.setData(cardInfo);

        // Only template "1001" allows title editing and keeps the description view; the others
        // lock the title and hide the description.
        if ("1001".equals(cardInfo.getTaskTemplate())) {
            card_base_info_view.setTitleEdit(true);
        } else {
            card_base_info_view.setTitleEdit(false);


            card_base_info_view.hideDescView();
        }

        card_other_info_view.setData(cardInfo);


        // Task type "02" shows the trace section, and its entries load only when the card has a
        // scene instance id.
        if ("02".equals(cardInfo.getTaskType())) {

            linear_trace.setVisibility(View.VISIBLE);

            if (!StringUtils.isEmpty(cardInfo.getSceneInstantId())) {
                getCardInstantTraceList(cardInfo.getSceneInstantId());

            }

        } else {
            linear_trace.setVisibility(View.GONE);
        }


        card_delegation_list_view.setDataCardInfo(cardInfo);



        // Run here as well as in the attachment callbacks, since those responses may arrive before
        // or after this one.
        setStatus();

        // The report section is shown only when hasReportRecord is "1", and the report URL is then
        // fetched separately.
        if ("1".equals(cardInfo.getHasReportRecord())) {
            linear_card_report.setVisibility(View.VISIBLE);
            getReportUrl();
        } else {
            linear_card_report.setVisibility(View.GONE);
        }


        // The apply-form container is cleared on each load so that reloads add only one form view.
        linear_apply_card_root.removeAllViews();

        // Template "1001" gets no apply form; the other templates choose a native view by
        // androidRoute or fall back to an H5 form.
        if (!"1001".equals(cardInfo.getTaskTemplate())) {


            String androidRoute = cardInfo.getAndroidRoute();
            String linkArgsValue = cardInfo.getLinkArgsValue();

            JsonValidator jsonValidator = new JsonValidator();

            // Each native route adds its view and, when linkArgsValue is a JSON object, passes its
            // "businessId" to the view's own loader; a non-JSON value leaves the view added but
            // unfilled.
            if ("buka".equals(androidRoute)) {

                ApplyBukaView applyBukaView = new ApplyBukaView(this);
                linear_apply_card_root.addView(applyBukaView);
                // A JSON object without "businessId" makes getString throw, which the catch block
                // only logs.
                if (jsonValidator.isJsonObject(linkArgsValue)) {

                    try {
                        JSONObject jsonObject = new JSONObject(linkArgsValue);
                        String key = jsonObject.getString("businessId");
                        applyBukaView.getApplyBukaInfo(key);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

            } else if ("xiaojia".equals(androidRoute)) {

                ApplyXiaojiaView applyXiaojiaView = new ApplyXiaojiaView(this);
                linear_apply_card_root.addView(applyXiaojiaView);

                if (jsonValidator.isJsonObject(linkArgsValue)) {

                    try {
                        JSONObject jsonObject = new JSONObject(linkArgsValue);
                        String key = jsonObject.getString("businessId");

                        applyXiaojiaView.getApplyXiaojiaInfo(key);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

            } else if ("qingjia".equals(androidRoute)) {

                ApplyQingjiaView applyQingjiaView = new ApplyQingjiaView(this);
                linear_apply_card_root.addView(applyQingjiaView);

                if (jsonValidator.isJsonObject(linkArgsValue)) {

                    try {
                        JSONObject jsonObject = new JSONObject(linkArgsValue);
                        String key = jsonObject.getString("businessId");
                        applyQingjiaView.getApplyQingjiaInfo(key);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

            } else if ("waichu".equals(androidRoute)) {

                ApplyOutView applyOutView = new ApplyOutView(this);
                linear_apply_card_root.addView(applyOutView);

                if (jsonValidator.isJsonObject(linkArgsValue)) {

                    try {
                        JSONObject jsonObject = new JSONObject(linkArgsValue);
                        String key = jsonObject.getString("businessId");
                        applyOutView.getApplyOutInfo(key);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            } else if ("jiaban".equals(androidRoute)) {

                ApplyExtraWorkView applyExtraWorkView = new ApplyExtraWorkView(this);
                linear_apply_card_root.addView(applyExtraWorkView);

                if (jsonValidator.isJsonObject(linkArgsValue)) {
                    try {
                        JSONObject jsonObject = new JSONObject(linkArgsValue);
                        String key = jsonObject.getString("businessId");
                        applyExtraWorkView.getApplyExtraworkInfo(key);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            } else if ("chuchai".equals(androidRoute)) {


                ApplyBussinessTripView applyBussinessTripView = new ApplyBussinessTripView(this);
                linear_apply_card_root.addView(applyBussinessTripView);

                if (jsonValidator.isJsonObject(linkArgsValue)) {

                    try {
                        JSONObject jsonObject = new JSONObject(linkArgsValue);
                        String key = jsonObject.getString("businessId");
                        applyBussinessTripView.getApplyBussinessTipInfo(key);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            } else {

                // Routes with no native view use the H5 form URL, preferring a downloaded local
                // package in the same way as the option click handler.
                String taskH5FormUrl = cardInfo.getTaskH5FormUrl();

                String h5PackageIdentifyName = cardInfo.getTaskH5LocalKey();
                String mainH5Path = cardInfo.getTaskH5LocalUrl();


                //获取建模流程表单地址
                CheckH5VersionEntity h5Entity = DbCheckH5VersionService.getInstance(XietongApplication.getAppImp().getApplication(), CheckH5VersionEntity.class).getH5Entity(h5PackageIdentifyName);


                if (h5Entity != null) {

                    String releaseVersion = h5Entity.getReleaseVersion();


                    if (!StringUtils.isBlank(h5PackageIdentifyName) && !StringUtils.isBlank(releaseVersion)) {

                        String h5PackageUrl = h5PackageIdentifyName + "/" + releaseVersion;
                        String defaultSaveRootPath = FileDownloadUtils.getDefaultSaveRootPath();

                        String defaultTargetFilePath = defaultSaveRootPath + "/localhtml/" + h5PackageUrl;

                        String path = FileDownloadUtils.getTargetFilePath(defaultTargetFilePath, false, null);

                        File file = new File(path);
                        if (file.exists()) {

                            taskH5FormUrl = "file:///" + path + "/" + mainH5Path;

                            LogUtils.paintE(true, "本地文件存在，taskH5FormUrl=" + taskH5FormUrl, this);
                        }
                    }

                }

                if (!StringUtils.isBlank(taskH5FormUrl)) {

                    // The encoded token and the task id are appended; for URL U, token T and task
                    // 42 the result is U/T?taskId=42. When the URL is blank nothing is added and
                    // the container keeps its current visibility.
                    taskH5FormUrl = taskH5FormUrl + "/" + Uri.encode(XietongApplication.getAppImp().getToken()) + "?taskId=" + cardInfo.getTaskId();
                    linear_apply_card_root.setVisibility(View.VISIBLE);


                    ApplyCardView applyCardView = new ApplyCardView(this);
                    applyCardView.setCardInfoData("表单", cardInfo, "type_applyForm");

                    linear_apply_card_root.addView(applyCardView);
                    applyCardView.setData(taskH5FormUrl);

                }


            }

        }


        // The approval section appears only for a non-empty approval list; its adapter is cleared
        // first so reloads replace the rows.
        if (cardInfo.getApprovalList() != null && cardInfo.getApprovalList().size() > 0) {

            linear_card_approve.setVisibility(View.VISIBLE);
            cardNormalApproveListAdapter.clear();
            cardNormalApproveListAdapter.addData(cardInfo.getApprovalList());
        } else {
            linear_card_approve.setVisibility(View.GONE);
        }

    }

    /**
     * Loads the trace entries for a scene instance into the trace list.
     */
    private void getCardInstantTraceList(String sceneInstantId) {

        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("sceneInstantId", sceneInstantId);

        CardRequestApi.getApplyCardInstantTraceList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return StringUtils.isBlank(baseUrl) ? user.getBusinessGatewayUrl() : baseUrl;
            }
        }, header, params, new RequestListener<ApplyCardInstantTraceResponse>() {
            @Override
            public void requestCallBack(ApplyCardInstantTraceResponse applyCardInstantTraceResponse) {

                if (applyCardInstantTraceResponse != null && applyCardInstantTraceResponse.isVaild()) {
                    // The list is cleared only on a valid response, so a failed request keeps the
                    // previous entries.
                    cardInstantTraceListAdapter.clear();
                    if (applyCardInstantTraceResponse.getData() != null) {

                        cardInstantTraceListAdapter.addData(applyCardInstantTraceResponse.getData().getTraceList());
                    }

                }
            }
        });
    }

    /**
     * Unregistering matches the registration in onCreate, and the two edit fields of the base info
     * view lose focus before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        card_base_info_view.getCardTitleEdit().clearFocus();
        card_base_info_view.getCardDescEdit().clearFocus();

        super.onDestroy();
    }

    /**
     * With this EventBus library, the onEventMainThread name means events are delivered on the UI
     * thread, so the handlers can touch views directly.
     */
    public void onEventMainThread(EventBusObject eventBusObject) {
        if ("update_cardinfo".equals(eventBusObject.getType())) {

            // Reloads the card and then tells card lists elsewhere to refresh; this activity's own
            // edits post "update_cardinfo" to reach this branch.
            getCardInfo();

            EventBus.getDefault().post(new EventBusObject("update_card_list"));
        } else if ("finish_carddetail_view".equals(eventBusObject.getType())) {


            finish();
        } else if ("finish_archived_card_detail".equals(eventBusObject.getType())) {


        } else if ("card_detail_select_user_in_organ".equals(eventBusObject.getType())) {

            getCardInfo();
        } else if ("update_card_img_list".equals(eventBusObject.getType())) {

            getAttachmentImgList();
        } else if ("notification_card_form_view".equals(eventBusObject.getType())) {

            // Toggles the apply-form container between visible and gone on each event.
            if (linear_apply_card_root.getVisibility() == View.VISIBLE) {

                linear_apply_card_root.setVisibility(View.GONE);
            } else {
                linear_apply_card_root.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * Sends one field change for this card as JSON {"id": cardId, paramKey: value}; success is
     * reported by posting "update_cardinfo", which reloads the screen.
     */
    private void updateCard(Object dateSelected) {

        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, Object> params = new LinkedMap();

        // A null date shows a toast and sends nothing, and an empty paramKey returns with no
        // feedback.
        if (dateSelected == null) {

            ToastUtil.showToast(context, "请设置有效值");
            return;
        }
        if (StringUtils.isEmpty(paramKey)) {
            return;
        }
        params.put("id", cardId);
        params.put(paramKey, dateSelected);

        JSONObject jsonObject = new JSONObject(params);

        CardRequestApi.updateCardInfo(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // Unlike the read requests, this update always uses the business gateway URL and
                // ignores baseUrl.
                return user.getBusinessGatewayUrl();
            }
        }, header, jsonObject, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                if (response != null) {
                    if (response.isVaild()) {
                        EventBus.getDefault().post(new EventBusObject("update_cardinfo"));


                    } else {
                        ToastUtil.showToast(ApplyCardDetailActivity.this, response.getMessage());
                    }
                } else {
                    ToastUtil.showToast(ApplyCardDetailActivity.this, "修改失败");
                }
            }
        });
    }


    /**
     * Loads the first page of evaluations, ten per page, into the evaluation list.
     */
    private void getEvaluateList() {

        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("taskId", cardId);
        params.put("pageNum", "1");
        params.put("pageSize", "10");

        CardRequestApi.getEvaluateListInCard(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return StringUtils.isBlank(baseUrl) ? user.getBusinessGatewayUrl() : baseUrl;
            }
        }, header, params, new RequestListener<CardEvaluateDataResponse>() {
            @Override
            public void requestCallBack(CardEvaluateDataResponse response) {

                if (response != null && response.isVaild()) {

                    if (response.getData() != null) {

                        commentEvaluateListAdapter.clear();

                        commentEvaluateListAdapter.addData(response.getData().getList());
                    }

                }

                // Visibility and the count label come from what the adapter holds, so after a
                // failed response the previous items and count stay; the count is that of the
                // loaded page, not a server total.
                if (commentEvaluateListAdapter.getCount() > 0) {

                    linear_card_evaluate.setVisibility(View.VISIBLE);

                    tv_card_evaluate_count.setText("" + commentEvaluateListAdapter.getCount());
                } else {

                    linear_card_evaluate.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * 获取图片
     */
    private void getAttachmentImgList() {


        // attachType "1" asks for image attachments; getAttachmentFileList uses "2" for files.
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("attachType", "1");
        params.put("taskId", cardId);

        CardRequestApi.getAttachmentListInCard(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return StringUtils.isBlank(baseUrl) ? user.getBusinessGatewayUrl() : baseUrl;
            }
        }, header, params, new RequestListener<CardAttachmentResponse>() {
            @Override
            public void requestCallBack(CardAttachmentResponse response) {

                if (response != null && response.isVaild()) {


                    // An empty or null image list clears the grid, so removed images disappear
                    // after a reload.
                    if (response.getData() == null || response.getData().size() == 0) {

                        cardImageAdapter.clear();
                        linear_attachment.setVisibility(View.GONE);
                    } else {

                        linear_attachment.setVisibility(View.VISIBLE);
                        setPhoto(response.getData());
                    }
                }

                // Runs even for a failed response, so the attachment block always reflects the
                // adapter counts.
                setStatus();
            }
        });


    }


    /**
     * 获取文件
     */
    private void getAttachmentFileList() {

        // Loads file attachments (attachType "2") into the file list and then recomputes the
        // attachment block.
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("attachType", "2");
        params.put("taskId", cardId);

        CardRequestApi.getAttachmentListInCard(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return StringUtils.isBlank(baseUrl) ? user.getBusinessGatewayUrl() : baseUrl;
            }
        }, header, params, new RequestListener<CardAttachmentResponse>() {
            @Override
            public void requestCallBack(CardAttachmentResponse cardAttachmentResponse) {

                if (cardAttachmentResponse != null && cardAttachmentResponse.isVaild()) {

                    // Files go through clear-then-add only when data is present; setStatus
                    // afterwards recomputes the sub-section visibility from the adapter counts.
                    if (cardAttachmentResponse.getData() == null || cardAttachmentResponse.getData().size() == 0) {
                        linear_attachment_file.setVisibility(View.GONE);
                    } else {
                        linear_attachment_file.setVisibility(View.VISIBLE);

                        attachmentFileListAdapter.clear();
                        attachmentFileListAdapter.addData(cardAttachmentResponse.getData());
                    }

                }


                setStatus();
            }
        });


    }


    /**
     * Shows the whole attachment block when files plus images is non-zero, then shows each
     * sub-section only if it has items; for example, 0 files and 3 images show the block and the
     * image grid and hide the file list.
     */
    private void setStatus() {
        if (attachmentFileListAdapter.getCount() + cardImageAdapter.getItemCount() != 0) {
            linear_card_fujian.setVisibility(View.VISIBLE);

            if (attachmentFileListAdapter.getCount() == 0) {
                linear_attachment_file.setVisibility(View.GONE);

            } else {
                linear_attachment_file.setVisibility(View.VISIBLE);

            }

            if (cardImageAdapter.getItemCount() == 0) {
                linear_attachment.setVisibility(View.GONE);

            } else {
                linear_attachment.setVisibility(View.VISIBLE);

            }
        } else {
            linear_card_fujian.setVisibility(View.GONE);
        }
    }


    /**
     * Called by the file adapter after a deletion so the block hides once nothing is left.
     */
    @Override
    public void onDeleteFile(int position) {
        setStatus();
    }

    /**
     * Routes picker results by request code to uploadFile; code 1018 comes from TakeCamera, 1012
     * from TakePicture and 1009 from startFilePick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // The camera result carries no path, so the file recorded in mFilePath is uploaded as an
        // image.
        if (resultCode == RESULT_OK && requestCode == 1018) {
            uploadFile(mFilePath, true);
        }
        if (requestCode == 1012) {


            // The image picker returns its selection as a string list under "data", and this
            // branch returns when the result intent is null.
            if (data == null) return;

            List<String> selectImagePaths = new ArrayList<>();
            selectImagePaths = data.getStringArrayListExtra("data");


            // Only the first path is uploaded, matching the single-select request in TakePicture.
            uploadFile(selectImagePaths.get(0), true);

        }

        if (resultCode == RESULT_OK && requestCode == 1009) {
            String path = data.getStringExtra("data");

            // The extension check is case-insensitive through toLowerCase, so "Scan.JPG" uploads
            // as an image and "plan.pdf" as a file.
            if (path.toLowerCase().endsWith(".png") || path.toLowerCase().endsWith(".jpeg") || path.toLowerCase().endsWith(".jpg")) {

                uploadFile(path, true);
            } else {
                uploadFile(path, false);
            }

        }
    }

    /**
     * Uploads a file and, on success, registers it on the card; isCompress also decides the kind,
     * with true meaning image (attachType 1) and false meaning file (attachType 2).
     */
    private void uploadFile(String path, boolean isCompress) {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        UIHelper.showDialogForLoading(this, null, false);
        // The upload goes to the gateway URL plus the card upload path, with the file sent under
        // the form field "file".
        new UpLoadFileCommonTask(this, user.getBusinessGatewayUrl() + CardHttpConfig.CARD_UPLOAD_FILE, header, null, null, "file", path, isCompress) {
            @Override
            public void onSuccess(String result) {
                UIHelper.hideDialogForLoading();


                Gson gson = new Gson();
                // The raw result is parsed into UploadFileResponse, and its data is turned into a
                // map that becomes the body of the follow-up add-attachment call.
                UploadFileResponse baseResponse = gson.fromJson(result, UploadFileResponse.class);


                if (baseResponse != null && baseResponse.isVaild()) {
                    Map data = MapUtil.convertObjectToMap(baseResponse.getData());

                    // The same flag that chose compression chooses the attachment type, so an
                    // uncompressed upload is always recorded as a file.
                    if (isCompress) {

                        addCardPhoto(data);
                    } else {

                        addAttachment(data);
                    }

                }
            }

            @Override
            public void onError() {
                UIHelper.hideDialogForLoading();
            }
        }.execute();
    }

    /**
     * Registers an uploaded image on the card using the upload's fields plus attachType "1" and
     * the task id.
     */
    private void addCardPhoto(Map<String, String> data) {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, Object> params = new LinkedMap();
        params.putAll(data);
        params.put("attachType", "1");
        params.put("taskId", cardId);
        // The "data" key from the upload response is removed so it is not sent with the attachment
        // record.
        params.remove("data");


        JSONObject jsonObject = new JSONObject(params);


        CardRequestApi.addAttachmentInCard(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, jsonObject, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse baseResponse) {

                // Closes the loading dialog again after the second request; a null response gives
                // no toast.
                UIHelper.hideDialogForLoading();

                if (baseResponse != null) {
                    if (baseResponse.isVaild()) {
                        // Success triggers a full reload through the event handler, which
                        // refreshes the image grid.
                        EventBus.getDefault().post(new EventBusObject("update_cardinfo"));

                    } else {
                        ToastUtil.showToast(ApplyCardDetailActivity.this, baseResponse.getMessage());
                    }
                }
            }
        });


    }


    /**
     * Registers an uploaded non-image file on the card using the upload's fields plus attachType
     * "2" and the task id, in the same way as addCardPhoto.
     */
    private void addAttachment(Map<String, String> data) {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, Object> params = new LinkedMap();
        params.putAll(data);
        params.put("attachType", "2");
        params.put("taskId", cardId);
        params.remove("data");


        JSONObject jsonObject = new JSONObject(params);


        CardRequestApi.addAttachmentInCard(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, jsonObject, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse baseResponse) {

                UIHelper.hideDialogForLoading();

                if (baseResponse != null) {
                    if (baseResponse.isVaild()) {
                        EventBus.getDefault().post(new EventBusObject("update_cardinfo"));

                    } else {
                        ToastUtil.showToast(ApplyCardDetailActivity.this, baseResponse.getMessage());
                    }
                }
            }
        });


    }


    /**
     * 查询所有群聊会话
     */
    private void getCardRecordList() {

        // Loads the chat sessions linked to this card; this is the only request here sent to the
        // message gateway.
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("cardId", cardId);

        ImRecordRequestApi.getImRecordList(new ConfigServer() {
                                               @Override
                                               public String getServerUrl() {
                                                   return user.getMessageGatewayUrl();
                                               }
                                           }, header, params,
                new RequestListener<RecordResponse>() {
                    @Override
                    public void requestCallBack(RecordResponse response) {

                        // The list is cleared before the response is checked, so a failed request
                        // empties it and the check below hides the section.
                        cardRecordListAdapter.clear();

                        if (response != null && response.isVaild()) {


                            cardRecordListAdapter.addData(response.getData());
                        }

                        // The session section is shown only when at least one session was loaded.
                        if (cardRecordListAdapter.getCount() > 0) {

                            linear_card_session.setVisibility(View.VISIBLE);

                        } else {

                            linear_card_session.setVisibility(View.GONE);

                        }
                    }
                }
        );
    }

}
