/*
 * Builds, for one card, a vertical stack of rows for task status, labels, members, start time, end
 * time and spent time, each followed by a thin divider, and wires each row to the action that
 * edits it. setData rebuilds everything on each call and keeps the card for the two date update
 * methods. Those methods send the chosen date to the business gateway of the user loaded at
 * construction. Edits are not written into the rows directly: a successful change posts an
 * update_cardinfo event on the default EventBus, and the rows change only when setData is called
 * again.
 */
package com.cytalin.unificationxietongmodule.ui.card.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cytalin.commonunification.dialog.SelectDateDialog;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.card.CardRequestApi;
import com.cytalin.unificationapilibrary.card.entity.CardInfo;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.LineStyleView;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.titleleftview.NewTitleLeftView;
import com.cytalin.unificationroot.event.EventBusObject;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.cytalin.unificationxietongmodule.ui.card.dialog.CardDetailCardStatusDialog;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

public class CardOtherInfoView extends LinearLayout {

    private LinearLayout linear_parent;
    /**
     * Logged-in user read from the local database once in initView; its business gateway URL is
     * the target of both date update requests.
     */
    private DbUser user;
    /**
     * The update methods read this card's task id; they are reached only from click handlers
     * created in setData after this field is assigned.
     */
    private CardInfo card;

    public CardOtherInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.card_other_info_view, this);
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
        linear_parent = (LinearLayout) findViewById(R.id.linear_parent);
    }

    public void setData(final CardInfo card) {
        this.card = card;
        // Removes the rows from a previous call so rows and dividers are not stacked twice.
        this.linear_parent.removeAllViewsInLayout();
        if (!StringUtils.isEmpty(card.getTaskStatus())) {
            NewTitleLeftView statusView = new NewTitleLeftView(getContext());
            statusView.setLeftIcon(R.drawable.card_detail_status);
            // Maps the status code to its label: 1 to 4 pick the four named states, and any other
            // non-empty value, such as 5, falls through to the last label.
            String status = "待办";
            if ("1".equals(card.getTaskStatus())) {
                status = "待办";
            } else if ("2".equals(card.getTaskStatus())) {
                status = "进行中";
            } else if ("3".equals(card.getTaskStatus())) {
                status = "已完成";
            } else if ("4".equals(card.getTaskStatus())) {
                status = "挂起";
            } else {
                status = "领取";
            }
            statusView.setSelectType("任务状态: " + status, "");
            // Rows are 48dp tall, converted to pixels for this screen by dip2px; each divider
            // below is 1 pixel high with a left margin of 10 raw pixels, not dp.
            linear_parent.addView(statusView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), 48)));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = 10;
            LineStyleView lineStyleView = new LineStyleView(getContext());
            lineStyleView.setLine(params);
            linear_parent.addView(lineStyleView);
            statusView.setOnClickListener(new ClickProxy(500, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status dialog gets the whole card; when its callback returns
                    // success_update_cardinfo, an update event is posted so subscribers can reload
                    // the card, and any other result is ignored.
                    new CardDetailCardStatusDialog(getContext(), card).tipShow(
                            new BaseDialog.TipCallBack() {
                                @Override
                                public void tipCallBack(Object obj) {
                                    String result = (String) obj;
                                    if ("success_update_cardinfo".equals(result)) {
                                        EventBus.getDefault().post(new EventBusObject("update_cardinfo"));
                                    }
                                }
                            });
                }
            }, null));
        }


        // The labels and members sections appear only when their lists are non-null and non-empty;
        // the null check runs before size() so a missing list does not throw.
        if (card.getTaskLabelList() != null && card.getTaskLabelList().size() > 0) {
            CardLabelsView cardLabelsView = new CardLabelsView(getContext());
            cardLabelsView.setData(card);
            linear_parent.addView(cardLabelsView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = 10;
            LineStyleView lineStyleView = new LineStyleView(getContext());
            lineStyleView.setLine(params);
            linear_parent.addView(lineStyleView.getRootView());
        }

        if (card.getTaskUserList() != null && card.getTaskUserList().size() > 0) {
            CardMemsView cardMemsView = new CardMemsView(getContext());
            cardMemsView.setData(card);
            linear_parent.addView(cardMemsView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = 10;
            LineStyleView lineStyleView = new LineStyleView(getContext());
            lineStyleView.setLine(params);
            linear_parent.addView(lineStyleView);
            // The target screen is looked up by its class name string through StartActivityTools
            // rather than a class reference, and receives the card id and title as extras.
            cardMemsView.setOnClickListener(new ClickProxy(500, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //设置成员权限
                    Intent intent = StartActivityTools.getActivityIntent(
                            getContext(), "CardSetMemberIdentityActivity");
                    intent.putExtra("cardId", card.getTaskId());
                    intent.putExtra("taskName", card.getTaskTitle());
                    getContext().startActivity(intent);
                }
            }, null));
        }
        String startTime = card.getStartTime();
        NewTitleLeftView startTimeView = new NewTitleLeftView(getContext());
        startTimeView.setLeftIcon(R.drawable.compass_workprogramme_starttime);
        startTime = card.getStartTime();
        // An empty start time shows the none text; otherwise CalendarUtil reformats the stored
        // time string to year, month, day and hour:minute, followed by a start suffix.
        startTimeView.setSelectType(StringUtils.isEmpty(startTime) ? "无" : CalendarUtil.StringFormat(startTime, "yyyy年M月d日 HH:mm") + " 开始", "");
        linear_parent.addView(startTimeView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), 48)));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.leftMargin = 10;
        LineStyleView lineStyleView1 = new LineStyleView(getContext());
        lineStyleView1.setLine(params);
        linear_parent.addView(lineStyleView1);


        // The dialog's string result goes unchanged to updateCardStartTime, which rejects null.
        startTimeView.setOnClickListener(new ClickProxy(500, new OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDateDialog selectDateDialog = new SelectDateDialog(getContext(), "开始时间");
                selectDateDialog.tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object obj) {
                        String time = (String) obj;
                        CardOtherInfoView.this.updateCardStartTime(time);
                    }
                });
            }
        }, null));

        String endTime = card.getEndTime();
        NewTitleLeftView endTimeView = new NewTitleLeftView(getContext());
        endTimeView.setLeftIcon(R.drawable.compass_workprogramme_endtime);

        endTimeView.setSelectType(StringUtils.isEmpty(endTime) ? "无" : CalendarUtil.StringFormat(endTime, "yyyy年M月d日 HH:mm") + " 截止", "");
        linear_parent.addView(endTimeView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), 48)));

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params1.leftMargin = 10;
        LineStyleView lineStyleView2 = new LineStyleView(getContext());
        lineStyleView2.setLine(params1);
        linear_parent.addView(lineStyleView2);


        // Same flow as the start time row, but the dialog is titled for the deadline and the
        // result goes to updateCardEndTime.
        endTimeView.setOnClickListener(new ClickProxy(500, new OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDateDialog selectDateDialog = new SelectDateDialog(getContext(), "截止日期");
                selectDateDialog.tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object obj) {
                        String time = (String) obj;
                        CardOtherInfoView.this.updateCardEndTime(time);
                    }
                });
            }
        }, null));
        NewTitleLeftView actualUsedTimeView = null;
        // The spent-time row exists only when the card has a non-empty spend time; tapping it
        // opens the working hours screen by class name with the card id and the current value as
        // actualUsed.
        if (!StringUtils.isEmpty(card.getSpendTime())) {
            actualUsedTimeView = new NewTitleLeftView(getContext());
            actualUsedTimeView.setLeftIcon(R.drawable.compass_workprogramme_daycount);
            actualUsedTimeView.setSelectType("用时" + card.getSpendTime(), "");
            linear_parent.addView(actualUsedTimeView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), 48)));
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params2.leftMargin = 10;
            LineStyleView lineStyleView3 = new LineStyleView(getContext());
            lineStyleView3.setLine(params2);
            linear_parent.addView(lineStyleView3);
            actualUsedTimeView.setOnClickListener(new ClickProxy(500, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = StartActivityTools.getActivityIntent(
                            getContext(), "SetCardWorkingHourActivity");
                    intent.putExtra("cardId", card.getTaskId());
                    intent.putExtra("actualUsed", card.getSpendTime());
                    getContext().startActivity(intent);
                }
            }, null));
        }

        // Every section ends with a divider, so removing the last child drops the trailing one and
        // leaves no line under the final row; the view is hidden only when no children were added.
        if (linear_parent.getChildCount() > 0) {
            linear_parent.removeViewAt(linear_parent.getChildCount() - 1);
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
        }
    }

    //修改结束日期
    private void updateCardEndTime(String time) {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        // A null time aborts with a toast before any request is sent.
        if (time == null) {
            ToastUtil.showToast(getContext(), "请设置有效值");
            return;
        }
        params.put("taskId", card.getTaskId());
        params.put("endTime", time);
        JSONObject json = new JSONObject(params);

        // The server URL is taken from the user loaded in initView, so the request goes to that
        // user's business gateway.
        CardRequestApi.updateCardEndTime(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, json, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse obj) {
                // No response shows a generic failure toast, and an invalid response shows the
                // server's message. A valid one posts update_cardinfo so the card can be reloaded;
                // the displayed end time itself is not changed here.
                if (obj != null) {
                    if (obj.isVaild()) {
                        EventBus.getDefault().post(new EventBusObject("update_cardinfo"));
                    } else {
                        ToastUtil.showToast(getContext(), obj.getMessage());
                    }
                } else {
                    ToastUtil.showToast(getContext(), "修改失败");
                }

            }
        });
    }

    //修改开始日期
    private void updateCardStartTime(String time) {
        // Mirrors updateCardEndTime, using the startTime key and the start time request, with the
        // same null check, gateway lookup and three-way result handling.
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        if (time == null) {
            ToastUtil.showToast(getContext(), "请设置有效值");
            return;
        }
        params.put("taskId", card.getTaskId());
        params.put("startTime", time);
        JSONObject json = new JSONObject(params);

        CardRequestApi.updateCardStartTime(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, json, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse obj) {
                if (obj != null) {
                    if (obj.isVaild()) {
                        EventBus.getDefault().post(new EventBusObject("update_cardinfo"));
                    } else {
                        ToastUtil.showToast(getContext(), obj.getMessage());
                    }
                } else {
                    ToastUtil.showToast(getContext(), "修改失败");
                }

            }
        });
    }
}
