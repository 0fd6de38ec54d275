/*
 * Builds the user's business area as a vertical stack of module views. On construction it inflates
 * its layout, loads the logged-in user's record and requests the module list from that user's
 * business gateway. Each callback empties the container and rebuilds it. An entry of module type
 * "1" adds one MyCenterCompanyListView, but only when at least one of its components loads the
 * "MyCompany" path. An entry of type "2" adds a MyBussinessView that is fed that entry. A UI
 * notification event is posted on every callback, before the response is checked, so listeners
 * hear about it even when nothing is shown.
 */
package com.cytalin.unificationappmodule.ui.mycenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.JsonValidator;
import com.cytalin.instantmessage.base.utils.ObjectUtils;
import com.cytalin.unificationapilibrary.commonapi.CommonRequestApi;
import com.cytalin.unificationapilibrary.commonapi.entity.MyBusinessEntity;
import com.cytalin.unificationapilibrary.commonapi.entity.MyBusinessRootEntity;
import com.cytalin.unificationapilibrary.commonapi.response.MyBusinessRootResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationappmodule.ui.appmarket.view.MyBussinessView;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCenterBusinessRootView extends LinearLayout {

    /**
     * Read once in initView using the app's login name and password. getServerUrl reads it again
     * each time a request is sent.
     */
    private DbUser user;

    private Map<String, String> exitMap = new LinkedMap();

    /**
     * Container that gets one child view per recognised module. It is emptied at the start of
     * every callback, so repeated requests replace the children instead of adding to them.
     */
    private LinearLayout linear_mybusiness_root;

    public MyCenterBusinessRootView(Context context) {
        super(context);
        initView();
    }

    public MyCenterBusinessRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyCenterBusinessRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout must be inflated before findViewById can find the container. The request is
     * started last because its callback writes into linear_mybusiness_root.
     */
    private void initView() {
        inflate(getContext(), R.layout.mybusinessroot_view, this);
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(UnificationAppModuleApplication.getAppImp().getLoginName(),
                UnificationAppModuleApplication.getAppImp().getLoginPassword());

        linear_mybusiness_root = (LinearLayout) findViewById(R.id.linear_mybusiness_root);

        getMyBusinessRootList();
    }

    /**
     * 获取我的业务 - 外框
     */
    public void getMyBusinessRootList() {
        Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();

        // The gateway URL is supplied through ConfigServer, which reads it from the stored user
        // when the request is built rather than fixing it here.
        CommonRequestApi.getMyBusinessRootList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, new RequestListener<MyBusinessRootResponse>() {
            @Override
            public void requestCallBack(MyBusinessRootResponse myBusinessRootResponse) {
                linear_mybusiness_root.removeAllViews();
                exitMap.clear();

                List<MyBusinessRootEntity> dataList = new ArrayList<>();

                //发送事件
                EventBus.getDefault().post(new EventBusObject("notification_ui_after_home_myapp_success"));

                // A null or invalid response leaves the container empty, since it was already
                // cleared above. The event has still been posted.
                if (myBusinessRootResponse != null &&
                        myBusinessRootResponse.isVaild()) {
                    dataList = myBusinessRootResponse.getData();

                    if (dataList != null) {
                        for (MyBusinessRootEntity myBusiness : dataList) {
                            //组件列表(构建二三级子View)
                            List<MyBusinessEntity> componentList = myBusiness.getComponentList();
                            // The module type is compared as a string. Calling equals on the
                            // literal means a null type matches neither branch, and any other
                            // value adds no view.
                            if ("1".equals(myBusiness.getModuleType())) {
                                //企业模块
                                //取出loadPath为MyCompany的组件
                                List<MyBusinessEntity> collect = ObjectUtils.checkList(componentList, new Predicate() {
                                    // A component matches only when componentLoadMobile is a JSON
                                    // object whose loadPath is exactly "MyCompany". For example,
                                    // {"loadPath":"MyCompany"} matches and
                                    // {"loadPath":"mycompany"} does not. Non-JSON text matches
                                    // nothing, and a parse failure is logged and treated as no
                                    // match.
                                    @Override
                                    public boolean evaluate(Object arg0) {
                                        String componentLoadMobile = ((MyBusinessEntity) arg0).getComponentLoadMobile();
                                        if (new JsonValidator().isJsonObject(componentLoadMobile)) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(componentLoadMobile);
                                                String loadPath = jsonObject.optString("loadPath");
                                                if ("MyCompany".equals(loadPath)) {
                                                    return true;
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        return false;
                                    }
                                });

                                // One company view is added per type-1 entry, however many
                                // components matched. Its data is requested only after it has been
                                // attached.
                                if (collect.size() > 0) {
                                    MyCenterCompanyListView myCenterCompanyListView = new MyCenterCompanyListView(getContext());
                                    linear_mybusiness_root.addView(myCenterCompanyListView);

                                    myCenterCompanyListView.getData();
                                }
                            } else if ("2".equals(myBusiness.getModuleType())) {
                                //业务应用
                                MyBussinessView myBussinessView = new MyBussinessView(getContext());
                                linear_mybusiness_root.addView(myBussinessView);

                                // The whole root entry is passed on, so MyBussinessView builds its
                                // own rows from it.
                                myBussinessView.getBussinessData(myBusiness);
                            }
                        }
                    }
                }
            }
        });
    }

}
