/*
 * Bottom dialog of per-card operations: delete, archive or unarchive, and follow or unfollow.
 * setData adapts labels and visibility to the card's flags, and each click handler re-reads the
 * same flags to pick its request, so a row runs the action its label shows. Every request goes to
 * the logged-in user's business gateway with the app header and the card's task id. A success
 * posts EventBus events so other screens refresh or close, and a failure shows the server message.
 * Delete first asks for confirmation through a HintDialog.
 */
package com.cytalin.unificationxietongmodule.ui.card.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationapilibrary.card.CardRequestApi;
import com.cytalin.unificationapilibrary.card.entity.CardInfo;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.HintDialog;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationroot.event.EventBusObject;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class CardOptionDialog extends BaseDialog {
    private CardInfo card;

    private TextView tv_deletecard;
    private TextView tv_focus;
    private TextView tv_archive;
    private TextView tv_cancel;
    private LinearLayout linear_focus;
    private LinearLayout linear_archive;
    /**
     * Logged-in user read at construction; its business gateway URL is the server address for
     * every request here.
     */
    private DbUser user;


    public CardOptionDialog(Context context, CardInfo card) {
        super(context, R.layout.card_option_layout, R.style.unification_uilibrary_module_gray_bg_style, Gravity.BOTTOM, false, true);
        this.card = card;
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
    }

    /**
     * Archived cards (filedFlag "1") get the 取消归档 label and a hidden follow row. Other cards show
     * follow, labelled by concernedFlag: 取消关注 when it is "1", otherwise 关注.
     */
    private void setData() {
        if (card == null) {
            return;
        }

        if ("1".equals(card.getFiledFlag())) {
            tv_archive.setText("取消归档");
            linear_focus.setVisibility(View.GONE);
        } else {
            tv_focus.setVisibility(View.VISIBLE);
            tv_archive.setText("归档任务");
            if ("1".equals(card.getConcernedFlag())) {
                tv_focus.setText("取消关注");
            } else {
                tv_focus.setText("关注");
            }
        }
        // This check is separate from archive state: task type "02" always hides the archive row,
        // and any other type shows it.
        if ("02".equals(card.getTaskType())) {
            linear_archive.setVisibility(View.GONE);
        } else {
            linear_archive.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initView(View view) {
        tv_deletecard = (TextView) view.findViewById(R.id.tv_deletecard);
        tv_archive = (TextView) view.findViewById(R.id.tv_archive);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_focus = (TextView) view.findViewById(R.id.tv_focus);
        linear_focus = (LinearLayout) view.findViewById(R.id.linear_focus);
        linear_archive = (LinearLayout) view.findViewById(R.id.linear_archive);
        setData();
        setListener();
    }

    /**
     * The listeners are attached even when setData returned early on a null card, which is why
     * each action handler checks card again.
     */
    private void setListener() {
        tv_deletecard.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (card == null) {
                    return;
                }
                delete();
            }
        }, null));

        linear_archive.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (card == null) {
                    return;
                }
                // This reads the same filedFlag that chose the label, so the row runs the action
                // it displays.
                if ("1".equals(card.getFiledFlag())) {
                    archiveCancel();
                } else {
                    archive();
                }
            }
        }, null));

        tv_cancel.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipClose();
            }
        }, null));

        linear_focus.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (card == null) {
                    return;
                }
                if ("1".equals(card.getConcernedFlag())) {
                    cancelfocus();
                } else {
                    focus();
                }
            }
        }, null));
    }

    /**
     * Sends cardId = task id to followCard. A success posts update_cardinfo and a failure toasts
     * the server message; the dialog closes in both cases and also on a null response.
     */
    private void focus() {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map param = new LinkedMap();
        param.put("cardId", card.getTaskId());
        CardRequestApi.followCard(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, param, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse baseResponse) {
                if (baseResponse != null) {
                    if (baseResponse.isVaild()) {
                        EventBus.getDefault().post(new EventBusObject("update_cardinfo"));
                    } else {
                        ToastUtil.showToast(mContext, baseResponse.getMessage());
                    }
                    tipClose();
                } else {
                    tipClose();
                }
            }
        });
    }

    /**
     * Mirror of focus that uses cancelFollowCard, with the same body, event and closing behaviour.
     */
    private void cancelfocus() {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map param = new LinkedMap();
        param.put("cardId", card.getTaskId());
        CardRequestApi.cancelFollowCard(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, param, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse baseResponse) {
                if (baseResponse != null) {
                    if (baseResponse.isVaild()) {
                        EventBus.getDefault().post(new EventBusObject("update_cardinfo"));
                    } else {
                        ToastUtil.showToast(mContext, baseResponse.getMessage());
                    }
                    tipClose();
                } else {
                    tipClose();
                }
            }
        });
    }

    /**
     * Nothing is sent until the HintDialog confirmation callback fires. Note that the body key
     * here is id, not cardId as in the follow requests.
     */
    private void delete() {
        HintDialog hintDialog = new HintDialog(mContext, "确定删除任务吗?", true);
        hintDialog.tipShow(new TipCallBack() {
            @Override
            public void tipCallBack(Object o) {
                Map<String, String> header = XietongApplication.getAppImp().getHeader();
                Map param = new LinkedMap();
                param.put("id", card.getTaskId());
                CardRequestApi.deleteCard(new ConfigServer() {
                    @Override
                    public String getServerUrl() {
                        return user.getBusinessGatewayUrl();
                    }
                }, header, param, new RequestListener<BaseResponse>() {
                    @Override
                    public void requestCallBack(BaseResponse baseResponse) {
                        if (baseResponse != null) {
                            // A success does not call tipClose here. Instead it posts events that
                            // close both card detail screens and refresh the active and archived
                            // lists; only failure and null responses close this dialog directly.
                            if (baseResponse.isVaild()) {
                                EventBus.getDefault().post(new EventBusObject("finish_carddetail_view"));
                                EventBus.getDefault().post(new EventBusObject("finish_archived_card_detail"));
                                EventBus.getDefault().post(new EventBusObject("update_card_list"));
                                EventBus.getDefault().post(new EventBusObject("update_archived_card_list"));
                            } else {
                                ToastUtil.showToast(mContext, baseResponse.getMessage());
                                tipClose();
                            }
                        } else {
                            tipClose();
                        }
                    }
                });
            }
        });
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        // The width is 95% of the screen width, truncated, and the height wraps the content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (DisplayUtil.widthPixels * 0.95);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    /**
     * Sends id = task id to archiveCard. A success refreshes the card, closes the card detail view
     * and refreshes the active card list. The dialog closes on every response, including null.
     */
    private void archive() {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map param = new LinkedMap();
        param.put("id", card.getTaskId());
        CardRequestApi.archiveCard(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, param, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse baseResponse) {
                if (baseResponse != null) {
                    if (baseResponse.isVaild()) {
                        EventBus.getDefault().post(new EventBusObject("update_cardinfo"));
                        EventBus.getDefault().post(new EventBusObject("finish_carddetail_view"));
                        EventBus.getDefault().post(new EventBusObject("update_card_list"));
                    } else {
                        ToastUtil.showToast(mContext, baseResponse.getMessage());
                    }
                    tipClose();
                } else {
                    tipClose();
                }
            }
        });
    }

    /**
     * Counterpart of archive. A success refreshes the card and the active list, closes the
     * archived-card detail and refreshes the archived list, and the dialog closes on every
     * response.
     */
    private void archiveCancel() {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        Map param = new LinkedMap();
        param.put("id", card.getTaskId());
        CardRequestApi.cancelArchiveCard(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, param, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse baseResponse) {
                if (baseResponse != null) {
                    if (baseResponse.isVaild()) {
                        EventBus.getDefault().post(new EventBusObject("update_cardinfo"));
                        EventBus.getDefault().post(new EventBusObject("update_card_list"));
                        EventBus.getDefault().post(new EventBusObject("finish_archived_card_detail"));
                        EventBus.getDefault().post(new EventBusObject("update_archived_card_list"));
                    } else {
                        ToastUtil.showToast(mContext, baseResponse.getMessage());
                    }
                    tipClose();
                } else {
                    tipClose();
                }
            }
        });
    }
}
