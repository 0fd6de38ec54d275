/*
 * A list view that shows the current login's friends, fetched from the registry server, for the
 * user to pick from. The order of calls matters: initData creates the adapter, and only then can
 * getContractList fill it, since the callbacks write into that adapter. A "normal" operType uses
 * the plain contact list request, "identity" uses the identity lookup request, and any other value
 * sends nothing. Only a non-null, valid response changes what is displayed.
 */
package com.cytalin.modulebridgelibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.modulebridgelibrary.R;
import com.cytalin.modulebridgelibrary.adapter.PickUserInFriendAdapter;
import com.cytalin.modulebridgelibrary.app.ModuleBridgeAppImp;
import com.cytalin.unificationapilibrary.app.ApiApplication;
import com.cytalin.unificationapilibrary.im.contact.ImContactRequestApi;
import com.cytalin.unificationapilibrary.im.contact.response.ImFriendResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;

import java.util.Map;

public class PickUserFromFriendView extends LinearLayout {

    private ListView listview_pick_user_from_friend;
    private String bussinessType;
    private String operType;

    private PickUserInFriendAdapter pickUserInFriendAdapter;
    private DbUser user;

    public PickUserFromFriendView(Context context) {
        super(context);
        initView();
    }


    public PickUserFromFriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PickUserFromFriendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the friend layout into this view first, because findViewById depends on it. It then
     * loads the stored DbUser that matches the current login name and password.
     */
    private void initView(){
        inflate(getContext(), R.layout.pick_user_infriend_layout,this);
        listview_pick_user_from_friend = (ListView) findViewById(R.id.listview_pick_user_from_friend);
        user = DbUserService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(),DbUser.class).getUser(ModuleBridgeAppImp.getAppImp().getLoginName(),ModuleBridgeAppImp.getAppImp().getLoginPassword());
        setListener();
    }

    private void setListener() {

    }

    /**
     * Each call installs a new adapter built from the given business type, operation type and
     * single-select flag, so rows from an earlier adapter disappear.
     */
    public void initData(String bussinessType,String operType,boolean singleSelect){
        this.bussinessType = bussinessType;
        this.operType = operType;
        pickUserInFriendAdapter = new PickUserInFriendAdapter(this.getContext(),bussinessType,operType,singleSelect);
        listview_pick_user_from_friend.setAdapter(pickUserInFriendAdapter);
    }

    public void getContractList(){
        Map<String,String> header = ModuleBridgeAppImp.getAppImp().getHeader();
        // Comparing from the literal means a null operType matches no branch and sends no request,
        // rather than throwing.
        if("normal".equals(this.operType)){
            // The anonymous ConfigServer reads the registry URL from ApiApplication at request
            // time, so it always points at the registry server currently configured.
            ImContactRequestApi.getContactList(new ConfigServer() {
                @Override
                public String getServerUrl() {
                    return ApiApplication.getRegistryServerUrl();
                }
            },header,new RequestListener<ImFriendResponse>() {
                @Override
                public void requestCallBack(ImFriendResponse imFriendResponse) {
                    // The list is replaced only after a successful response: it is cleared and
                    // then refilled. A failed or null response therefore keeps the rows that were
                    // already visible.
                    if(imFriendResponse != null && imFriendResponse.isVaild()){
                        pickUserInFriendAdapter.clear();
                        pickUserInFriendAdapter.addData(imFriendResponse.getData());
                    }
                }
            });
        }else if("identity".equals(this.operType)){
            // The identity variant has the same server and callback handling; only the request
            // sent to fetch the list differs.
            ImContactRequestApi.getContactFindIdentityList(new ConfigServer() {
                @Override
                public String getServerUrl() {
                    return ApiApplication.getRegistryServerUrl();
                }
            },header,new RequestListener<ImFriendResponse>() {
                @Override
                public void requestCallBack(ImFriendResponse imFriendResponse) {
                    if(imFriendResponse != null && imFriendResponse.isVaild()){
                        pickUserInFriendAdapter.clear();
                        pickUserInFriendAdapter.addData(imFriendResponse.getData());
                    }
                }
            });
        }
    }
}
