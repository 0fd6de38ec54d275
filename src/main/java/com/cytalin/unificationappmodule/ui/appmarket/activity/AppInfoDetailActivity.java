/*
 * Shows one market app's details, the spread of its star ratings and a paged list of its comments,
 * and lets the user add the app or open it. The appId from the intent keys every request.
 * getAppDetailInfo fills the header views and stores appInfoEntity, then starts getAppCommentList
 * straight away, so both requests run together. The install button reads appInfoEntity, and its
 * label decides whether a tap adds the app or opens it. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy, and an update event reloads everything from comment page
 * 1.
 */
package com.cytalin.unificationappmodule.ui.appmarket.activity;

import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.ResourceUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.application.ApplicationRequestApi;
import com.cytalin.unificationapilibrary.application.entity.AppCommentDataEntity;
import com.cytalin.unificationapilibrary.application.entity.AppInfoEntity;
import com.cytalin.unificationapilibrary.application.resonance.AppCommentResponse;
import com.cytalin.unificationapilibrary.application.resonance.AppInfoResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationappmodule.ui.appmarket.adapter.AppCommentListAdapter;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.MyScrollView;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshScrollView;
import com.cytalin.unificationroot.event.EventBusObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

/**
 * 功能:应用市场应用详情页面
 **/
public class AppInfoDetailActivity extends BaseActivity {
    private ImageView iv_app_icon;
    private TextView tv_app_install;
    private TextView tv_app_name;
    private TextView tv_app_desc_info;
    private TextView tv_app_version;
    private TextView tv_app_desc;
    private TextView tv_app_score;
    private RatingBar rb_evaluate_5;
    private RatingBar rb_evaluate_4;
    private RatingBar rb_evaluate_3;
    private RatingBar rb_evaluate_2;
    private RatingBar rb_evaluate_1;
    private ImageView iv_progress_score_5;
    private ImageView iv_progress_score_4;
    private ImageView iv_progress_score_3;
    private ImageView iv_progress_score_2;
    private ImageView iv_progress_score_1;
    private TextView tv_app_comment_total;
    private TextView tv_create_app_comment;
    private RatingBar rb_evaluate_create;
    private NetStatusView net_status_view;
    private DbUser user;
    private ListViewForScrollView listview_comment;
    private AppCommentListAdapter appCommentListAdapter;
    /**
     * Next comment page to request, counting from 1. Pull-down, createAppComment and the update
     * event set it to 1 before a full reload, and each comment response with data adds one.
     */
    private int index = 1;
    /**
     * Taken from the "appId" extra. It is sent as appId for details and as applicationDetailId for
     * comments and comment creation, and it is passed on to the comment-create screen.
     */
    private String appId;
    private PullToRefreshScrollView scrollView_app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_info_detail_layout);
        //设置沉浸颜色
        setImmergeState(R.id.linear_bar);
        //获取用户信息
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());
        // It must be read before initView and getAppDetailInfo, because the first requests put it
        // into their URL maps.
        appId = getIntent().getStringExtra("appId");
        initView();
        setListener();
        getAppDetailInfo();
        // onEventMainThread receives events only from this point until onDestroy unregisters the
        // activity.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        setActionBarTitle("应用详情", R.id.title);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        scrollView_app = (PullToRefreshScrollView) findViewById(R.id.scrollView_app);
        iv_app_icon = (ImageView) findViewById(R.id.iv_app_icon);
        tv_app_name = (TextView) findViewById(R.id.tv_app_name);
        tv_app_desc_info = (TextView) findViewById(R.id.tv_app_desc_info);
        tv_app_install = (TextView) findViewById(R.id.tv_app_install);
        tv_app_version = (TextView) findViewById(R.id.tv_app_version);
        tv_app_desc = (TextView) findViewById(R.id.tv_app_desc);
        tv_app_score = (TextView) findViewById(R.id.tv_app_score);
        rb_evaluate_5 = (RatingBar) findViewById(R.id.rb_evaluate_5);
        rb_evaluate_4 = (RatingBar) findViewById(R.id.rb_evaluate_4);
        rb_evaluate_3 = (RatingBar) findViewById(R.id.rb_evaluate_3);
        rb_evaluate_2 = (RatingBar) findViewById(R.id.rb_evaluate_2);
        rb_evaluate_1 = (RatingBar) findViewById(R.id.rb_evaluate_1);
        iv_progress_score_5 = (ImageView) findViewById(R.id.iv_progress_score_5);
        iv_progress_score_4 = (ImageView) findViewById(R.id.iv_progress_score_4);
        iv_progress_score_3 = (ImageView) findViewById(R.id.iv_progress_score_3);
        iv_progress_score_2 = (ImageView) findViewById(R.id.iv_progress_score_2);
        iv_progress_score_1 = (ImageView) findViewById(R.id.iv_progress_score_1);
        tv_app_comment_total = (TextView) findViewById(R.id.tv_app_comment_total);
        rb_evaluate_create = (RatingBar) findViewById(R.id.rb_evaluate_create);
        tv_create_app_comment = (TextView) findViewById(R.id.tv_create_app_comment);
        // The comment list sits inside the pull-to-refresh scroll view, which owns the refresh
        // gestures. That is why the comment callback ends the refresh on scrollView_app.
        listview_comment = (ListViewForScrollView) findViewById(R.id.listview_comment);
        appCommentListAdapter = new AppCommentListAdapter(this);
        listview_comment.setAdapter(appCommentListAdapter);
    }

    private void setListener() {
        //返回键
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scrollView_app.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                // A pull-down sets the comment page back to 1 and reloads the details too. The
                // page-1 response then clears the old comments.
                index = 1;
                getAppDetailInfo();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                // A pull-up also fetches the details again, because getAppDetailInfo always goes
                // on to request the next comment page.
                getAppDetailInfo();
            }
        });
        //添加评论
        tv_create_app_comment.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target activity is looked up by its name string. appId tells that screen
                // which app the comment is for; this list is not changed here.
                Intent intent = StartActivityTools.getActivityIntent(AppInfoDetailActivity.this, "AppCommentCreateActivity");
                intent.putExtra("appId", appId);
                startActivity(intent);
            }
        }, null));
        tv_app_install.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // appInfoEntity stays null until a details response with data arrives, so taps
                // before then do nothing.
                if (appInfoEntity != null) {
                    // The label set in the details callback is the switch here. Any status other
                    // than "3" shows "添加应用", so the two label strings must be kept in step if
                    // either changes.
                    if ("添加应用".equals(tv_app_install.getText().toString())) {
                        requestAddApp(appInfoEntity.getMarketApplicationId());
                    } else {
                        // An app with this exact name opens a native activity instead of its web
                        // entry.
                        if ("考勤打卡".equals(appInfoEntity.getApplicationName())) {
                            StartActivityTools.startActivity(AppInfoDetailActivity.this, "KaoQinHostActivity");
                        } else {
                            // Other apps open in the web view only when their entry URL passes
                            // isValidUrl. The entity, the URL and "0" for showNativeActionbar are
                            // passed along; otherwise a toast is shown.
                            if (StringUtils.isValidUrl(appInfoEntity.getApplicationEntryUrl())) {
                                Intent intent = StartActivityTools.getActivityIntent(AppInfoDetailActivity.this, "MyWebViewActivity");
                                intent.putExtra("appEntity", appInfoEntity);
                                intent.putExtra("showNativeActionbar", "0");
                                intent.putExtra("url", appInfoEntity.getApplicationEntryUrl());
                                startActivity(intent);
                            } else {
                                ToastUtil.showToast(AppInfoDetailActivity.this, "暂未开放,请到web端查看");
                            }
                        }
                    }
                }
            }
        }, null));

        //网络请求失败点击重新加载逻辑
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                // The view first shows the loading state, then details and comments are requested
                // again.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getAppDetailInfo();
            }
        });
    }

    /**
     * Sends the app's marketApplicationId as applicationId. A valid reply reloads the details so
     * the button shows the server's new status; a null or invalid reply changes nothing on screen.
     */
    private void requestAddApp(final String applicationId) {
        //获取请求头
        Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();
        //获取url链接后边的参数
        Map<String, String> urlMap = new LinkedMap();
        urlMap.put("applicationId", applicationId);

        ApplicationRequestApi.addAppFromMarket(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, urlMap, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                if (response != null) {
                    if (response.isVaild()) {
                        getAppDetailInfo();
                    }
                }
            }
        });
    }

    /**
     * Holds the data from the latest details response, including null. The install click handler
     * reads it.
     */
    private AppInfoEntity appInfoEntity;

    private void getAppDetailInfo() {
        //获取请求头
        Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();
        //获取url链接后边的参数
        Map<String, String> urlMap = new LinkedMap();
        urlMap.put("appId", appId);

        ApplicationRequestApi.getAppDetailInfo(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, urlMap, new RequestListener<AppInfoResponse>() {
            @Override
            public void requestCallBack(AppInfoResponse response) {
                if (response != null) {
                    if (response.isVaild()) {
                        AppInfoEntity data = response.getData();
                        // The value is stored before the null check, so a response without data
                        // clears any earlier entity and the install button then does nothing.
                        appInfoEntity = data;
                        if (data != null) {
                            // When the icon name is blank, the default drawable is looked up by
                            // its resource name.
                            if (!StringUtils.isBlank(data.getApplicationIcon())) {
                                ImageLoader.getInstance().displayImage(ApplicationRequestApi.getAppIconUrl(user.getBusinessGatewayUrl(), data.getApplicationIcon()), iv_app_icon, UnificationAppModuleApplication.appLogoDisplayImgOption);
                            } else {
                                iv_app_icon.setImageResource(ResourceUtil.getResourceIdByName(R.drawable.class, "app_icon_default"));
                            }
                            tv_app_name.setText(data.getApplicationName());
                            tv_app_desc_info.setText(data.getApplicationDesc());
                            // Status "3" marks the button selected and labels it for opening. Any
                            // other value, null included, labels it for adding, because
                            // "3".equals(null) is false.
                            tv_app_install.setSelected("3".equals(data.getMarketApplicationStatus()));
                            tv_app_install.setText("3".equals(data.getMarketApplicationStatus()) ? "打开应用" : "添加应用");
                            if (StringUtils.isBlank(data.getApplicationVersion())) {
                                tv_app_version.setText("版本：未知");
                            } else {
                                tv_app_version.setText("版本：" + data.getApplicationVersion());
                            }
                            tv_app_desc.setText(data.getApplicationDesc());
                            tv_app_score.setText("" + data.getScore());
                            // The average score also presets the rating bar that createAppComment
                            // reads, so it sends this score unless the user changes it.
                            rb_evaluate_create.setRating(data.getScore());
                            //获取总评论人数
                            int totalCommentCount = data.getTotalCommentCount();
                            tv_app_comment_total.setText(totalCommentCount + "人评论");
                            // This check prevents division by zero for an app without comments. In
                            // that case the five bars keep whatever level they had before.
                            if (totalCommentCount > 0) {
                                int levelInt = 0;
                                // ClipDrawable levels run from 0 to 10000, so each level is that
                                // star count's share of all comments. For example, 3 five-star
                                // ratings out of 12 comments give 30000 / 12 = 2500, showing a
                                // quarter of the bar. Integer division truncates the result.
                                levelInt = (data.getFiveStar() * 10000) / totalCommentCount;
                                ((ClipDrawable) iv_progress_score_5.getDrawable()).setLevel(levelInt);

                                // Same formula for four stars: 0 of 12 gives level 0, an empty
                                // bar. Each cast expects the layout to give these ImageViews
                                // ClipDrawables.
                                levelInt = (data.getFourStar() * 10000) / totalCommentCount;
                                ((ClipDrawable) iv_progress_score_4.getDrawable()).setLevel(levelInt);

                                levelInt = (data.getThreeStar() * 10000) / totalCommentCount;
                                ((ClipDrawable) iv_progress_score_3.getDrawable()).setLevel(levelInt);

                                levelInt = (data.getTwoStar() * 10000) / totalCommentCount;
                                ((ClipDrawable) iv_progress_score_2.getDrawable()).setLevel(levelInt);

                                levelInt = (data.getOneStar() * 10000) / totalCommentCount;
                                ((ClipDrawable) iv_progress_score_1.getDrawable()).setLevel(levelInt);
                            }
                            // "Has data" is shown as soon as the details arrive, whatever happens
                            // to the comment request.
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                        } else {
                            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                        }
                    } else {
                        //请求返回失败
                        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                    }
                } else {
                    //请求返回失败
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                }
            }
        });
        // This call runs right after the details request is sent, not from its callback, so
        // comments load even if the details fail.
        getAppCommentList();
    }

    /**
     * 获取应用评论列表
     */
    private void getAppCommentList() {
        //获取请求头
        Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();
        //获取url链接后边的参数
        Map<String, String> urlMap = new LinkedMap();
        urlMap.put("applicationDetailId", appId);
        // The page number goes directly into the URL map, next to a fixed page size of 20.
        urlMap.put("pageNum", "" + index);
        urlMap.put("pageSize", "20");

        ApplicationRequestApi.getAppCommentList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, urlMap, new RequestListener<AppCommentResponse>() {
            @Override
            public void requestCallBack(AppCommentResponse response) {
                // The comment callback, not the details callback, ends the pull-to-refresh
                // indicator, and it does so before any checks.
                scrollView_app.onRefreshComplete();
                if (response != null) {
                    if (response.isVaild()) {
                        AppCommentDataEntity data = response.getData();
                        if (data != null) {
                            int pageNum = data.getPageNum();
                            int pageSize = data.getPageSize();
                            // A server page of 1 restores both pull directions and drops comments
                            // from the earlier load.
                            if (pageNum == 1) {
                                scrollView_app.setMode(PullToRefreshBase.Mode.BOTH);
                                appCommentListAdapter.clear();
                            }
                            //判断是否还有更多数据加载
                            if (pageNum == pageSize) {
                                //无更多数据加载
                                scrollView_app.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            // index advances only when data is non-null. Comment failures never
                            // change net_status_view.
                            index++;
                            appCommentListAdapter.addData(data.getList());
                        }
                    }
                }
            }
        });
    }

    /**
     * 创建应用评论数据
     */
    private void createAppComment() {
        //获取请求头
        Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();
        // The JSON body carries the app id, an empty comment text, the rating and the commenter's
        // user id.
        Map<String, String> urlMap = new LinkedMap();
        urlMap.put("applicationDetailId", appId);
        urlMap.put("commentContent", "");
        // The float rating is cut down to an int, so 4.5 stars is sent as "4".
        urlMap.put("score", "" + (int) rb_evaluate_create.getRating());
        urlMap.put("commentBy", user.getUserId());

        JSONObject jsonObject = new JSONObject(urlMap);
        ApplicationRequestApi.createAppComment(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, jsonObject, new RequestListener() {
            @Override
            public void requestCallBack(Object response) {
                // The response is not inspected. Any reply sets the comment page back to 1 and
                // reloads the details and comments.
                index = 1;
                getAppDetailInfo();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //根据网络状态动态改变NetStatusView布局状态
        net_status_view.setNetDisConnectView(netConnected ? NetStatusView.NetStatus.NET_SUCCESS_NO_DATA : NetStatusView.NetStatus.NET_FAILD);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering balances the register call in onCreate, so the bus stops delivering events
        // to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 事件处理
     */
    public void onEventMainThread(EventBusObject object) {
        // Only events of this type do anything. They set comment paging back to 1 and reload the
        // details and comments, as a pull-down does.
        if ("notification_update_appinfo_detail".equals(object.getType())) {
            index = 1;
            getAppDetailInfo();
        }
    }
}
