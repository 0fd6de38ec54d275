/*
 * Shows one configured "my applications" module: a title plus the apps whose ids the module config
 * lists, fetched from the current user's business gateway. getMyBoardByConfigIds builds the
 * request body from the config and the current identity and passes the response to setMyAppList.
 * setMyAppList either places one vertical list in the BoardView or splits the apps into pages of
 * eight in a four-column grid, with one indicator dot per page. Scrolling the BoardView updates
 * currentIndex and checks the matching dot, and any missing input or empty or invalid response
 * hides the whole view.
 */
package com.cytalin.unificationappmodule.ui.appmarket.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.unificationapilibrary.application.entity.AppEntity;
import com.cytalin.unificationapilibrary.application.resonance.AppResponse;
import com.cytalin.unificationapilibrary.commonapi.CommonRequestApi;
import com.cytalin.unificationapilibrary.commonapi.entity.MyBusinessRootEntity;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationappmodule.ui.appmarket.adapter.HomeMyAppListAdapter;
import com.cytalin.unificationmanagement.library.customview.BoardView;
import com.cytalin.unificationmanagement.library.customview.RecycleViewForScrollView;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用商店-我的应用
 */
public class MyApplicationByConfigIdsView extends LinearLayout {

    private TextView tv_category_title;

    /**
     * Holds the pages as columns and reports page changes through the listener set in setListener.
     */
    private BoardView viewpager;
    private static final int PAGESIZE = 8;//一页显示8个数据
    private RadioGroup dotgroup;//点的容器
    private int currentIndex = 0;//当前点击的Item的下标

    private DbUser user;//当前登录用户信息

    public MyApplicationByConfigIdsView(Context context) {
        super(context);
        initView();
    }

    public MyApplicationByConfigIdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyApplicationByConfigIdsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor ends here, so the user lookup and view binding happen however the view is
     * created; getMyBoardByConfigIds relies on this user for both the identity and the gateway
     * URL.
     */
    private void initView() {
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(),
                DbUser.class).getUser(UnificationAppModuleApplication.getAppImp().getLoginName(),
                UnificationAppModuleApplication.getAppImp().getLoginPassword());
        inflate(getContext(), R.layout.my_application_byconfigids_layout, this);
        tv_category_title = (TextView) findViewById(R.id.tv_category_title);
        viewpager = (BoardView) findViewById(R.id.viewpager);
        viewpager.setSnapToColumnsWhenScrolling(true);

        dotgroup = (RadioGroup) findViewById(R.id.dotgroup);
        setListener();
    }

    private void setListener() {
        // Each reported page number becomes currentIndex, and the dot at that index is then
        // selected.
        viewpager.setPageChangeListener(new BoardView.PageChangeListener() {
            @Override
            public void pageChange(int pageNum) {
                currentIndex = pageNum;
                setCurrentPage();
            }
        });
    }

    /**
     * 按配置的应用ID获取我的应用
     */
    public void getMyBoardByConfigIds(final MyBusinessRootEntity myBusinessRootEntity) {
        tv_category_title.setText(myBusinessRootEntity.getModuleName());
        Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();

        // The request body always carries deviceType "3"; the other two keys are added only when
        // their inputs can be used.
        LinkedMap linkedMap = new LinkedMap();
        linkedMap.put("deviceType", "3");

        String businessArgs = myBusinessRootEntity.getBusinessArgs();

        // businessArgs must be a JSON array string of app ids, such as ["a1","a2"]; when it does
        // not parse, mineApplicationIds is left out and the check below hides the view.
        try {
            JSONArray businessArgsArray = new JSONArray(businessArgs);
            linkedMap.put("mineApplicationIds", businessArgsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // identityId comes from the locally stored identity that matches the user's current
        // identity id, and it is left out when there is no user or no such identity.
        if (user != null) {
            DbIdentityEntity dbIdentityEntity = DbIdentityService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
            if (dbIdentityEntity != null) {
                linkedMap.put("identityId", dbIdentityEntity.getIdentityId());
            }
        }

        // When either id is missing, no request is sent and the view is hidden.
        if (linkedMap.isEmpty() || !linkedMap.containsKey("identityId") || !linkedMap.containsKey("mineApplicationIds")) {
            setVisibility(View.GONE);
            return;
        }
        JSONObject jsonObject = new JSONObject(linkedMap);

        // The request goes to the current user's business gateway URL; getServerUrl returns null
        // when there is no user.
        CommonRequestApi.getMyApplicationListByConfigerIds(new ConfigServer() {
            @Override
            public String getServerUrl() {
                if (user != null) {
                    return user.getBusinessGatewayUrl();
                }
                return null;
            }
        }, header, jsonObject, new RequestListener<AppResponse>() {
            @Override
            public void requestCallBack(AppResponse appResponse) {
                // A null response, or one for which isVaild returns false, hides the view; only
                // the data of a valid response reaches setMyAppList.
                if (appResponse != null) {
                    if (appResponse.isVaild()) {
                        List<AppEntity> appEntityList = appResponse.getData();
                        setMyAppList(appEntityList, myBusinessRootEntity);
                    } else {
                        setVisibility(View.GONE);
                    }
                } else {
                    setVisibility(View.GONE);
                }
            }
        });
    }

    private void setMyAppList(final List<AppEntity> appEntityList, MyBusinessRootEntity myBusinessRootEntity) {
        // A null or empty list hides the view. Otherwise the previous columns and dots are cleared
        // first, so a repeated call does not stack pages.
        if (appEntityList == null || appEntityList.size() <= 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        viewpager.clearBoard();
        dotgroup.removeAllViews();
        // viewModel "2" puts every app into one vertical list in column 0, and no dots are added.
        if ("2".equals(myBusinessRootEntity.getViewModel())) {
            View contentView = View.inflate(getContext(), R.layout.my_bussiness_gridview, null);
            RecycleViewForScrollView gridView = (RecycleViewForScrollView) contentView.findViewById(R.id.gridview);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            gridView.setLayoutManager(linearLayoutManager);
            HomeMyAppListAdapter appListAdapter = new HomeMyAppListAdapter(getContext(), "2");
            gridView.setAdapter(appListAdapter);
            appListAdapter.clear();
            appListAdapter.addData(appEntityList);
            viewpager.addColumn(0, contentView);
        } else {
            // The paged grid is built in a Runnable posted 50 ms later on the Looper of the thread
            // that created this Handler. The columns and dots therefore appear after this method
            // returns, while the clearing above takes effect at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The page count rounds up: 19 apps give remainder 3 and 19/8+1 = 3 pages,
                    // while 16 apps give remainder 0 and 2 pages.
                    int remainder = appEntityList.size() % PAGESIZE;
                    int pageCount;
                    if (remainder == 0) {
                        pageCount = appEntityList.size() / PAGESIZE;
                    } else {
                        pageCount = appEntityList.size() / PAGESIZE + 1;
                    }


                    for (int i = 0; i < pageCount; i++) {
                        int fromIndex = i * PAGESIZE;
                        // Only a last page with a remainder is short; for 19 apps the pages cover
                        // indexes 0 to 8, 8 to 16 and 16 to 19, end exclusive.
                        int toIndex = fromIndex + (i == pageCount - 1 && remainder != 0 ? remainder : PAGESIZE);
                        List<AppEntity> pagerData = appEntityList.subList(fromIndex, toIndex);

                        View contentView = View.inflate(getContext(), R.layout.my_bussiness_gridview, null);
                        RecycleViewForScrollView gridView = (RecycleViewForScrollView) contentView.findViewById(R.id.gridview);
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
                        gridView.setLayoutManager(gridLayoutManager);
                        HomeMyAppListAdapter appListAdapter = new HomeMyAppListAdapter(getContext(), "");

                        gridView.setAdapter(appListAdapter);
                        appListAdapter.clear();
                        appListAdapter.addData(pagerData);

                        // One dot is added per page in page order, so dot i matches column i and
                        // setCurrentPage can select a dot by currentIndex.
                        RadioButton pageTextView = setPointView();
                        viewpager.addColumn(i, contentView);
                        dotgroup.addView(pageTextView);
                    }
                    // With a single page the dots are hidden.
                    if (pageCount > 1) {
                        dotgroup.setVisibility(View.VISIBLE);
                    } else {
                        dotgroup.setVisibility(View.GONE);
                    }
                    // Applies currentIndex to the new dots now that they exist.
                    setCurrentPage();
                }
            }, 50);
        }

    }


    /**
     * 设置看板当前页的指示点样式
     *
     * @return
     */
    private RadioButton setPointView() {
        // Builds one page dot of 50 by 10 pixels; the translucent button drawable covers the radio
        // circle, so the selector background alone shows whether the dot is checked.
        RadioButton radioButton;
        radioButton = new RadioButton(getContext());
        RadioGroup.LayoutParams rlp = new RadioGroup.LayoutParams(50, 10);
        rlp.setMargins(0, 0, 0, 0);
        radioButton.setLayoutParams(rlp);
        radioButton.setButtonDrawable(R.color.alltranslucent_background);
        radioButton.setBackgroundResource(R.drawable.page_rect_selector);
        return radioButton;
    }

    /**
     * 设置当前页点的样式
     */
    private void setCurrentPage() {
        // Clicking the dot checks it, and the RadioGroup unchecks the others. If currentIndex has
        // no dot, as in list mode or before the dots are built, getChildAt returns null; the
        // exception is caught and printed, and the dots stay as they were.
        try {
            dotgroup.getChildAt(currentIndex).performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
