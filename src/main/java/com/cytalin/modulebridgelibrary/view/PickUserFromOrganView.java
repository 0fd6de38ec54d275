/*
 * An expandable organisation tree whose rows can be organisations or users, which the user picks
 * from. initData builds the adapter, wires node clicks and at once loads the top-level
 * organisations. Each time a type "1" node is expanded, its children are fetched and attached to
 * that node. dealData is the common point where a response lands: it either replaces the root rows
 * or stores a node's children and redraws. operType decides where requests go. "normal" uses the
 * registry server for the root and each organisation's own business domain gateway for children.
 * "identity" uses the business gateway of the user's current identity for both.
 */
package com.cytalin.modulebridgelibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.modulebridgelibrary.R;
import com.cytalin.modulebridgelibrary.adapter.PickUserInOrganAdapter;
import com.cytalin.modulebridgelibrary.app.ModuleBridgeAppImp;
import com.cytalin.unificationapilibrary.app.ApiApplication;
import com.cytalin.unificationapilibrary.im.organ.ImOrganRequestApi;
import com.cytalin.unificationapilibrary.im.organ.entity.OrganEntity;
import com.cytalin.unificationapilibrary.im.organ.response.ImOrganListResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class PickUserFromOrganView extends LinearLayout {

    private ListView listview_pick_user_from_organ;
    private String bussinessType;
    private String operType;
    private String organType;

    private PickUserInOrganAdapter pickUserInOrganAdapter;
    private DbUser user;
    private List<OrganEntity> allDataList = new ArrayList<>();

    public PickUserFromOrganView(Context context) {
        super(context);
        initView();
    }

    public PickUserFromOrganView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PickUserFromOrganView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflation has to happen before the ListView lookup. The stored DbUser loaded here supplies
     * the current identity id that the "identity" requests use to find their gateway.
     */
    private void initView(){
        inflate(getContext(), R.layout.pick_user_inorgan_layout,this);
        user = DbUserService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(),DbUser.class).getUser(ModuleBridgeAppImp.getAppImp().getLoginName(),ModuleBridgeAppImp.getAppImp().getLoginPassword());
        listview_pick_user_from_organ = (ListView) this.findViewById(R.id.listview_pick_user_from_organ);
        allDataList.clear();
    }

    /**
     * organType is kept so that later child requests can include it. singleSelect is passed on to
     * the adapter.
     */
    public void initData(String bussinessType,String operType,String organType,boolean singleSelect){
        this.bussinessType = bussinessType;
        this.operType = operType;
        this.organType = organType;
        pickUserInOrganAdapter = new PickUserInOrganAdapter(this.getContext(),bussinessType,this.operType,singleSelect);
        listview_pick_user_from_organ.setAdapter(pickUserInOrganAdapter);
        pickUserInOrganAdapter.setNodeItemClickListener(new PickUserInOrganAdapter.NodeItemClickListener() {
            @Override
            public void itemClick(OrganEntity item) {
                // Only nodes of type "1" react to a click, by toggling open or shut; clicks on any
                // other row are ignored by this listener.
                if("1".equals(item.getType())){
                    item.setExpand(!item.isExpand());
                    // Every expand sends a new request, even if the node was opened before.
                    // Collapsing only redraws the list and keeps the node's stored children.
                    if(item.isExpand()){
                        getOrganAndUserList(item);
                    }else{
                        pickUserInOrganAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Loading starts as soon as initData runs, so calling initData again rebuilds the adapter
        // and loads the root once more.
        getMyEnterprisetList();
    }

    private void getMyEnterprisetList() {
        Map<String,String> header = ModuleBridgeAppImp.getAppImp().getHeader();
        if("normal".equals(this.operType)){
            ImOrganRequestApi.getMyEnterPriseList(new ConfigServer() {
                @Override
                public String getServerUrl() {
                    return ApiApplication.getRegistryServerUrl();
                }
            }, header,new RequestListener<ImOrganListResponse>() {
                @Override
                public void requestCallBack(ImOrganListResponse imOrganListResponse) {
                    if(imOrganListResponse != null && imOrganListResponse.isVaild()){
                        List<OrganEntity> dataList = imOrganListResponse.getData();
                        // In the "normal" path an empty or null list leaves the current rows
                        // untouched, whereas an empty list in the "identity" path clears the root.
                        if(dataList != null && dataList.size() > 0){
                            dealData(null,dataList);
                        }
                    }
                }
            });
        }else if("identity".equals(this.operType)){
            getOrganData();
        }
    }

    private void getOrganAndUserList(OrganEntity item){
        if("normal".equals(this.operType)){
            final OrganEntity organEntity = item;
            Map<String,String> header = ModuleBridgeAppImp.getAppImp().getHeader();
            // LinkedMap keeps insertion order. organId travels in params, and organType is added
            // to postParams only when it is not blank.
            Map<String,String> params = new LinkedMap();
            Map<String,String> postParams = new LinkedMap();
            params.put("organId",organEntity.getId());
            if(!StringUtils.isBlank(organType)){
                postParams.put("organType", organType);
            }
            ImOrganRequestApi.getOrganAndUserListByOrgan(new ConfigServer() {
                @Override
                public String getServerUrl() {
                    // Children are requested from the clicked organisation's own business domain
                    // gateway, not from the registry server.
                    return organEntity.getBusinessDomainGateway();
                }
            }, header, params, postParams, new RequestListener<ImOrganListResponse>() {
                @Override
                public void requestCallBack(ImOrganListResponse imOrganListResponse) {
                    if(imOrganListResponse != null && imOrganListResponse.isVaild() && imOrganListResponse.getData() != null){
                        List<OrganEntity> dataList = imOrganListResponse.getData();
                        for (OrganEntity entity : dataList) {
                            // Each child gets its parent's id; for example, expanding node "A"
                            // gives every returned child the pId "A".
                            entity.setpId(organEntity.getId());
                        }
                        dealData(organEntity,dataList);
                    }
                }
            });
        }else if("identity".equals(this.operType)){
            getOrganAndUserListFromBusiness(item);
        }
    }

    public void getOrganData() {
        Map<String,String> header = ModuleBridgeAppImp.getAppImp().getHeader();
        ImOrganRequestApi.getUserEnterpriseList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // The gateway is looked up from the current identity at request time. If no
                // identity record exists, the URL returned is null.
                DbIdentityEntity identity = DbIdentityService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(),DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                if(identity != null){
                    return identity.getBusinessGatewayUrl();
                }
                return null;
            }
        }, header, new RequestListener<ImOrganListResponse>() {
            @Override
            public void requestCallBack(ImOrganListResponse imOrganListResponse) {
                if(imOrganListResponse != null && imOrganListResponse.isVaild() && imOrganListResponse.getData() != null){
                    List<OrganEntity> dataList = imOrganListResponse.getData();
                    for(OrganEntity entity : dataList){
                            // Every top-level entry is forced to type "1", so each one can be
                            // expanded by the click listener in initData.
                            entity.setType("1");
                    }
                    dealData(null,dataList);
                }

            }
        });
    }


    private void getOrganAndUserListFromBusiness(OrganEntity item){
        Map<String,String> header = ModuleBridgeAppImp.getAppImp().getHeader();
        Map<String,String> postParams = new LinkedMap();
        // In this variant organId goes in the post parameters alongside the optional organType,
        // unlike the "normal" path.
        postParams.put("organId",item.getId());
        if(!StringUtils.isBlank(organType)){
            postParams.put("organType", organType);
        }
        final OrganEntity organItem = item;
        ImOrganRequestApi.getOrganAndUserListByOrganFromBusiness(new ConfigServer() {
            @Override
            public String getServerUrl() {
                DbIdentityEntity identity = DbIdentityService.getInstance(ModuleBridgeAppImp.getAppImp().getApplication(),DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                if(identity != null){
                    return identity.getBusinessGatewayUrl();
                }
                return null;
            }
        }, header, postParams, new RequestListener<ImOrganListResponse>() {
            @Override
            public void requestCallBack(ImOrganListResponse imOrganListResponse) {
                if(imOrganListResponse != null && imOrganListResponse.isVaild() && imOrganListResponse.getData() != null){
                    List<OrganEntity> dataList = imOrganListResponse.getData();
                    for (OrganEntity entity : dataList) {
                        entity.setpId(organItem.getId());
                    }
                    dealData(organItem,dataList);
                }
            }
        });
    }


    /**
     * A null item means the response holds root rows, so the adapter's list is cleared and
     * refilled. Otherwise the list becomes the children of the given node, and the adapter is only
     * asked to redraw without its own row list being touched.
     */
    private void dealData(OrganEntity item,List<OrganEntity> list){
        if(item == null){
            pickUserInOrganAdapter.clear();
            pickUserInOrganAdapter.addData(list);
        }else{
            item.setChildrenList(list);
            pickUserInOrganAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lets callers redraw after changing entities from outside. It requires initData to have
     * created the adapter first.
     */
    public void notifyDataChanged(){
        pickUserInOrganAdapter.notifyDataSetChanged();
    }

}
