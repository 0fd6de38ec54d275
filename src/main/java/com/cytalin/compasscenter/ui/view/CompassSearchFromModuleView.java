/*
 * Builds a collapsible source-application filter. During construction it reads the logged-in user
 * from the local database. It then requests the full application list from a gateway chosen for
 * that user, fills the list with the result, and puts an "all" entry with id "-1" at the top. The
 * selection is kept in curApp and mirrored to the adapter by application id. This happens on item
 * taps, in setCurApp, and again when the request callback runs, so a selection set before the list
 * arrived is still highlighted once it does.
 */
package com.cytalin.compasscenter.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.compasscenter.R;
import com.cytalin.compasscenter.app.CompassApplication;
import com.cytalin.compasscenter.ui.adapter.CardFromModuleListAdapter;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.unificationapilibrary.application.ApplicationRequestApi;
import com.cytalin.unificationapilibrary.application.entity.AppEntity;
import com.cytalin.unificationapilibrary.application.resonance.AppResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;

import java.util.Map;

public class CompassSearchFromModuleView extends LinearLayout {

    private LinearLayout linear_frommodule;
    private ListViewForScrollView listview_frommodule;
    private ImageView iv_compass_shaixuan_xiala;
    private CardFromModuleListAdapter fromModuleListAdapter;
    /**
     * This is loaded once in initView and read later inside getServerUrl, so the gateway depends
     * on the login in place when the view was built.
     */
    private DbUser user;

    private AppEntity curApp;

    public CompassSearchFromModuleView(Context context) {
        this(context,null);
    }

    public CompassSearchFromModuleView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CompassSearchFromModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        inflate(getContext(), R.layout.compass_shaixuan_from_module, this);
        // The user is looked up with the stored login name and password from the application
        // object.
        user= DbUserService.getInstance(CompassApplication.getAppImp().getApplication(),DbUser.class).getUser(CompassApplication.getAppImp().getLoginName(), CompassApplication.getAppImp().getLoginPassword());
        linear_frommodule=(LinearLayout)findViewById(R.id.linear_frommodule);
        iv_compass_shaixuan_xiala=(ImageView)findViewById(R.id.iv_compass_shaixuan_xiala);
        listview_frommodule=(ListViewForScrollView)findViewById(R.id.listview_frommodule);
        fromModuleListAdapter=new CardFromModuleListAdapter(getContext());
        listview_frommodule.setAdapter(fromModuleListAdapter);

        // The request starts after the adapter is attached, because its callback writes into that
        // adapter.
        getAllApplication();
        setListener();
    }

    private void setListener(){
        listview_frommodule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppEntity itemApp=(AppEntity)parent.getAdapter().getItem(position);
                setCurApp(itemApp);
            }
        });

        linear_frommodule.setOnClickListener(new ClickProxy(500, new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listview_frommodule.getVisibility()==View.VISIBLE){
                    listview_frommodule.setVisibility(View.GONE);
                    iv_compass_shaixuan_xiala.setImageResource(R.drawable.up);
                }else{
                    listview_frommodule.setVisibility(View.VISIBLE);
                    iv_compass_shaixuan_xiala.setImageResource(R.drawable.down);
                }
            }
        }, null));
    }


    /**
     * 获取全部应用列表作为来源选项
     */
    private void getAllApplication(){
        Map<String, String> header = CompassApplication.getAppImp().getHeader();
        ApplicationRequestApi.getAllApplicationList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // Example: a user whose identity type is "1" and whose current identity is found
                // gets that identity's business gateway URL. A type "1" user with no stored
                // identity, or any other type, falls back to the personal gateway URL.
                DbIdentityEntity identity = null;
                //判断用户身份类型
                if ("1".equals(user.getUserIdentityType())) {
                    //获取当前角色
                    identity = DbIdentityService.getInstance(CompassApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                    //角色不为空时使用当前角色网关地址
                    if (null != identity) {
                        return identity.getBusinessGatewayUrl();
                    }
                }
                //用户默认网关地址
                return user.getPersonalBusinessGatewayUrl();
            }
        }, header, new RequestListener<AppResponse>() {
            @Override
            public void requestCallBack(AppResponse response) {
                // On a null or invalid response the list is left as it was, but the selection
                // below is still reapplied.
                if(response!=null&&response.isVaild()){
                    // The list is cleared before adding, so each successful response replaces the
                    // entries instead of adding to them.
                    fromModuleListAdapter.clear();
                    fromModuleListAdapter.addData(response.getData());

                    AppEntity itemApp=new AppEntity();
                    itemApp.setApplicationName("全部");
                    itemApp.setApplicationId("-1");
                    // The "all" row is inserted at position 0 after the server data, so it always
                    // sits on top. Its id "-1" matches the id highlighted when curApp is null.
                    fromModuleListAdapter.addData(0,itemApp);
                }
                // setCurApp may already have run before this callback, for example from the filter
                // dialog right after construction. Reapplying the selection here highlights it in
                // the freshly loaded list.
                if(curApp!=null){
                    fromModuleListAdapter.setCurrentSelected(curApp.getApplicationId());
                }else{
                    fromModuleListAdapter.setCurrentSelected("-1");
                }
            }
        });
    }

    /**
     * Null highlights the "all" row but getCurApp keeps returning null. Tapping the "all" row
     * instead stores that entity, whose id is "-1".
     */
    public void setCurApp(AppEntity app){
        this.curApp=app;
        if(this.curApp!=null){
            fromModuleListAdapter.setCurrentSelected(curApp.getApplicationId());
        }else{
            fromModuleListAdapter.setCurrentSelected("-1");
        }
    }

    public AppEntity getCurApp(){
        return curApp;
    }
}
