/*
 * Builds the app-square home section: on construction the view inflates its layout and asks the
 * business gateway for a list of modules, then fills its container with one child view per
 * matching module. Each module's components are scanned for a mobile-load JSON whose loadPath
 * picks a child view. A moduleType of "2" gives a paged grid, a "policy" component gives a list,
 * and a "MyApplication" component gives the user's app list once. The last module holding a
 * "MyBulletin" component feeds an announcement bar, which is always inserted at the top. After
 * each rebuild the view shifts itself up with a negative top margin and posts an event on the
 * default EventBus so other UI can react.
 */
package com.cytalin.unificationappmodule.ui.appmarket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.JsonValidator;
import com.cytalin.unificationapilibrary.commonapi.CommonRequestApi;
import com.cytalin.unificationapilibrary.commonapi.entity.MyBusinessEntity;
import com.cytalin.unificationapilibrary.commonapi.entity.MyBusinessRootEntity;
import com.cytalin.unificationapilibrary.commonapi.response.MyBusinessRootResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义应用广场view
 *
 */
public class MyBusinessRootView extends LinearLayout {

    /**
     * Container that receives every child view built from the response; it is emptied at the start
     * of each callback.
     */
    private LinearLayout linear_mybusiness_root;
    /**
     * Records which one-off child views were added during the current rebuild ("my_app",
     * "announce"); only the keys matter and the values are always empty. It is cleared on every
     * response so a repeated request can add them again.
     */
    private Map<String,String> exitMap = new LinkedMap();

    public MyBusinessRootView(Context context) {
        super(context);
        initView();
    }

    public MyBusinessRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyBusinessRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflation has to come before findViewById, and the request starts straight away, so every
     * constructor path triggers one network fetch.
     */
    private void initView() {
        inflate(getContext(), R.layout.mybusinessroot_view, this);
        linear_mybusiness_root = (LinearLayout) findViewById(R.id.linear_mybusiness_root);
        getMyBusinessRootList();
    }


    /**
     * Public so a caller can refresh the section; each call sends a new request, and its callback
     * rebuilds all content from scratch.
     */
    public void getMyBusinessRootList(){
        final Map<String,String> header = UnificationAppModuleApplication.getAppImp().getHeader();
        CommonRequestApi.getMyBusinessRootList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // The gateway URL is resolved only when the request runs, by looking up the stored
                // user with the current login name and password; it is null when no such user is
                // stored.
                DbUser userEntity = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());
                if (userEntity != null) {
                    return userEntity.getBusinessGatewayUrl();
                } else {
                    return null;
                }
            }
        }, header, new RequestListener<MyBusinessRootResponse>() {
            @Override
            public void requestCallBack(MyBusinessRootResponse response) {
                // Clearing the views and the map first makes each response replace the earlier
                // content instead of appending to it.
                linear_mybusiness_root.removeAllViews();
                exitMap.clear();
                // Holds the last module that has a bulletin component, because later matches
                // overwrite earlier ones. It stays null for an invalid or empty response, and the
                // announcement bar is then still added with null.
                MyBusinessRootEntity myBusinessRootEntityTemp = null;
                if(response!=null&&response.isVaild()){
                    List<MyBusinessRootEntity> myBusinessRootEntities = response.getData();
                    if(myBusinessRootEntities!=null){
                        for(MyBusinessRootEntity myBusinessRootEntity : myBusinessRootEntities){
                            List<MyBusinessEntity> myBusinessEntities = myBusinessRootEntity.getComponentList();
                            // CollectionUtils.find returns the first element the predicate
                            // accepts, or null when none does or the list is null. The three
                            // searches differ only in the loadPath value they accept.
                            MyBusinessEntity myAppBusinessEntity  = (MyBusinessEntity) CollectionUtils.find(myBusinessEntities, new Predicate() {
                                @Override
                                public boolean evaluate(Object object) {
                                    MyBusinessEntity myBusinessEntity = (MyBusinessEntity) object;
                                    // 首先判断是否为josn
                                    String json = myBusinessEntity.getComponentLoadMobile();
                                    JsonValidator jsonValidator = new JsonValidator();
                                    // A component whose mobile-load string is not a JSON object,
                                    // or fails to parse, counts as a non-match instead of stopping
                                    // the scan.
                                    if (jsonValidator.isJsonObject(json)) {
                                        JSONObject jsonObject;
                                        try {
                                            jsonObject = new JSONObject(json);
                                            // optString returns an empty string for a missing key,
                                            // so a component without loadPath never matches.
                                            String loadPath = jsonObject.optString("loadPath");
                                            if ("MyApplication".equals(loadPath)) {
                                                return true;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    return false;
                                }
                            });
                            MyBusinessEntity announceEntity  = (MyBusinessEntity) CollectionUtils.find(myBusinessEntities, new Predicate() {
                                @Override
                                public boolean evaluate(Object object) {
                                    MyBusinessEntity myBusinessEntity = (MyBusinessEntity) object;
                                    // 首先判断是否为josn
                                    String json = myBusinessEntity.getComponentLoadMobile();
                                    JsonValidator jsonValidator = new JsonValidator();
                                    if (jsonValidator.isJsonObject(json)) {
                                        JSONObject jsonObject;
                                        try {
                                            jsonObject = new JSONObject(json);
                                            String loadPath = jsonObject.optString("loadPath");
                                            if ("MyBulletin".equals(loadPath)) {
                                                return true;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    return false;
                                }
                            });
                            MyBusinessEntity policyEntity  = (MyBusinessEntity) CollectionUtils.find(myBusinessEntities, new Predicate() {
                                @Override
                                public boolean evaluate(Object object) {
                                    MyBusinessEntity myBusinessEntity = (MyBusinessEntity) object;
                                    // 首先判断是否为josn
                                    String json = myBusinessEntity.getComponentLoadMobile();
                                    JsonValidator jsonValidator = new JsonValidator();
                                    if (jsonValidator.isJsonObject(json)) {
                                        JSONObject jsonObject;
                                        try {
                                            jsonObject = new JSONObject(json);
                                            String loadPath = jsonObject.optString("loadPath");
                                            if ("policy".equals(loadPath)) {
                                                return true;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    return false;
                                }
                            });
                            if(announceEntity!=null){
                                myBusinessRootEntityTemp = myBusinessRootEntity;
                            }
                            // The checks are independent, so one module can add several views. For
                            // example, a moduleType "2" module with a "policy" component adds a
                            // grid and then a policy list.
                            if("2".equals(myBusinessRootEntity.getModuleType())){
                                MyBussinessView myBussinessView = new MyBussinessView(getContext());
                                linear_mybusiness_root.addView(myBussinessView);
                                // The child is attached before it gets its data; MyBussinessView
                                // hides itself when the module has no components.
                                myBussinessView.getBussinessData(myBusinessRootEntity);
                            }
                            if(policyEntity!=null){
                                PolicyView policyView = new PolicyView(getContext());
                                linear_mybusiness_root.addView(policyView);
                                policyView.getBussinessData(myBusinessRootEntity);
                            }
                            // The app list is added at most once per rebuild, even when several
                            // modules carry a "MyApplication" component.
                            if(myAppBusinessEntity!=null&&!exitMap.containsKey("my_app")){
                                MyAppListView myAppListView = new MyAppListView(getContext());
                                linear_mybusiness_root.addView(myAppListView);
                                myAppListView.getMyAppList();
                                exitMap.put("my_app","");
                            }
                        }
                    }
                }
                // Both branches insert the announcement view at index 0 so it sits above all
                // module views; in the else branch it receives null instead of a module.
                if(myBusinessRootEntityTemp!=null){
                    final AppHomeAnnounceView appHomeAnnounceView = new AppHomeAnnounceView(getContext());
                    linear_mybusiness_root.addView(appHomeAnnounceView, 0);
                    appHomeAnnounceView.getHomeAnnounce(myBusinessRootEntityTemp);
                    exitMap.put("announce","");
                }else{
                    AppHomeAnnounceView appHomeAnnounceView = new AppHomeAnnounceView(getContext());
                    linear_mybusiness_root.addView(appHomeAnnounceView, 0);
                    appHomeAnnounceView.getHomeAnnounce(null);
                    exitMap.put("announce","");
                }
                if(exitMap.containsKey("announce")){
                    // The cast requires this view's parent to be a RelativeLayout. Layout params
                    // are null before the view is attached, and the margin is then left unchanged.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                    if(layoutParams!=null){
                        // The top margin becomes the negative of 25 converted by
                        // DisplayUtil.dip2px, so the section is drawn that far up over the element
                        // above it.
                        int height = DisplayUtil.dip2px(getContext(), 25);
                        layoutParams.topMargin = -(height);
                        setLayoutParams(layoutParams);                        
                    }
                }else{
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                    if(layoutParams!=null){
                        layoutParams.topMargin = 15;
                        setLayoutParams(layoutParams);                        
                    }
                }
                // Posted after every response, including a null, invalid or empty one, because it
                // sits outside the validity check.
                EventBusObject eventBusObject = new EventBusObject("notification_ui_after_home_myapp_success");
                EventBus.getDefault().post(eventBusObject);
            }
        });
    }


}
