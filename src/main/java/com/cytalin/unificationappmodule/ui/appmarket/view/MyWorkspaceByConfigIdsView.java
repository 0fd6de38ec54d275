/*
 * Shows a titled set of workspace entries fetched from the server for a list of scene ids, laid
 * out either as one vertical list or as swipeable pages with a row of dots. initView loads the
 * logged-in user from the local database and inflates the layout. getMyBoardByConfigIds then
 * builds the request from the root entity's businessArgs and the user's current enterprise id, and
 * its callback hands the result to setMyAppList, which fills the BoardView columns and the dot
 * RadioGroup. currentIndex is shared by the page-change listener and setCurrentPage so the checked
 * dot follows the visible page. The whole view goes GONE whenever parameters are missing or the
 * response is null, invalid or empty.
 */
package com.cytalin.unificationappmodule.ui.appmarket.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.unificationapilibrary.commonapi.CommonRequestApi;
import com.cytalin.unificationapilibrary.commonapi.entity.MyBusinessRootEntity;
import com.cytalin.unificationapilibrary.commonapi.entity.MyWorkSpaceEntity;
import com.cytalin.unificationapilibrary.commonapi.response.MyWorkSpaceResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationappmodule.ui.appmarket.adapter.MyWorkSpaceListAdapter;
import com.cytalin.unificationmanagement.library.customview.BoardView;
import com.cytalin.unificationmanagement.library.customview.RecycleViewForScrollView;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DESC:我的工作区
 */
public class MyWorkspaceByConfigIdsView extends LinearLayout {
    /**
     * Number of items per page in the paged mode; with the 4-span grid used there, a full page is
     * two rows of four.
     */
    private static final int PAGESIZE = 8;

    private TextView tv_category_title;
    private BoardView viewpager;
    private RadioGroup dotgroup;
    /**
     * Index of the page whose dot should be checked; written by the page-change listener and read
     * by setCurrentPage, and not reset when the board is rebuilt.
     */
    private int currentIndex = 0;

    /**
     * Looked up once in initView from the stored login name and password; if it is null, no
     * enterpriseId is added and the request is never sent.
     */
    private DbUser user;

    public MyWorkspaceByConfigIdsView(Context context) {
        super(context);
        initView();
    }

    public MyWorkspaceByConfigIdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyWorkspaceByConfigIdsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The user is loaded before anything else because getMyBoardByConfigIds and the request's
        // server-url callback both read it.
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());
        inflate(getContext(), R.layout.my_application_byconfigids_layout, this);
        tv_category_title = (TextView) findViewById(R.id.tv_category_title);
        viewpager = (BoardView) findViewById(R.id.viewpager);
        viewpager.setSnapToColumnsWhenScrolling(true);
        dotgroup = (RadioGroup) findViewById(R.id.dotgroup);
        setListener();
    }

    private void setListener() {
        viewpager.setPageChangeListener(new BoardView.PageChangeListener() {
            @Override
            public void pageChange(int pageIndex) {
                // Store the new page index first so that setCurrentPage checks the dot for the
                // page just shown.
                currentIndex = pageIndex;
                setCurrentPage();
            }
        });
    }

    /**
     * The title is set before any check, so it is filled in even when the view later hides.
     * businessArgs must be a JSON array string such as ["a","b"]; if it fails to parse, the
     * exception is only printed, erpSceneIds stays absent and the view goes GONE.
     */
    public void getMyBoardByConfigIds(final MyBusinessRootEntity businessRootEntity) {
        tv_category_title.setText(businessRootEntity.getModuleName());
        Map<String, String> headerMap = UnificationAppModuleApplication.getAppImp().getHeader();
        Map<String, Object> paramMap = new LinkedMap();
        String businessArgs = businessRootEntity.getBusinessArgs();
        try {
            JSONArray jsonArray = new JSONArray(businessArgs);
            paramMap.put("erpSceneIds", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (user != null) {
            // The enterprise id comes from the identity the user currently has selected; a missing
            // user or identity leaves the key out and blocks the request below.
            DbIdentityEntity identity = DbIdentityService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
            if (identity != null) {
                String enterpriseId = identity.getEnterpriseId();
                paramMap.put("enterpriseId", enterpriseId);
            }
        }
        // The request needs both keys; if either the scene ids or the enterprise id is missing,
        // the view is hidden instead.
        if (!paramMap.isEmpty() && paramMap.containsKey("enterpriseId") && paramMap.containsKey("erpSceneIds")) {
            JSONObject paramJson = new JSONObject(paramMap);
            CommonRequestApi.getMyWorkspaceListByConfigerIds(new ConfigServer() {
                @Override
                public String getServerUrl() {
                    // The base URL is the user's business gateway; the null check keeps this
                    // callback from failing if user is null when it is asked.
                    return user != null ? user.getBusinessGatewayUrl() : null;
                }
            }, headerMap, paramJson, new RequestListener<MyWorkSpaceResponse>() {
                @Override
                public void requestCallBack(MyWorkSpaceResponse response) {
                    // A valid response goes on to setMyAppList; a null or invalid response hides
                    // the whole view.
                    if (response != null) {
                        if (response.isVaild()) {
                            setMyAppList(response.getData(), businessRootEntity);
                        } else {
                            setVisibility(GONE);
                        }
                    } else {
                        setVisibility(GONE);
                    }
                }
            });
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * A null or empty list hides the view. Otherwise the board columns and dots are cleared first,
     * so a repeated call replaces the old pages instead of adding to them.
     */
    private void setMyAppList(final List<MyWorkSpaceEntity> list, final MyBusinessRootEntity entity) {
        if (list != null && list.size() > 0) {
            setVisibility(VISIBLE);
            viewpager.clearBoard();
            dotgroup.removeAllViews();
            // View model "2" puts every item into a single column with a vertical list and adds no
            // dots; dotgroup has just been emptied, but its visibility is left unchanged.
            if ("2".equals(entity.getViewModel())) {
                View inflate = View.inflate(getContext(), R.layout.my_bussiness_gridview, null);
                RecycleViewForScrollView gridView = (RecycleViewForScrollView) inflate.findViewById(R.id.gridview);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
                gridView.setLayoutManager(linearLayoutManager);
                MyWorkSpaceListAdapter myWorkSpaceListAdapter = new MyWorkSpaceListAdapter(getContext(), "2");
                gridView.setAdapter(myWorkSpaceListAdapter);
                myWorkSpaceListAdapter.clear();
                myWorkSpaceListAdapter.addData(list);
                viewpager.addColumn(0, inflate);
            } else {
                // The paged layout is built 50 ms later, through a Handler bound to the looper of
                // the thread that calls this method.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: 19 items give remainder 3 and pageCount 3, so the pages hold 8,
                        // 8 and 3 items; 16 items give remainder 0 and pageCount 2.
                        final int remainder = list.size() % PAGESIZE;
                        final int pageCount = remainder == 0 ? list.size() / PAGESIZE : list.size() / PAGESIZE + 1;
                        for (int i = 0; i < pageCount; i++) {
                            int pageItemCount = (i == pageCount - 1 && remainder != 0) ? remainder : PAGESIZE;
                            // The page takes the range [i*8, i*8+pageItemCount) of the list; for
                            // the last page of 19 items that is 16..19.
                            List<MyWorkSpaceEntity> tempList = list.subList(i * PAGESIZE, i * PAGESIZE + pageItemCount);
                            View inflate = View.inflate(getContext(), R.layout.my_bussiness_gridview, null);
                            RecycleViewForScrollView gridView = (RecycleViewForScrollView) inflate.findViewById(R.id.gridview);
                            gridView.setLayoutManager(new GridLayoutManager(getContext(), 4));
                            MyWorkSpaceListAdapter myWorkSpaceListAdapter = new MyWorkSpaceListAdapter(getContext(), "");
                            gridView.setAdapter(myWorkSpaceListAdapter);
                            myWorkSpaceListAdapter.clear();
                            myWorkSpaceListAdapter.addData(tempList);
                            // One dot is added per page, in the same order as the columns, so dot
                            // i belongs to page i.
                            RadioButton radioButton = setPointView();
                            viewpager.addColumn(i, inflate);
                            dotgroup.addView(radioButton);
                        }
                        // The dots are shown only when there is more than one page.
                        if (pageCount > 1) {
                            dotgroup.setVisibility(VISIBLE);
                        } else {
                            dotgroup.setVisibility(GONE);
                        }
                        // This re-checks the dot for currentIndex. If that index is past the new
                        // last dot, getChildAt returns null, and setCurrentPage catches and prints
                        // the resulting exception.
                        setCurrentPage();
                    }
                }, 50);
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Builds one 50×10 px page dot. The button drawable is a colour resource, so the dot's look
     * comes from the page_rect_selector background, which changes when the button is checked.
     */
    private RadioButton setPointView() {
        RadioButton radioButton = new RadioButton(getContext());
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(50, 10);
        layoutParams.setMargins(0, 0, 0, 0);
        radioButton.setLayoutParams(layoutParams);
        radioButton.setButtonDrawable(R.color.alltranslucent_background);
        radioButton.setBackgroundResource(R.drawable.page_rect_selector);
        return radioButton;
    }

    /**
     * Calling performClick on a RadioButton inside a RadioGroup checks it and unchecks the others.
     * Any exception, such as having no child at currentIndex, is printed and not rethrown.
     */
    private void setCurrentPage() {
        try {
            dotgroup.getChildAt(currentIndex).performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
