/*
 * A list view that shows the current login's contacts, fetched from the registry server, for the
 * user to pick from. Callers must call initData before getContractList, because the response
 * callbacks write into the adapter that initData creates. operType chooses the endpoint: "normal"
 * and "identity" each call a different contact request, and any other value sends no request at
 * all. A null or invalid response leaves whatever the list already shows.
 */
package com.cytalin.modulebridgelibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.modulebridgelibrary.R;
import com.cytalin.modulebridgelibrary.adapter.PickUserInContractAdapter;
import com.cytalin.modulebridgelibrary.app.ModuleBridgeAppImp;
import com.cytalin.unificationapilibrary.app.ApiApplication;
import com.cytalin.unificationapilibrary.im.contact.ImContactRequestApi;
import com.cytalin.unificationapilibrary.im.contact.response.ImContactResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;

import java.util.Map;

public class PickUserFromContractView extends LinearLayout {

    private String operType;

    private ListView listview_pick_user_from_contract;
    private PickUserInContractAdapter pickUserInContractAdapter;
    private DbUser user;
    private String bussinessType;

    public PickUserFromContractView(Context context) {
        super(context);
        initView();
    }

    public PickUserFromContractView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PickUserFromContractView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout into this view, so the ListView can be looked up by id only after
     * inflation; it also loads the stored DbUser for the current login name and password.
     */
    private void initView(){
        inflate(getContext(), R.layout.pick_user_incontract_layout,this);
        user = DbUserService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(),DbUser.class).getUser(ModuleBridgeAppImp.getAppImp().getLoginName(),ModuleBridgeAppImp.getAppImp().getLoginPassword());
        listview_pick_user_from_contract = (ListView) this.findViewById(R.id.listview_pick_user_from_contract);
    }

    /**
     * The adapter receives the business type, operation type and single-select flag. Calling this
     * again builds a fresh adapter, which drops the rows the list showed before.
     */
    public void initData(String bussinessType,String operType,boolean singleSelect){
        this.bussinessType = bussinessType;
        this.operType = operType;
        pickUserInContractAdapter = new PickUserInContractAdapter(this.getContext(),bussinessType,this.operType,singleSelect);
        listview_pick_user_from_contract.setAdapter(pickUserInContractAdapter);
    }

    public void getContractList(){
        Map<String,String> header = ModuleBridgeAppImp.getAppImp().getHeader();
        // The literal comes first, so a null operType simply matches neither branch instead of
        // throwing.
        if("normal".equals(this.operType)){
            // The server URL is supplied through an anonymous ConfigServer, so ApiApplication's
            // registry URL is read when the request needs it rather than at construction.
            ImContactRequestApi.getContractList(new ConfigServer() {
                @Override
                public String getServerUrl() {
                    return ApiApplication.getRegistryServerUrl();
                }
            }, header,new RequestListener<ImContactResponse>() {
                @Override
                public void requestCallBack(ImContactResponse imContactResponse) {
                    // Clearing before adding makes each successful response replace the list
                    // instead of appending to it; for example, two refreshes that each return 5
                    // contacts still show 5 rows.
                    if(imContactResponse != null && imContactResponse.isVaild()){
                        pickUserInContractAdapter.clear();
                        pickUserInContractAdapter.addData(imContactResponse.getData());
                    }
                }
            });
        }else if("identity".equals(this.operType)){
            // Same registry server and the same replace-on-success handling as the "normal"
            // branch, but it uses the identity-specific contact request.
            ImContactRequestApi.getContractListByIdentity(new ConfigServer() {
                @Override
                public String getServerUrl() {
                    return ApiApplication.getRegistryServerUrl();
                }
            }, header,new RequestListener<ImContactResponse>() {
                @Override
                public void requestCallBack(ImContactResponse imContactResponse) {
                    if(imContactResponse != null && imContactResponse.isVaild()){
                        pickUserInContractAdapter.clear();
                        pickUserInContractAdapter.addData(imContactResponse.getData());
                    }
                }
            });
        }
    }
}
