/*
 * Shows a row of three tabs (to-do, board, my units) above three child panels: tasks, board and
 * company list. Only one panel is switched on by the tab handler at a time. On construction it
 * inflates the layout, starts each child loading and builds the tabs with the first one selected.
 * getLoginUserIdentityList reads the user's companies from the local database off the UI thread,
 * then asks each company's gateway for its task counts. Those callbacks share showList and
 * listSize. When the last one returns, the summed count is written onto the first tab. Tapping the
 * tab whose panel is already showing expands that panel's list instead of switching.
 */
package com.cytalin.unificationappmodule.ui.mycenter.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cytalin.instantmessage.base.base.BaseRecyclerViewAdapter;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.task.AsyncTask;
import com.cytalin.unificationapilibrary.compass.CompassRequestApi;
import com.cytalin.unificationapilibrary.login.db.dbservice.DbCompanyService;
import com.cytalin.unificationapilibrary.login.entity.CompanyEntity;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationappmodule.ui.mycenter.adapter.MyCenterCompanyTabListAdapter;
import com.cytalin.unificationmanagement.library.customview.RecycleViewForScrollView;
import com.cytalin.unificationmanagement.library.customview.customtab.listener.CustomTabEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class MyCenterCompanyListView extends LinearLayout {

    /**
     * Looked up once in initView. Its user id selects the companies in getLoginUserIdentityList.
     */
    private DbUser user;

    private MyCenterCompanyTabListAdapter centercompanytablistadapter;
    private RecycleViewForScrollView recyclerview_tab;

    private MyCenterCompanyView mycenter_companylist;
    private MyCenterTaskView mycenter_task;
    private MyCenterBoardView mycenter_board;

    /**
     * Collects each company whose count request has returned, whether it succeeded or not. It is
     * cleared at the start of each load round.
     */
    private List<CompanyEntity> showList = new ArrayList<>();
    /**
     * Number of count requests still outstanding. It is set to the company count before the
     * requests start and decremented in each callback; reaching zero triggers the total.
     */
    private int listSize = 0;

    public MyCenterCompanyListView(Context context) {
        super(context);
        initView();
    }

    public MyCenterCompanyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The user is fetched before inflating. The child panels can only be looked up after inflate
     * has added them.
     */
    private void initView() {
        //获取当前登录用户
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(UnificationAppModuleApplication.getAppImp().getLoginName(),
                UnificationAppModuleApplication.getAppImp().getLoginPassword());

        inflate(getContext(), R.layout.mycenter_companylist_view, this);

        recyclerview_tab = (RecycleViewForScrollView) findViewById(R.id.recyclerview_tab);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Horizontal orientation puts the tabs side by side.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview_tab.setLayoutManager(manager);
        centercompanytablistadapter = new MyCenterCompanyTabListAdapter(getContext());
        recyclerview_tab.setAdapter(centercompanytablistadapter);

        mycenter_companylist = (MyCenterCompanyView) findViewById(R.id.mycenter_companylist);
        // Each child panel starts its own data load as soon as it is found.
        mycenter_companylist.getLoginUserIdentityList();

        mycenter_task = (MyCenterTaskView) findViewById(R.id.mycenter_task);
        // The task panel is shown because tab 0 starts selected. The other panels keep whatever
        // visibility the layout gives them.
        mycenter_task.setVisibility(VISIBLE);
        mycenter_task.getLoginUserIdentityList();

        mycenter_board = (MyCenterBoardView) findViewById(R.id.mycenter_board);
        mycenter_board.getLoginUserIdentityList();

        List<CustomTabEntity> data = new ArrayList<>();
        CustomTabEntity CustomTabEntity1 = new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return "我的待办";
            }
        };
        // Only the to-do tab is set to show a count badge. setTabShowCount fills it once every
        // company has reported.
        CustomTabEntity1.setShowCountUi(true);
        data.add(CustomTabEntity1);

        CustomTabEntity CustomTabEntity2 = new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return "我的看板";
            }
        };
        CustomTabEntity2.setShowCountUi(false);
        data.add(CustomTabEntity2);

        CustomTabEntity CustomTabEntity3 = new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return "我的单位";
            }

            // This override ignores its argument and always passes false, so the units tab never
            // shows a count, whatever later code passes in.
            @Override
            public void setShowCountUi(boolean showCountUi) {
                super.setShowCountUi(false);
            }
        };
        CustomTabEntity3.setShowCountUi(false);
        data.add(CustomTabEntity3);

        // Selection is set before the list is handed to the adapter, so the first tab is drawn
        // selected on its first render.
        data.get(0).setSelected(true);
        centercompanytablistadapter.addData(data);

        setListener();
    }

    private void setListener() {
        centercompanytablistadapter.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Every tab is cleared before the tapped one is marked, which keeps exactly one
                // tab selected.
                for(CustomTabEntity customTabEntity : centercompanytablistadapter.getList()){
                    customTabEntity.setSelected(false);
                }

                centercompanytablistadapter.getItem(position).setSelected(true);
                centercompanytablistadapter.notifyDataSetChanged();

                // Positions map to panels: 0 is tasks, 1 is board, 2 is the company list. If the
                // matching panel is already visible, its expandList toggle runs. Otherwise the
                // panels are swapped without expanding.
                if (position == 0) {
                    if (mycenter_task.getVisibility() == VISIBLE) {
                        mycenter_task.expandList();
                    } else {
                        mycenter_companylist.setVisibility(GONE);
                        mycenter_task.setVisibility(VISIBLE);
                        mycenter_board.setVisibility(GONE);
                    }
                } else if (position == 1) {
                    if (mycenter_board.getVisibility() == VISIBLE) {
                        mycenter_board.expandList();
                    } else {
                        mycenter_companylist.setVisibility(GONE);
                        mycenter_task.setVisibility(GONE);
                        mycenter_board.setVisibility(VISIBLE);
                    }
                }else if (position == 2) {
                    if (mycenter_companylist.getVisibility() == VISIBLE) {
                        mycenter_companylist.expandList();
                    } else {
                        mycenter_companylist.setVisibility(VISIBLE);
                        mycenter_task.setVisibility(GONE);
                        mycenter_board.setVisibility(GONE);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Reloads all three child panels, then recomputes the to-do count on the first tab. The
     * constructor does not call getLoginUserIdentityList, so the tab count stays unset until this
     * runs.
     */
    public void getData(){
        mycenter_companylist.getLoginUserIdentityList();

        mycenter_task.getLoginUserIdentityList();

        mycenter_board.getLoginUserIdentityList();

        getLoginUserIdentityList();
    }

    /**
     * The position indexes the adapter's tab list. Its only caller passes 0, for the to-do tab.
     */
    private void setTabShowCount(int position, int count) {
        centercompanytablistadapter.getList().get(position).setShowCount(count);
        centercompanytablistadapter.notifyDataSetChanged();
    }

    public void getLoginUserIdentityList() {
        new AsyncTask<Void, Void, List<CompanyEntity>>() {

            @Override
            protected List<CompanyEntity> doInBackground(Void... arg0) {
                // The database query runs in doInBackground, off the UI thread. onPostExecute then
                // receives the result on the UI thread.
                return DbCompanyService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), CompanyEntity.class).getCompanyListByUserId(user.getUserId());
            }

            @Override
            protected void onPostExecute(final List<CompanyEntity> list) {
                super.onPostExecute(list);

                // A null or empty list starts no requests, so the tab keeps whatever count it
                // already had.
                if (list != null && list.size() > 0) {

                    // listSize is set before any request is sent, so even a callback that returns
                    // quickly sees the full count to work down from.
                    listSize = list.size();
                    showList.clear();
                    for(CompanyEntity companyEntity : list){
                        getTaskCountByCompany(companyEntity);
                    }
                }
            }
        }.execute();
    }

    /**
     * Asks the company's own business-domain gateway for task counts for the identity that user
     * holds in that company.
     */
    private void getTaskCountByCompany(final CompanyEntity companyEntity) {

        Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();

        Map<String, String> params = new LinkedMap();
        params.put("identityId", companyEntity.getIdentityId());

        CompassRequestApi.getCompassTaskCountByIdentity(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return companyEntity.getBusinessDomainGateway();
            }
        }, header, params, new RequestListener<BaseResponse<Map<String, Double>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, Double>, String> response) {
                // The counter is decremented before the validity check. Failed or invalid
                // responses therefore still count as finished, and the total is still computed
                // when they are the last to return.
                listSize--;

                if (response != null &&
                        response.isVaild()) {
                    Map<String, Double> data = response.getData();

                    int undoTaskCount = 0;
                    try {
                        // A missing key yields a null Double. Unboxing that null throws, the catch
                        // swallows it, and the count stays 0; a null data map behaves the same
                        // way. intValue drops any fraction: 3.0 becomes 3 and 2.7 becomes 2.
                        undoTaskCount = BigDecimal.valueOf(data.get("undoTaskCount")).intValue();
                    } catch (Exception e) {

                    }

                    int unallocateTaskCount = 0;
                    try {
                        unallocateTaskCount = BigDecimal.valueOf(data.get("unallocateTaskCount")).intValue();
                    } catch (Exception e) {

                    }

                    int ongoingTaskCount = 0;
                    try {
                        ongoingTaskCount = BigDecimal.valueOf(data.get("ongoingTaskCount")).intValue();
                    } catch (Exception e) {

                    }

                    // For example, 2 undone, 1 unallocated and 4 ongoing give a taskCount of 7,
                    // stored on the entity.
                    int taskCount = undoTaskCount + unallocateTaskCount + ongoingTaskCount;
                    companyEntity.setTaskCount(taskCount);
                }


                // The entity is added even when the response was invalid. In that case it keeps
                // whatever taskCount it already held.
                showList.add(companyEntity);

                // For example, with three companies reporting 7, 0 and 3, listSize goes 3, 2, 1,
                // 0. The third callback sums them to 10 and puts that on tab 0.
                if (listSize == 0) {
                    int count = 0;
                    for (CompanyEntity companyEntity : showList) {
                        count += companyEntity.getTaskCount();
                    }

                    setTabShowCount(0, count);
                }
            }
        });
    }

}
