/*
 * Presents a full-width bottom list of four card states and asks the server to set the card to the
 * one tapped. initView builds the adapter, fills it through setData with items typed 1 to 4, marks
 * the card's current status, and then wires the clicks. Each item type maps to a method that posts
 * the card's task id and the matching status string to updateCardStatus at the user's business
 * gateway. All four replies go through onupdate, which either closes the dialog with
 * success_update_cardinfo or shows a toast.
 */
package com.cytalin.unificationxietongmodule.ui.card.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.card.CardRequestApi;
import com.cytalin.unificationapilibrary.card.entity.CardInfo;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.FunctionItem;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.cytalin.unificationxietongmodule.ui.card.adapter.CardDetailCardStatusAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

/**
 * Function:卡片状态选择
 */
public class CardDetailCardStatusDialog extends BaseDialog {


    private LinearLayout linear_listview;
    private ListView listview_option;
    /**
     * Holds the four status items and the current status that setData passes to it.
     */
    private CardDetailCardStatusAdapter cardDetailCardOptionListAdapter;
    private CardInfo card;
    /**
     * Loaded once in the constructor; its gateway URL is read when each request asks its
     * ConfigServer for the server address.
     */
    private DbUser user;

    public CardDetailCardStatusDialog(Context context, CardInfo card) {
        super(context, R.layout.card_detail_card_status_layout, R.style.unification_uilibrary_module_gray_bg_style, Gravity.BOTTOM, false, true);
        this.card = card;
        this.user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
    }

    @Override
    public void initView(View mContentView) {

        linear_listview = mContentView.findViewById(R.id.linear_listview);
        listview_option = mContentView.findViewById(R.id.listview_option);

        cardDetailCardOptionListAdapter = new CardDetailCardStatusAdapter(mContext);
        listview_option.setAdapter(cardDetailCardOptionListAdapter);

        // setData needs the adapter created just above and reads card without a null check, so the
        // dialog must be built with a card.
        setData();

        setListener();
    }

    private void setData() {
        List<FunctionItem> list = new ArrayList<>();
        // Each item's type number equals the taskStatus string its request sends; for example, 进行中
        // is type 2 and carddoing sends "2".
        list.add(new FunctionItem(R.drawable.unification_xietong_module_card_detail_cardstatus_daiban, "待办",1));
        list.add(new FunctionItem(R.drawable.unification_xietong_module_card_detail_cardstatus_doing, "进行中",2));
        list.add(new FunctionItem(R.drawable.unification_xietong_module_card_detail_cardstatus_complete, "已完成",3));
        list.add(new FunctionItem(R.drawable.unification_xietong_module_card_detail_cardstatus_hang, "挂起",4));

        String status = card.getTaskStatus();
        // A non-empty status is parsed as an integer and given to the adapter as the current
        // state, so it must be digits such as "3"; an empty status leaves the adapter's setting
        // untouched.
        if(!StringUtils.isEmpty(status)){
            cardDetailCardOptionListAdapter.setCardStatus(Integer.parseInt(status));
        }
        // The adapter is cleared before the items are added, so running setData again does not
        // duplicate the four items.
        cardDetailCardOptionListAdapter.clear();
        cardDetailCardOptionListAdapter.addData(list);
    }

    private void setListener() {

        /** 最底部 */
        linear_listview.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipClose();
            }
        }, null));

        listview_option.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read back from the adapter by position and dispatched on its type,
                // and a type outside 1 to 4 does nothing; tapping 已完成 (type 3) calls cardend,
                // which sends taskStatus "3".
                FunctionItem functionItem = (FunctionItem) parent.getAdapter().getItem(position);
                if(functionItem.getType() == 1){
                    cardtodo(card.getTaskId()); //待办
                }else if(functionItem.getType() == 2){
                    carddoing(card.getTaskId()); //进行中
                }else if(functionItem.getType() == 3){
                    cardend(card.getTaskId()); //已完成
                }else if(functionItem.getType() == 4){
                    cardSuspend(card.getTaskId()); //挂起
                }
            }
        });
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DisplayUtil.widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    /**
     * 待办
     */
    private void cardtodo(String taskId){

        // The four status methods differ only in the taskStatus value; each builds the same
        // ordered body of taskId then taskStatus and uses the app's shared request headers.
        Map<String, String> header = XietongApplication.getAppImp().getHeader();

        Map<String, Object> paramsMap = new LinkedMap();
        paramsMap.put("taskId", taskId);
        paramsMap.put("taskStatus", "1");
        JSONObject jsonObject = new JSONObject(paramsMap);
        CardRequestApi.updateCardStatus(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, jsonObject, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                // The dialog stays open until the reply arrives, and onupdate decides whether it
                // closes.
                onupdate(response);
            }
        });
    }

    /**
     * 进行中
     */
    private void carddoing(String tastId){

        Map<String, String> header = XietongApplication.getAppImp().getHeader();

        Map<String, Object> paramsMap = new LinkedMap();
        paramsMap.put("taskId", tastId);
        paramsMap.put("taskStatus", "2");
        JSONObject jsonObject = new JSONObject(paramsMap);
        CardRequestApi.updateCardStatus(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, jsonObject, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                onupdate(response);
            }
        });
    }

    /**
     * 已完成
     */
    private void cardend(String tastId) {

        Map<String, String> header = XietongApplication.getAppImp().getHeader();

        Map<String, Object> paramsMap = new LinkedMap();
        paramsMap.put("taskId", tastId);
        paramsMap.put("taskStatus", "3");
        JSONObject jsonObject = new JSONObject(paramsMap);
        CardRequestApi.updateCardStatus(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, jsonObject, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                onupdate(response);
            }
        });
    }

    /**
     * 挂起
     */
    private void cardSuspend(String tastId){
        Map<String, String> header = XietongApplication.getAppImp().getHeader();

        Map<String, Object> paramsMap = new LinkedMap();
        paramsMap.put("taskId", tastId);
        paramsMap.put("taskStatus", "4");
        JSONObject jsonObject = new JSONObject(paramsMap);
        CardRequestApi.updateCardStatus(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, jsonObject, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                onupdate(response);
            }
        });
    }

    /**
     * 状态更新返回
     * @param response
     */
    private void onupdate(BaseResponse response) {
        // Only a valid response closes the dialog, returning success_update_cardinfo. An invalid
        // response shows the server's message and a null one shows 请求失败, and in both cases the
        // dialog stays open so another status can be picked.
        if (response != null) {
            if (response.isVaild()) {
                tipCloseAndReturn("success_update_cardinfo");
            } else {
                ToastUtil.showToast(mContext, response.getMessage());
            }
        } else {
            ToastUtil.showToast(mContext, "请求失败");
        }
    }
}
