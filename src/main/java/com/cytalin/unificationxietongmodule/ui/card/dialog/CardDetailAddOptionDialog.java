/*
 * Shows a centred menu of options for adding things to one card, and sends each tap to another
 * screen, back to the caller, or to a server request. The constructor stores the card and loads
 * the logged-in user from the local user store. initView binds eleven option rows and then wires
 * their click handlers. Most rows close the dialog through tipCloseAndReturn with a string key
 * such as "expire_close". The label, working-hour and child-card rows start an activity by name
 * with the card's task id, and the inventory row posts a create request to the user's business
 * gateway.
 */
package com.cytalin.unificationxietongmodule.ui.card.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unificationapilibrary.card.CardRequestApi;
import com.cytalin.unificationapilibrary.card.entity.CardInfo;
import com.cytalin.unificationapilibrary.card.entity.LabelHistory;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationroot.event.EventBusObject;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.cytalin.unificationxietongmodule.ui.card.activity.AddLabelActivity;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

/**
 * 卡片新增选项
 */
public class CardDetailAddOptionDialog extends BaseDialog {


    /**
     * One row per option: each is bound in initView and given a handler in setListener, so a new
     * row needs both steps.
     */
    private LinearLayout linear_add_label;
    private LinearLayout linear_add_member;
    private LinearLayout linear_add_ccmember;
    private LinearLayout linear_add_expire;
    private LinearLayout linear_add_attachment;
    private LinearLayout linear_add_inventory;
    private LinearLayout linear_add_workinghour;

    private LinearLayout linear_add_pic;
    private LinearLayout linear_add_camera;
    private LinearLayout linear_add_plan_begin_time;
    private LinearLayout linear_add_child_card;


    /**
     * The card the options act on; every numbered handler returns early when it is null, and its
     * task id is what each started screen or request receives.
     */
    private CardInfo card;
    /**
     * The logged-in user, fetched once at construction by login name and password; its business
     * gateway URL is the server address used by createInvetory.
     */
    private DbUser user;
    public CardDetailAddOptionDialog(Context context, CardInfo card){
        super(context, R.layout.card_detail_add_option_dialog, R.style.unification_uilibrary_module_dialog_bottom_in, Gravity.CENTER,false,true);
        this.card = card;
        this.user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
    }

    @Override
    public void initView(View mContentView) {
        linear_add_label = mContentView.findViewById(R.id.linear_add_label);
        linear_add_member = mContentView.findViewById(R.id.linear_add_member);
        linear_add_ccmember = mContentView.findViewById(R.id.linear_add_ccmember);
        linear_add_expire = mContentView.findViewById(R.id.linear_add_expire);
        linear_add_attachment = mContentView.findViewById(R.id.linear_add_attachment);
        linear_add_inventory = mContentView.findViewById(R.id.linear_add_inventory);
        linear_add_workinghour = mContentView.findViewById(R.id.linear_add_workinghour);
        linear_add_pic = mContentView.findViewById(R.id.linear_add_pic);
        linear_add_camera = mContentView.findViewById(R.id.linear_add_camera);
        linear_add_plan_begin_time = mContentView.findViewById(R.id.linear_add_plan_begin_time);
        linear_add_child_card = mContentView.findViewById(R.id.linear_add_child_card);

        // Handlers are attached only after every findViewById above, because setListener
        // dereferences each row field.
        setListener();
    }

    private void setListener() {
        /** 添加标签 */
        linear_add_label.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card == null){
                    return;
                }
                // AddLabelActivity reads its starting selection from this shared static map, so
                // the map is emptied and then refilled with the card's current labels, keyed by
                // label id, before the activity starts; a card with labels of id 7 and 9 leaves
                // exactly keys 7 and 9, and a repeated id keeps only the later label.
                AddLabelActivity.labelMap.clear();
                for (LabelHistory labelHistory : card.getTaskLabelList()) {
                    AddLabelActivity.labelMap.put(labelHistory.getLabelId(), labelHistory);
                }

                // The activity is resolved by name through StartActivityTools and is told which
                // card to use through the cardId extra.
                Intent intent = StartActivityTools.getActivityIntent(mContext, "AddLabelActivity");
                intent.putExtra("cardId", card.getTaskId());
                mContext.startActivity(intent);
                tipClose();

            }
        }, null));

        linear_add_member.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card == null){
                    return;
                }
                // Member selection is not done in this dialog; it closes and passes the key
                // call_back_add_card_mem through tipCloseAndReturn.
                tipCloseAndReturn("call_back_add_card_mem");
            }
        }, null));

        linear_add_ccmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card == null){
                    return;
                }
            }
        });

        linear_add_workinghour.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card == null){
                    return;
                }
                // 预计工时
                Intent intent = StartActivityTools.getActivityIntent(mContext, "SetCardWorkingHourActivity");
                // SetCardWorkingHourActivity gets the card's task id under cardId, the same extra
                // key the label screen uses.
                intent.putExtra("cardId", card.getTaskId());
                mContext.startActivity(intent);
                tipClose();
            }
        }, null));


        /** 设置到期时间 */
        linear_add_expire.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card == null){
                    return;
                }
                // The expire and plan-begin rows differ only in the key passed on, expire_close
                // versus plan_begin_close, so whatever receives it must tell them apart by that
                // string.
                tipCloseAndReturn("expire_close");
            }
        },null));

        /** 设置计划开始时间 */
        linear_add_plan_begin_time.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card == null){
                    return;
                }
                tipCloseAndReturn("plan_begin_close");
            }
        },null));


        /** 清单 */
        linear_add_inventory.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card == null){
                    return;
                }
                // Unlike the other rows, this one leaves the dialog open here; createInvetory
                // closes it once the server answers.
                createInvetory();
            }
        },null));


        /** 图片 */
        linear_add_pic.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card == null){
                    return;
                }
                // The picture, camera and attachment rows each pass their own key through
                // tipCloseAndReturn: call_back_img, call_back_camera and call_back_select_file.
                tipCloseAndReturn("call_back_img");
            }
        },null));

        /** 拍照 */
        linear_add_camera.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card == null){
                    return;
                }
                tipCloseAndReturn("call_back_camera");
            }
        },null));

        /** 附件 */
        linear_add_attachment.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card == null){
                    return;
                }
                tipCloseAndReturn("call_back_select_file");
            }
        },null));
        /** 子卡片 */
        linear_add_child_card.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card == null){
                    return;
                }
                // 创建子卡片
                tipClose();
                // The dialog closes before the create screen starts, and the new card's parent is
                // passed as parentCardId rather than cardId.
                Intent intent = StartActivityTools.getActivityIntent(mContext, "CardCreateActivity");
                intent.putExtra("parentCardId", card.getTaskId());
                mContext.startActivity(intent);
            }
        },null));

    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is three quarters of DisplayUtil's screen width, truncated to int, so 1080 px
        // gives 810 px; height follows the content.
        params.width = (int)(DisplayUtil.widthPixels*0.75);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    /**
     * 创建清单
     */
    private void createInvetory() {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        // LinkedMap keeps insertion order, so the JSON body lists inventoryName before taskId;
        // every new inventory gets the fixed name 新清单 with no prompt.
        Map<String, Object> paramsMap = new LinkedMap();
        paramsMap.put("inventoryName", "新清单");
        paramsMap.put("taskId", card.getTaskId());
        JSONObject jsonObject = new JSONObject(paramsMap);
        // The ConfigServer is built inline so the request goes to the current user's business
        // gateway URL.
        CardRequestApi.createInvetoryInCard(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, jsonObject, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                // A null response only closes the dialog, with no message. A valid one posts
                // update_cardinfo on the default EventBus for its subscribers. An invalid one
                // shows the server's message, and the cast requires mContext to be an Activity. In
                // every case the dialog then closes.
                if (response != null) {
                    if (response.isVaild()) {
                        EventBus.getDefault().post(new EventBusObject("update_cardinfo"));
                    }else{
                        ToastUtil.showToast((Activity) mContext, response.getMessage());
                    }
                    tipClose();

                }else{
                    tipClose();
                }
            }
        });

    }


}
