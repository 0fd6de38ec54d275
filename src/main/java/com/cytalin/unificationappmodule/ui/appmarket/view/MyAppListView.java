/*
 * Shows the user's own apps on the home screen as horizontally paged grids of at most eight apps,
 * with one dot per page and a tap target that opens the full app list. Construction loads the
 * logged-in user, wires the click and page listeners, and requests the app list from the user's
 * business gateway. setMyAppList splits the response into pages, gives each page its own grid and
 * adapter, and adds a matching dot for each. currentIndex is shared by the page-change listener
 * and setCurrentPage, which checks the dot for the current page.
 */
package com.cytalin.unificationappmodule.ui.appmarket.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unificationapilibrary.application.ApplicationRequestApi;
import com.cytalin.unificationapilibrary.application.entity.AppEntity;
import com.cytalin.unificationapilibrary.application.resonance.AppResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationappmodule.ui.appmarket.adapter.HomeMyAppListAdapter;
import com.cytalin.unificationmanagement.library.customview.BoardView;
import com.cytalin.unificationmanagement.library.customview.GridViewForScrollView;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class MyAppListView extends LinearLayout {
    private LinearLayout linear_app_data;
    private TextView tv_app_no_data;

    /**
     * 当前页Index
     */
    private int currentIndex = 0;
    /**
     * Apps per page; the page count and the last page's size in setMyAppList are derived from it.
     */
    private static final int PAGESIZE = 8;
    //app 滑页布局
    private BoardView viewpager;
    //原点布局
    private RadioGroup dotgroup;

    private LinearLayout linear_myapp_manager;
    private DbUser user;

    public MyAppListView(Context context) {
        super(context);
        initView();
    }

    public MyAppListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public MyAppListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.my_applist_layout, this);
        // The user must be loaded before getMyAppList runs, because the request's ConfigServer
        // returns this user's business gateway URL.
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());
        linear_myapp_manager = (LinearLayout) findViewById(R.id.linear_myapp_manager);
        viewpager = (BoardView) findViewById(R.id.viewpager);
        viewpager.setSnapToColumnsWhenScrolling(true);//设置滚动到某一页面时停在该页面中间
        dotgroup = (RadioGroup) findViewById(R.id.dotgroup);
        linear_app_data = (LinearLayout) findViewById(R.id.linear_app_data);

        tv_app_no_data = (TextView) findViewById(R.id.tv_app_no_data);
        setListener();
        getMyAppList();
    }

    private void setListener() {
        linear_myapp_manager.setOnClickListener(new ClickProxy(500L, new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = StartActivityTools.getActivityIntent(getContext(), "MyAppListActivity");
                intent.putExtra("actionBarStyle", "1");
                getContext().startActivity(intent);
            }
        }, null));

        // When the board settles on a page, its index becomes currentIndex and the matching dot is
        // checked, keeping the dots in step with swipes.
        viewpager.setPageChangeListener(new BoardView.PageChangeListener() {
            @Override
            public void pageChange(int position) {
                currentIndex = position;
                setCurrentPage();
            }
        });
    }


    /**
     * Requests the app list with deviceType "3". Each call rebuilds all pages from scratch through
     * setMyAppList.
     */
    public void getMyAppList() {
        Map<String, String> headerMap = UnificationAppModuleApplication.getAppImp().getHeader();
        Map<String, String> paramMap = new LinkedMap();
        paramMap.put("deviceType", "3");
        ApplicationRequestApi.getMyAppList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, headerMap, paramMap, new RequestListener<AppResponse>() {

            @Override
            public void requestCallBack(AppResponse response) {
                // The event is posted before the response is examined, so subscribers hear about
                // every completed request, whether it succeeded or not.
                EventBus.getDefault().post(new EventBusObject("notification_ui_after_home_myapp_success"));

                // A null or invalid response hides the whole view. A valid response with no apps
                // keeps the view visible and shows the no-data text instead.
                if (response != null) {
                    if (response.isVaild()) {
                        setMyAppList(response.getData());
                    } else {
                        setVisibility(GONE);
                    }
                } else {
                    setVisibility(GONE);
                }
            }
        });
    }

    private void setMyAppList(List<AppEntity> data) {
        // Old dots and columns are removed and the index reset first, so a refresh does not stack
        // new pages onto the previous ones.
        dotgroup.removeAllViews();
        viewpager.clearBoard();
        currentIndex = 0;
        if (data != null) {
            if (data.size() > 0) {
                linear_app_data.setVisibility(VISIBLE);
                tv_app_no_data.setVisibility(GONE);

                // The page count is the ceiling of size / PAGESIZE: 19 apps give 19 / 8 + 1 = 3
                // pages, while 16 apps give exactly 2.
                int columnSize = data.size() % PAGESIZE == 0 ? data.size() / PAGESIZE : data.size() / PAGESIZE + 1;
                // A remainder of 0 means the last page is full; for 19 apps the remainder is 3.
                int lastColumnDataSize = data.size() % PAGESIZE;
                for (int i = 0; i < columnSize; i++) {
                    List<AppEntity> itemDataList = new ArrayList<>();
                    itemDataList.clear();
                    // Each page copies a sublist. For 19 apps, page 0 is [0,8), page 1 is [8,16)
                    // and the last is [16,19); for 16 apps lastColumnDataSize is 0, so the last
                    // page also takes a full 8.
                    itemDataList.addAll(data.subList(i * PAGESIZE, i * PAGESIZE + (i == columnSize - 1 && lastColumnDataSize != 0 ? lastColumnDataSize : PAGESIZE)));

                    // Each page inflates its own grid with its own adapter, so pages never share
                    // an adapter.
                    View columnView = View.inflate(getContext(), R.layout.my_bussiness_gridview, null);
                    GridViewForScrollView gridview = (GridViewForScrollView) columnView.findViewById(R.id.gridview);
                    HomeMyAppListAdapter adapter = new HomeMyAppListAdapter(getContext());
                    gridview.setAdapter(adapter);
                    adapter.addData(itemDataList);
                    viewpager.addColumn(i, columnView);
                    // One dot is added per column, so child index i of dotgroup matches board
                    // column i, which setCurrentPage relies on.
                    dotgroup.addView(setPointView());
                }
                // With a single page the dots are hidden, since there is nothing to page between.
                if (columnSize > 1) {
                    dotgroup.setVisibility(VISIBLE);
                } else {
                    dotgroup.setVisibility(GONE);
                }

                //设置当前位置
                setCurrentPage();
            } else {
                linear_app_data.setVisibility(GONE);
                tv_app_no_data.setVisibility(VISIBLE);
            }
        } else {
            linear_app_data.setVisibility(GONE);
            tv_app_no_data.setVisibility(VISIBLE);
        }
    }

    private RadioButton setPointView() {
        RadioButton button = new RadioButton(getContext());
        // Each dot is 50 by 10 in raw LayoutParams pixels with no margins. The button drawable is
        // set to a color resource, so the dot's look comes from the background drawable.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(50, 10);
        params.setMargins(0, 0, 0, 0);
        button.setLayoutParams(params);
        button.setButtonDrawable(R.color.alltranslucent_background);
        button.setBackgroundResource(R.drawable.page_rect_selector);
        return button;
    }

    /**
     * 设置点点的位置
     */
    private void setCurrentPage() {
        try {
            // Clicking the dot at currentIndex checks it inside the RadioGroup, which unchecks the
            // others. If no dot exists at that index, getChildAt returns null; the resulting
            // exception is caught and printed, and the dots are left unchanged.
            dotgroup.getChildAt(currentIndex).performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
