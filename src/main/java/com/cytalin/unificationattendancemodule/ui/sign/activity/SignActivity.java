/*
 * Shows the day's outside sign-ins: a map fills the top quarter of the screen and a list below
 * holds the records fetched from the business gateway. On create, the user is loaded, views are
 * bound, the map helper and adapter are built, and the list request is sent. Each response
 * refreshes the date and the list, then rebuilds the map markers from the adapter's records.
 * Tapping sign hands the helper's current place to SignAddActivity. A successful return from
 * fine-tuning recenters on the chosen point, and a successful return from signing reloads the
 * list.
 */
package com.cytalin.unificationattendancemodule.ui.sign.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.attendance.AttendanceRequestApi;
import com.cytalin.unificationapilibrary.attendance.entity.MyOverLayInfo;
import com.cytalin.unificationapilibrary.attendance.entity.SignDataEntity;
import com.cytalin.unificationapilibrary.attendance.response.SignResponse;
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
import com.cytalin.unificationattendancemodule.ui.sign.adapter.SignAdapter;
import com.cytalin.unificationattendancemodule.ui.util.SignMapHelper;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Describe：考勤外勤
 */
public class SignActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sized in initView to a quarter of the screen height; its resume, pause and destroy calls
     * follow the activity's lifecycle.
     */
    private TextureMapView mapView;
    //列表
    private ListView listView;
    //列表adapter
    private SignAdapter signAdapter;
    //内容为空
    private View kaoqinNodata;
    //时间
    private TextView date, locationText;
    /**
     * Built in logic(), so it is null until onCreate has reached that step; it owns the markers
     * and the current place read when signing.
     */
    private SignMapHelper mapHelper;
    //网络状态
    private NetStatusView net_status_view;
    //系统时间
    private String systemDate;
    //当前登录人用户信息
    private DbUser user;

    /**
     * Order matters: initView binds the views that logic() hands to the helper and adapter, and
     * getSignList needs the user (for the gateway URL) and the adapter in place before its
     * response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sign);
        setImmergeState(R.id.linear_bar);
        setActionBarTitle("签到", R.id.title);
        this.setActionbarIcon(R.drawable.back, R.id.left_icon, this);
        this.setActionbarIcon(R.drawable.unification_attendance_module_footmarkicon, R.id.right_icon, this);
        // Looked up by the stored login name and password; getSignList takes the gateway URL from
        // this user.
        user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class)
                .getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());

        initView();
        logic();
        getSignList();
    }

    private void logic() {
        mapHelper = new SignMapHelper(false, mapView, SignActivity.this);
        // The helper writes the name of the place it resolves into this label.
        mapHelper.setLocationText(locationText);
        signAdapter = new SignAdapter(SignActivity.this);
        listView.setAdapter(signAdapter);
    }

    private void initView() {
        kaoqinNodata = findViewById(R.id.kaoqinNodata);
        TextView organName = (TextView) findViewById(R.id.organName);
        locationText = (TextView) findViewById(R.id.locationText);
        date = (TextView) findViewById(R.id.date);
        this.mapView = (TextureMapView) findViewById(R.id.bmapView);
        // Map height is a quarter of the screen: with heightPixels 1920 the map is 480 px tall,
        // and the int cast drops any fraction.
        mapView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (DisplayUtil.heightPixels * 0.25)));
        listView = (ListView) findViewById(R.id.list);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);

        findViewById(R.id.sharptuning).setOnClickListener(this);
        findViewById(R.id.sign_btn).setOnClickListener(this);
        findViewById(R.id.dingwei).setOnClickListener(this);

        // The company name takes three lookups: the user, then the user's current identity, then
        // the company keyed by the identity's enterprise id and the user id; if any step returns
        // null the label stays empty.
        DbUser user = DbUserService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbUser.class).getUser(AttendanceApplication.getAppImp().getLoginName(), AttendanceApplication.getAppImp().getLoginPassword());
        String company = "";
        if (null != user) {
            DbIdentityEntity dbIdentity = DbIdentityService.getInstance(AttendanceApplication.getAppImp().getApplication(), DbIdentityEntity.class).getIdentity(user.getCurrentIdentityId());
            if (null != dbIdentity) {
                CompanyEntity companyEntity = DbCompanyService.getInstance(AttendanceApplication.getAppImp().getApplication(), CompanyEntity.class).getCompany(dbIdentity.getEnterpriseId() + user.getUserId());
                if (null != companyEntity) {
                    company = companyEntity.getEnterpriseName();
                }
            }
        }
        organName.setText(company);
        // Retry shows the loading state and repeats the list request; signListSuccess then sets
        // success or failure.
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getSignList();
            }
        });

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.left_icon) {//返回
            finish();
        } else if (viewId == R.id.dingwei) {//定位
            // Rebuilds the markers from the current list and calls the helper's dingWei with no
            // chosen point.
            setMapPointData(null);
        } else if (viewId == R.id.sharptuning) {//微调
            // Request 1010; onActivityResult reads the tuned place as a PoiInfo under "poiInfo".
            startActivityForResult(StartActivityTools.getActivityIntent(SignActivity.this, "LocationSharpTuningActivity"), 1010);
        } else if (viewId == R.id.right_icon) {//轨迹
            Intent intent = new Intent(SignActivity.this, KaoQinGroupTrackMainActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.sign_btn) {//签到
            MyOverLayInfo mCurentInfo = mapHelper.getmCurentInfo();
            // Signing needs a current place with a non-empty name and a location; the address may
            // be absent. Coordinates travel as strings, latitude as locationX and longitude as
            // locationY, so 31.23 and 121.47 become "31.23" and "121.47".
            if (null != mCurentInfo && !TextUtils.isEmpty(mCurentInfo.getPoiInfo().name) && null != mCurentInfo.getPoiInfo().location) {//非空判断
                Intent intent1 = new Intent();
                intent1.setClass(SignActivity.this, SignAddActivity.class);
                intent1.putExtra("systemDate", systemDate);
                intent1.putExtra("locationName", mCurentInfo.getPoiInfo().name);
                intent1.putExtra("locationAddr", mCurentInfo.getPoiInfo().address);
                intent1.putExtra("locationX", mCurentInfo.getPoiInfo().location.latitude + "");//纬度
                intent1.putExtra("locationY", mCurentInfo.getPoiInfo().location.longitude + "");//经度
                // Request 1011; a RESULT_OK return reloads the list.
                startActivityForResult(intent1, 1011);
            } else {
                ToastUtil.showToast(this, "地理位置信息未获取到，无法签到");
            }
        }
    }

    /**
     * 获取签到记录
     */
    private void getSignList() {
        // The server URL is read from the stored user when the request runs, and the shared header
        // map supplies the request headers.
        Map<String, String> mapHeader = AttendanceApplication.getAppImp().getHeader();
        AttendanceRequestApi.getAttendanceSignList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, mapHeader, new RequestListener<SignResponse>() {
            @Override
            public void requestCallBack(SignResponse mResult) {
                signListSuccess(mResult);
            }
        });
    }

    /**
     * A valid response sets systemDate, which SignAddActivity later receives for its time label
     * and photo watermark. An invalid or null response only marks the status view failed and keeps
     * the old list. Either way the markers are rebuilt at the end, so the map matches what the
     * adapter now holds.
     */
    private void signListSuccess(SignResponse response) {
        if (response != null) {
            if (response.isVaild()) {
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                systemDate = response.getData().systemTime;
                date.setText(CalendarUtil.stringByDate(systemDate));
                // Old records are dropped before the new ones are added, so repeated loads do not
                // stack up rows.
                signAdapter.clear();
                if (response.getData().signinList != null && response.getData().signinList.size() > 0) {
                    kaoqinNodata.setVisibility(View.GONE);
                    signAdapter.addData(response.getData().signinList);
                } else {
                    signAdapter.clear();
                    kaoqinNodata.setVisibility(View.VISIBLE);
                }
            } else {
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
            }
        } else {
            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
        }
        setMapPointData(null);
    }

    /**
     * 设置地图上的点
     */
    private void setMapPointData(MyOverLayInfo overLayInfo) {
        // Each record with both coordinates non-empty becomes a marker of type "2" carrying the
        // member's avatar URL; a record missing either one is skipped. The strings are parsed as
        // doubles, so "31.2" and "121.5" give LatLng(31.2, 121.5).
        List<MyOverLayInfo> items = new ArrayList<MyOverLayInfo>();
        MyOverLayInfo item2 = null;
        for (SignDataEntity.OutsideInfoList outsideInfo : signAdapter.getList()) {
            String locationLat = outsideInfo.locationLat;
            String locationLon = outsideInfo.locationLon;
            if (StringUtils.isEmpty(locationLon) || StringUtils.isEmpty(locationLat)) {
                continue;
            }
            double latitude = Double.parseDouble(locationLat);
            double longitude = Double.parseDouble(locationLon);
            PoiInfo info = new PoiInfo();
            info.location = new LatLng(latitude, longitude);
            item2 = new MyOverLayInfo(info, "2");
            item2.setImgUrl(RegisterRequestApi.getUserAvatorUrl(outsideInfo.memberPhoto));
            items.add(item2);
        }
        // The whole list replaces the helper's markers before dingWei gets the chosen point: a
        // fine-tuned place typed "1", or null from the recenter and refresh paths.
        mapHelper.setOverlayList(items);
        mapHelper.dingWei(overLayInfo);
    }

    @Override
    protected void onDestroy() {
        // The helper is released first, then the activity, and the map view last.
        mapHelper.onDestroy();
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // TextureMapView needs the activity's resume and pause passed on to manage its rendering.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //地图位置微调
        if (requestCode == 1010 && resultCode == RESULT_OK) {
            // A missing result intent leaves the map unchanged.
            if (data != null) {
                PoiInfo info = data.getParcelableExtra("poiInfo");
                // The tuned place is wrapped with type "1", unlike the "2" used for sign-in
                // markers.
                setMapPointData(new MyOverLayInfo(info, "1"));
            }
        }
        //签到成功后刷新列表
        else if (requestCode == 1011 && resultCode == RESULT_OK) {
            // Jumps the list back to its first row before the reload.
            listView.setSelection(0);
            getSignList();
        }
    }
}
