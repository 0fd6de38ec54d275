/*
 * Shows one member's sign-in records for a chosen month as both a list and map markers. onCreate
 * reads the member id, month, day and title from the launching Intent. It fills the header with
 * the member's name and avatar and with the logged-in user's enterprise name, then requests the
 * month's records. The response fills the list adapter and the SignMapHelper overlays, while
 * NetStatusView switches between loading, data, empty and failure states. Reload and the month
 * dialog repeat the same request with the current markMonth; the track button and list items open
 * further screens.
 */
package com.cytalin.unificationattendancemodule.ui.sign.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.cytalin.commonunification.dialog.SelectYearMonthDateDialog;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.entity.MyOverLayInfo;
import com.cytalin.unificationapilibrary.attendance.entity.TrackByTeamDataEntity;
import com.cytalin.unificationapilibrary.attendance.response.TrackByTeamResponse;
import com.cytalin.unificationapilibrary.login.db.dbservice.DbCompanyService;
import com.cytalin.unificationapilibrary.login.entity.CompanyEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.app.AttendanceApplication;
import com.cytalin.unificationattendancemodule.ui.sign.adapter.TrackDetailListAdapter;
import com.cytalin.unificationattendancemodule.ui.util.SignMapHelper;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * @描述: 个人历史签到详情
 */

public class PersonTrackDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Sized in initView and handed to SignMapHelper in setListener; its resume and pause calls are
     * forwarded from this activity's lifecycle.
     */
    private TextureMapView              mMapView;
    /**
     * Created in setListener, which runs before the first request, so personSignHistorySuccess
     * always finds it set.
     */
    private SignMapHelper               mapHelper;//百度地图

    private TextView                    tv_sign_count;//签到次数
    private TextView                    tv_mem_name;
    // 成员名字
    private RoundImageView              iv_sign_avator;
    private TextView                    organ_text;//成员公司或者部门
    private NetStatusView   net_status_view;
    /**
     * May be blank, in which case the request is sent without a memberId parameter.
     */
    private String                      memberId;
    private ListView                    listView_track;
    private TextView                    tv_track;
    private TrackDetailListAdapter      trackDetailListAdapter;

    /**
     * Sent as strMonth and shown in tv_select_time; the month dialog replaces it before each new
     * request.
     */
    private String                      markMonth;
    private TextView                    tv_select_time;
    /**
     * Read lazily by the ConfigServer in getPersonSignHistoryList to supply the business gateway
     * URL for every request.
     */
    private DbUser user;
    /**
     * Not used for the list request; only forwarded as markDate to the footprint map screen.
     */
    private String currentDay;
    /**
     * Used as the action bar title, as the month dialog's title, and as the name passed to the
     * footprint map.
     */
    private String title;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_detail_activity);
        setImmergeState(R.id.linear_bar);
        // Loaded before getPersonSignHistoryList runs, because the request's ConfigServer reads
        // this user's gateway URL.
        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
        memberId = getIntent().getStringExtra("memberId");
        markMonth = getIntent().getStringExtra("markMonth");
        title = getIntent().getStringExtra("title");
        currentDay = getIntent().getStringExtra("currentDay");
        String memberName = getIntent().getStringExtra("memberName");
        String memberPhoto = getIntent().getStringExtra("memberPhoto");
        // initView must come first: setListener builds SignMapHelper from mMapView and attaches
        // listeners to views found there, and the request callback needs the adapter and helper to
        // exist.
        initView();
        setListener();
        setActionBarTitle(title,R.id.title);
        getPersonSignHistoryList();
        DbUser user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
        String departmentName = "";

        if (user != null) {
            // The department text is the current logged-in user's enterprise name, resolved
            // through their current identity. It is not the viewed member's enterprise; any
            // missing user, identity or company leaves it empty.
            DbIdentityEntity identity = DbIdentityService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
            if (identity != null) {
                // The company is looked up with a key built from the identity's enterprise id and
                // the user's id.
                CompanyEntity company = DbCompanyService.getInstance(AttendanceApplication.getAppImp().getApplication(), CompanyEntity.class).getCompany(identity.getEnterpriseId() + user.getUserId());
                if (company != null) {
                    departmentName = company.getEnterpriseName();
                }
            }
        }
        tv_mem_name.setText(memberName);
        organ_text.setText(departmentName);
        // Placeholder count shown until the response arrives; personSignHistorySuccess overwrites
        // it.
        tv_sign_count.setText("本月签到0次");
        // The avatar is only loaded when a photo key was passed; otherwise the view keeps its
        // layout default.
        if (!TextUtils.isEmpty(memberPhoto)) {
            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(memberPhoto), iv_sign_avator, AttendanceApplication.userLogoDisplayImgOption);
        }

    }

    private void initView() {
        mMapView = findViewById(R.id.bmapView);
        // The map takes 40% of the screen height, truncated to int; for example, 1920 px gives 768
        // px.
        mMapView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, (int) (DisplayUtil.heightPixels * 0.4)));
        net_status_view = findViewById(R.id.net_status_view);
        listView_track = (ListView) findViewById(R.id.ListView_track);
        trackDetailListAdapter = new TrackDetailListAdapter(context);
        listView_track.setAdapter(trackDetailListAdapter);
        tv_track = findViewById(R.id.tv_track);
        organ_text = findViewById(R.id.organ_text);
        tv_mem_name = findViewById(R.id.tv_mem_name);
        tv_sign_count = findViewById(R.id.tv_sign_count);
        iv_sign_avator = findViewById(R.id.iv_sign_avator);
        tv_select_time = findViewById(R.id.tv_select_time);
        tv_select_time.setText(markMonth);
        listView_track.setOnItemClickListener(this);
    }

    private void setListener() {
        mapHelper = new SignMapHelper(false, mMapView, this);
        // On reload the view first shows the loading state, then repeats the same request with the
        // current memberId and markMonth.
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override public void reload() {
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getPersonSignHistoryList();
            }
        });
        setActionbarIcon(R.drawable.back, R.id.left_icon, this);
        tv_track.setOnClickListener(this);
        tv_select_time.setOnClickListener(this);
    }

    /**
     * 请求网络接口
     **/
    private void getPersonSignHistoryList() {
        Map<String, String> header = AttendanceApplication.getAppImp().getHeader();
        // LinkedMap keeps insertion order, so memberId, when present, precedes strMonth in the
        // parameters.
        Map<String, String> params = new LinkedMap();
        if (!StringUtils.isBlank(memberId)) {
            params.put("memberId", memberId);
        }
        params.put("strMonth", markMonth);
        AttendanceRequestApi.getMySignHistoryList(new ConfigServer() {
            @Override public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, params, new RequestListener<TrackByTeamResponse>() {
            // Every response, including null, goes to personSignHistorySuccess, which picks the
            // status view state.
            @Override public void requestCallBack(TrackByTeamResponse response) {
                personSignHistorySuccess(response);
            }
        });
    }

    /**
     * 成员历史签到
     * 成功的回调
     **/
    private void personSignHistorySuccess(TrackByTeamResponse bean) {

        // There are three outcomes. A null or invalid response only shows the failure state and
        // leaves the previous list and markers in place. A valid response with no records resets
        // the count, list and map. A valid response with records rebuilds all of them.
        if (bean != null) {
            if (bean.isVaild()) {
                TrackByTeamDataEntity dataEntity = bean.getData();
                if (dataEntity != null) {
                    if (dataEntity.signinList != null && dataEntity.signinList.size() > 0) {
                        tv_sign_count.setText("本月签到" + dataEntity.signinList.size() + "次");
                        // The adapter is cleared before new data is added, so switching months
                        // replaces rows instead of appending them.
                        trackDetailListAdapter.clear();
                        // 加入地图覆盖物
                        List<MyOverLayInfo> points = new ArrayList();
                        // Tracks the previous record's date. Only the first record of each run of
                        // equal signinDate values gets showDateText set to true. For example,
                        // dates A, A, B, A mark the first, third and fourth records.
                        String lastDateTime = "";
                        for (int i = 0; i < dataEntity.signinList.size(); i++) {
                            TrackByTeamDataEntity.SigninList info = dataEntity.signinList.get(i);
                            // 日期变化时显示日期
                            if (TextUtils.isEmpty(lastDateTime)) {
                                info.showDateText = true;
                                lastDateTime = info.signinDate;
                            } else {
                                if (!lastDateTime.equals(info.signinDate)) {
                                    info.showDateText = true;
                                    lastDateTime = info.signinDate;
                                }
                            }
                            String lat = info.locationLat;
                            String lon = info.locationLon;
                            // Records lacking either coordinate stay in the list but get no
                            // marker, so the marker count can be lower than the sign-in count.
                            if (!StringUtils.isEmpty(lon) && !StringUtils.isEmpty(lat)) {
                                double lati = Double.parseDouble(lat);
                                double longi = Double.parseDouble(lon);
                                PoiInfo poiInfo = new PoiInfo();
                                poiInfo.location = new LatLng(lati, longi);
                                MyOverLayInfo addInfo = new MyOverLayInfo(poiInfo, "2");
                                // Each marker carries the avatar URL of the record's own
                                // memberPhoto.
                                String imgUrl = RegisterRequestApi.getUserAvatorUrl(info.memberPhoto);
                                addInfo.setImgUrl(imgUrl);
                                points.add(addInfo);
                            }
                        }
                        // The overlay list is replaced before showPointsInMap is called.
                        mapHelper.setOverlayList(points);
                        mapHelper.showPointsInMap();
                        // The adapter gets the full signinList, including records without
                        // coordinates, now carrying the showDateText flags set above.
                        trackDetailListAdapter.addData(dataEntity.signinList);
                        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                    } else {
                        tv_sign_count.setText("本月签到0次");
                        trackDetailListAdapter.clear();
                        // The helper gets an empty overlay list, and the map itself is cleared, so
                        // markers from a previously shown month disappear.
                        mapHelper.setOverlayList(new ArrayList<MyOverLayInfo>());
                        mMapView.getMap().clear();
                        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                    }
                } else {
                    // A valid response with no data object is handled the same way as an empty
                    // record list.
                    tv_sign_count.setText("本月签到0次");
                    trackDetailListAdapter.clear();
                    mapHelper.setOverlayList(new ArrayList<MyOverLayInfo>());
                    mMapView.getMap().clear();
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                }
            } else {
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
            }

        } else {
            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
        }
    }

    @Override public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.left_icon) {
            finish();
        } else if (viewId == R.id.tv_track) {
            // The footprint map is opened for the day passed in at launch, not for the month
            // chosen in the dialog.
            Intent intent = new Intent(PersonTrackDetailActivity.this, PersonTrackLoactionMapActivity.class);
            intent.putExtra("markDate", currentDay);
            intent.putExtra("memberId", memberId);
            // The title becomes that screen's name, which it suffixes to form its own title.
            intent.putExtra("name", title);
            startActivity(intent);
        } else if (viewId == R.id.tv_select_time) {
            SelectYearMonthDateDialog  selectYearMonthDateDialog = new SelectYearMonthDateDialog(context,title);
            selectYearMonthDateDialog.tipShow(new BaseDialog.TipCallBack() {
                @Override public void tipCallBack(Object data) {
                    // The dialog result is cast to String, and markMonth is updated before the
                    // request so the new strMonth is sent.
                    markMonth= (String) data;
                    tv_select_time.setText(markMonth);
                    //获取查询数据
                    getPersonSignHistoryList();
                }
            });
        }
    }

    @Override public void onDestroy() {
        // The map helper is released before the base class teardown.
        mapHelper.onDestroy();
        super.onDestroy();
    }

    @Override protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map to the adapter's data order, which is the response order added in
        // personSignHistorySuccess. The target screen is resolved by its class name string and
        // receives only the record's keyId.
        TrackByTeamDataEntity.SigninList info = trackDetailListAdapter.getItem(position);
        Intent intent = StartActivityTools.getActivityIntent(this,"PersonMoreDetailTrackLocationMapActivity");
        intent.putExtra("keyId", info.keyId);
        startActivity(intent);
    }
}
