/*
 * Lets the user choose a compass category from a list fetched when the screen opens. Before the
 * list reaches the adapter, the category whose id matches the currentCategoryId extra is flagged.
 * Pressing the confirm text posts the adapter's selected category on the default EventBus under
 * the key compass_get_selected_category and closes the screen. The back icon closes it without
 * posting anything.
 */
package com.cytalin.compasscenter.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cytalin.compasscenter.R;
import com.cytalin.compasscenter.app.CompassApplication;
import com.cytalin.compasscenter.ui.adapter.CompassSelectCategoryListAdapter;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.unificationapilibrary.compass.CompassRequestApi;
import com.cytalin.unificationapilibrary.compass.entity.CompassCategory;
import com.cytalin.unificationapilibrary.compass.resonance.CompassCategoryResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class MoveTaskSelectCategoryActivity extends BaseActivity{

    /**
     * Category id passed in by the caller; it is null when the extra is absent, and then no
     * category gets flagged.
     */
    private String currentCategoryId;
    private NetStatusView net_status_view;
    private CompassSelectCategoryListAdapter compassSelectCategoryListAdapter;
    /**
     * Loaded in onCreate and used only to find the current identity, whose gateway URL serves the
     * request.
     */
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_dict_layout);
        setImmergeState(R.id.linear_bar);
        user = DbUserService.getInstance(CompassApplication.getAppImp().getApplication(), DbUser.class).getUser(CompassApplication.getAppImp().getLoginName(), CompassApplication.getAppImp().getLoginPassword());
        currentCategoryId = getIntent().getStringExtra("currentCategoryId");
        initView();
        setListener();
        // Fetches once on open; the status view's reload listener runs the same fetch again.
        getCompassCategoryList();
    }

    private void initView() {
        setActionBarTitle("选择分类", R.id.title);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        ListView listview_select_board = (ListView) findViewById(R.id.listview_select_board);
        compassSelectCategoryListAdapter = new CompassSelectCategoryListAdapter(this);
        listview_select_board.setAdapter(compassSelectCategoryListAdapter);
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setTextViewVisibily("确定", R.id.right_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompassCategory category = compassSelectCategoryListAdapter.getSelectedCategory();
                // Any subscriber for this key receives whatever getSelectedCategory returns;
                // nothing is returned through an activity result.
                EventBus.getDefault().post(new EventBusObject("compass_get_selected_category", category));
                finish();
            }
        });

        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getCompassCategoryList();
            }
        });
    }

    private void getCompassCategoryList() {
        // Loading is shown on every fetch, including the first one made from onCreate.
        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
        Map<String, String> header = CompassApplication.getAppImp().getHeader();
        CompassRequestApi.getCompassCategoryList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // The gateway URL comes from the identity record for the user's current identity,
                // looked up each time the API asks; with no record the URL is null.
                DbIdentityEntity entity = DbIdentityService.getInstance(CompassApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
                if (entity != null) {
                    return entity.getBusinessGatewayUrl();
                }
                return null;
            }
        }, header, new RequestListener<CompassCategoryResponse>() {
            @Override
            public void requestCallBack(CompassCategoryResponse compassCategoryResponse) {
                // A null response and an invalid response both show the failure state.
                if (compassCategoryResponse != null) {
                    if (compassCategoryResponse.isVaild()) {
                        categoryListSuccess(compassCategoryResponse.getData());
                    } else {
                        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                    }
                } else {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                }
            }
        });
    }

    private void categoryListSuccess(List<CompassCategory> categoryList) {
        for (CompassCategory category : categoryList) {
            // equals is called on each category's own id, so a null currentCategoryId matches
            // nothing. Every other category is set to false explicitly, so at most the ids equal
            // to currentCategoryId stay flagged.
            if (category.getCategoryId().equals(currentCategoryId)) {
                category.setExitInCategory(true);
            } else {
                category.setExitInCategory(false);
            }
        }
        // The whole list goes to the adapter, including the flagged current category.
        compassSelectCategoryListAdapter.addData(categoryList);
        // An empty list from a valid response shows the no-data state rather than the failure
        // state.
        if (compassSelectCategoryListAdapter.getCount() > 0) {
            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
        } else {
            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
        }
    }
}
