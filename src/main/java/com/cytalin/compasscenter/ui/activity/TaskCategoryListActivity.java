/*
 * Shows a wrapping grid of task categories: seven fixed status buckets with task counts, followed
 * by the categories the server returns. onCreate loads the logged-in user and the current category
 * handed over through ExtraDataUtil, builds the list, wires the listeners and then starts two
 * chained requests. The category-list request always goes on to the task-count request, and the
 * count callback builds the merged list. Both requests get their server URL from the business
 * gateway of the user's current identity. Tapping an item flags it, posts it on the default
 * EventBus as "compass_notification_cur_category" and closes the screen.
 */
package com.cytalin.compasscenter.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.cytalin.compasscenter.R;
import com.cytalin.compasscenter.app.CompassApplication;
import com.cytalin.compasscenter.ui.adapter.CompassCategoryListAdapter;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseRecyclerViewAdapter;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.unificationapilibrary.compass.CompassRequestApi;
import com.cytalin.unificationapilibrary.compass.entity.CompassCategory;
import com.cytalin.unificationapilibrary.compass.resonance.CompassCategoryResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TaskCategoryListActivity extends BaseActivity {
    private RecyclerView recycler_category_list;
    /**
     * Read in both getServerUrl callbacks to find the current identity, so it must be loaded
     * before getTaskCategoryList runs.
     */
    private DbUser user;
    private CompassCategoryListAdapter compassCategoryListAdapter;
    /**
     * Category to highlight, taken from ExtraDataUtil and handed to the adapter once the list is
     * filled; it may be null, in which case no item is highlighted.
     */
    private CompassCategory currentCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_category_list_layout);
        setImmergeState();

        // Looks the user up by the stored login name and password.
        user = DbUserService.getInstance(
                CompassApplication.getAppImp().getApplication(), DbUser.class).getUser(
                CompassApplication.getAppImp().getLoginName(),
                CompassApplication.getAppImp().getLoginPassword());

        // The lookup key is this class's simple name plus "currentCategory", so the caller must
        // store the value under that key before starting this screen.
        currentCategory = (CompassCategory) ExtraDataUtil.getInstance().get(this.getClass().getSimpleName(), "currentCategory");
        // initView has to run before setListener because setListener uses the adapter that
        // initView creates; the request goes last because its callbacks fill that adapter.
        initView();

        setListener();

        getTaskCategoryList();
    }

    private void initView() {
        recycler_category_list = (RecyclerView) findViewById(R.id.recycler_category_list);
        compassCategoryListAdapter = new CompassCategoryListAdapter(this);
        recycler_category_list.setAdapter(compassCategoryListAdapter);

        // Flexbox with row direction and wrapping lets the category items flow left to right and
        // break onto new lines like chips, instead of forming a single column.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        recycler_category_list.setLayoutManager(layoutManager);
    }

    private void setListener() {
        setActionbarIcon(R.drawable.close_icon, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        compassCategoryListAdapter.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clears the flag on every item first so that only the tapped category ends up
                // flagged.
                for (CompassCategory category : compassCategoryListAdapter.getList()) {
                    category.setExitInCategory(false);
                }

                final CompassCategory compassCategory = compassCategoryListAdapter.getItem(position);
                compassCategory.setExitInCategory(true);
                compassCategoryListAdapter.notifyDataSetChanged();

                // The tapped category is posted as the payload of the named event, so a subscriber
                // elsewhere receives the choice before this screen finishes.
                EventBus.getDefault().post(new EventBusObject("compass_notification_cur_category", compassCategory));
                finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * First of two chained requests; its callback always calls getDefaultCategoryTaskCount, even
     * on failure, so the fixed status buckets appear whatever the outcome.
     */
    private void getTaskCategoryList() {
        Map<String, String> headers = CompassApplication.getAppImp().getHeader();
        CompassRequestApi.getCompassCategoryList(new ConfigServer() {
                                                     @Override
                                                     public String getServerUrl() {
                                                         // Resolves the gateway URL on demand from the user's
                                                         // current identity id; a missing identity yields a
                                                         // null URL.
                                                         DbIdentityEntity identityEntity = DbIdentityService.getInstance(
                                                                 CompassApplication.getAppImp().getApplication(), DbIdentityEntity.class
                                                         ).getIdentity(user.getCurrentIdentityId());
                                                         if (null != identityEntity) {
                                                             return identityEntity.getBusinessGatewayUrl();
                                                         } else {
                                                             return null;
                                                         }
                                                     }
                                                 }, headers,
                new RequestListener<CompassCategoryResponse>() {
                    @Override
                    public void requestCallBack(CompassCategoryResponse response) {
                        // Starts from an empty list, so a null or invalid response simply adds no
                        // server categories.
                        final List<CompassCategory> categoryList = new ArrayList<>();
                        if (null != response && response.isVaild()) {
                            categoryList.addAll(response.getData());
                        }

                        getDefaultCategoryTaskCount(categoryList);
                    }
                });
    }

    /**
     * Second request; every failure path passes a null count map, which initDefaultCategory turns
     * into zero counts.
     */
    private void getDefaultCategoryTaskCount(final List<CompassCategory> categoryList) {
        Map<String, String> headers = CompassApplication.getAppImp().getHeader();
        CompassRequestApi.getCompassTaskCount(new ConfigServer() {
                                                  @Override
                                                  public String getServerUrl() {
                                                      DbIdentityEntity identityEntity = DbIdentityService.getInstance(
                                                              CompassApplication.getAppImp().getApplication(), DbIdentityEntity.class
                                                      ).getIdentity(user.getCurrentIdentityId());
                                                      if (null != identityEntity) {
                                                          return identityEntity.getBusinessGatewayUrl();
                                                      } else {
                                                          return null;
                                                      }
                                                  }
                                              }, headers,
                new RequestListener<BaseResponse<Map<String, Double>, String>>() {
                    @Override
                    public void requestCallBack(BaseResponse<Map<String, Double>, String> response) {
                        // A null response and an invalid one are handled the same way as each
                        // other.
                        if (null != response) {
                            if (response.isVaild()) {
                                initDefaultCategory(categoryList, response.getData());
                            } else {
                                initDefaultCategory(categoryList, null);
                            }
                        } else {
                            initDefaultCategory(categoryList, null);
                        }
                    }
                });
    }

    /**
     * Builds seven fixed buckets with ids "-1" to "-7", each titled with its label and a count in
     * brackets, then appends the server categories and replaces the adapter's contents.
     */
    private void initDefaultCategory(List<CompassCategory> categoryList, Map<String, Double> countMap) {

        final List<CompassCategory> allCategoryList = new ArrayList<>();

        final CompassCategory undoCategory = new CompassCategory();
        undoCategory.setCategoryId("-1");
        int undoCount = 0;
        try {
            // A null map or a missing key throws, either on countMap.get or when unboxing a null
            // Double, and the catch leaves the count at 0. Otherwise intValue truncates: an
            // "undoTaskCount" of 3.0 gives a title ending in "(3)", and 2.9 would give "(2)".
            undoCount = BigDecimal.valueOf(countMap.get("undoTaskCount")).intValue();
        } catch (Exception e) {
        }
        undoCategory.setTabTitle("待办" + "(" + undoCount + ")");
        allCategoryList.add(undoCategory);

        final CompassCategory pendingCategory = new CompassCategory();
        pendingCategory.setCategoryId("-2");
        int pendingCount = 0;
        try {
            // Same fallback as above, read from the "unallocateTaskCount" key.
            pendingCount = BigDecimal.valueOf(countMap.get("unallocateTaskCount")).intValue();
        } catch (Exception e) {
        }
        pendingCategory.setTabTitle("待领取" + "(" + pendingCount + ")");
        allCategoryList.add(pendingCategory);

        final CompassCategory ongoingCategory = new CompassCategory();
        ongoingCategory.setCategoryId("-3");
        int ongoingCount = 0;
        try {
            ongoingCount = BigDecimal.valueOf(countMap.get("ongoingTaskCount")).intValue();
        } catch (Exception e) {
        }
        ongoingCategory.setTabTitle("进行中" + "(" + ongoingCount + ")");
        allCategoryList.add(ongoingCategory);

        final CompassCategory finishedCategory = new CompassCategory();
        finishedCategory.setCategoryId("-4");
        int finishedCount = 0;
        try {
            // Same pattern for "finishedTaskCount"; every bucket below works this way, each with
            // its own key.
            finishedCount = BigDecimal.valueOf(countMap.get("finishedTaskCount")).intValue();
        } catch (Exception e) {
        }
        finishedCategory.setTabTitle("已完成" + "(" + finishedCount + ")");
        allCategoryList.add(finishedCategory);

        final CompassCategory suspendCategory = new CompassCategory();
        suspendCategory.setCategoryId("-5");
        int suspendCount = 0;
        try {
            suspendCount = BigDecimal.valueOf(countMap.get("suspendTaskCount")).intValue();
        } catch (Exception e) {
        }
        suspendCategory.setTabTitle("挂起" + "(" + suspendCount + ")");
        allCategoryList.add(suspendCategory);

        final CompassCategory followCategory = new CompassCategory();
        followCategory.setCategoryId("-6");
        int followCount = 0;
        try {
            followCount = BigDecimal.valueOf(countMap.get("concernedTaskCount")).intValue();
        } catch (Exception e) {
        }
        followCategory.setTabTitle("关注的" + "(" + followCount + ")");
        allCategoryList.add(followCategory);

        final CompassCategory unreadCategory = new CompassCategory();
        unreadCategory.setCategoryId("-7");
        int unreadCount = 0;
        try {
            unreadCount = BigDecimal.valueOf(countMap.get("unreadTaskCount")).intValue();
        } catch (Exception e) {
        }
        unreadCategory.setTabTitle("未读" + "(" + unreadCount + ")");
        allCategoryList.add(unreadCategory);

        // Server categories follow the fixed ones, so positions 0 to 6 are always the status
        // buckets.
        allCategoryList.addAll(categoryList);
        // clear before addData makes each response replace the list rather than append to it.
        compassCategoryListAdapter.clear();
        compassCategoryListAdapter.addData(allCategoryList);
        // The highlight is matched by categoryId in onBindViewHolder; setSelectedCategory only
        // stores the value and does not rebind rows by itself.
        compassCategoryListAdapter.setSelectedCategory(currentCategory);
    }
}
