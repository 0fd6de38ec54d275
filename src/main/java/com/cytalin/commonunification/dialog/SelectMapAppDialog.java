/*
 * A dialog anchored to the bottom of the screen that lets the user pick one of three map apps and
 * passes the caller's location (keys "lat" and "lon") to the chosen app. initView binds the cancel
 * text and a grid, fills the grid with three fixed FunctionItems whose option type is an app
 * package name, and wraps both listeners in proxies built with 1000. A tap on the grid checks that
 * the package is installed. If it is, a scheme URI is built from lat and lon and started with
 * ACTION_VIEW; if not, a toast names the missing app.
 */
package com.cytalin.commonunification.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cytalin.commonunification.R;
import com.cytalin.commonunification.adapter.SelectMapAppListAdapter;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.commonunification.utils.OnItemClickProxy;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.FunctionItem;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectMapAppDialog extends BaseDialog {
    private TextView tv_select_cancel;
    private SelectMapAppListAdapter selectMapAppListAdapter;
    private GridView gridview_mapapp;

    /**
     * Location given by the caller. It is read only for "lat" and "lon" when an app is launched,
     * and is never changed here.
     */
    private Map<String, String> locationInfoMap;

    public SelectMapAppDialog(Context context, Map<String, String> locationInfoMap) {
        super(context, R.layout.select_map_app_layout,R.style.unification_uilibrary_module_gray_bg_style, Gravity.BOTTOM, false, true);
        this.locationInfoMap = locationInfoMap;
    }

    @Override
    public void initView(View dialogView) {
        tv_select_cancel = dialogView.findViewById(R.id.tv_cancel);
        gridview_mapapp = dialogView.findViewById(R.id.gridview_mapapp);
        selectMapAppListAdapter = new SelectMapAppListAdapter(mContext);
        gridview_mapapp.setAdapter(selectMapAppListAdapter);
        // Listeners are attached first. The grid stays empty until getMapAppList fills the adapter
        // on the next line.
        setListener();
        getMapAppList();
    }

    private void setListener() {
        tv_select_cancel.setOnClickListener(new ClickProxy(1000, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipClose();
            }
        }, null));
        gridview_mapapp.setOnItemClickListener(new OnItemClickProxy(1000, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The item comes from the adapter, so its option type is one of the package names
                // set in getMapAppList.
                FunctionItem functionItem = (FunctionItem) adapterView.getAdapter().getItem(position);
                // The install check runs on every tap, so an app installed while the dialog is
                // open is found.
                if (isAvilible(functionItem.getOptionType())) {
                    // Dispatch by exact package name. An installed package that matches none of
                    // the three branches does nothing.
                    if("com.baidu.BaiduMap".equals(functionItem.getOptionType())){//百度地图
                        toBaidu();
                    }else if("com.autonavi.minimap".equals(functionItem.getOptionType())){//高德地图
                        toGaodeNavi();
                    }else if("com.tencent.map".equals(functionItem.getOptionType())){//腾讯地图
                        toTencent();
                    }
                } else {
                    // The toast text is a fixed prefix followed by the item title.
                    ToastUtil.showToast(mContext,"未安装"+functionItem.getTitle());
                }
            }
        }, null));
    }

    /**
     * The list order is the grid position order. Clearing first keeps a repeat call from
     * duplicating the three entries.
     */
    private void getMapAppList() {
        List<FunctionItem> mapAppList = new ArrayList<>();
        mapAppList.add(new FunctionItem(R.drawable.baidu_map_icon, "百度地图", "com.baidu.BaiduMap"));
        mapAppList.add(new FunctionItem(R.drawable.autonav_map_icon, "高德地图", "com.autonavi.minimap"));
        mapAppList.add(new FunctionItem(R.drawable.tencent_map_icon, "腾讯地图", "com.tencent.map"));

        selectMapAppListAdapter.clear();
        selectMapAppListAdapter.addData(mapAppList);
    }

    /*
     * @param packageName：应用包名
     * @return
     * 判断是否安装目标应用
     */
    private boolean isAvilible(String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = mContext.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        // 用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        // 从packageInfos中将包名逐一取出，压入packageNames中
        if (packageInfos != null) {
            // Collects every installed package name so that contains can make an exact,
            // case-sensitive match. A null package list leaves the names empty and gives false.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        // 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    /*调用百度地图*/
    public void toBaidu() {
        // Opens the map at the point "lat,lon". A missing key is concatenated as the text "null".
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("baidumap://map/geocoder?location="+locationInfoMap.get("lat")+","+locationInfoMap.get("lon")));
        // The click handler calls this only after isAvilible has confirmed the package. Calling
        // this public method directly skips that check.
        mContext.startActivity(intent);
    }

    /*调用高德地图导航功能*/
    public void toGaodeNavi() {
        // Asks for a route with empty start coordinates and the destination set to lat and lon.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication=appName&slat=&slon=&sname=我的位置&dlat="+locationInfoMap.get("lat")+"&dlon="+locationInfoMap.get("lon")+"&dname=目的地&dev=0&t=2"));
        mContext.startActivity(intent);

    }

    /*调用腾讯地图导航功能*/
    public void toTencent() {
        // A driving route plan. The tocoord value is "lat,lon" and the from coordinates are left
        // empty.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("qqmap://map/routeplan?type=drive&from=&fromcoord=&to=目的地&tocoord="+locationInfoMap.get("lat")+","+locationInfoMap.get("lon")+"&policy=0&referer=appName"));
        mContext.startActivity(intent);
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 95% of the screen width, truncated by the int cast. For example, 1080 px gives 1026 px.
        // The height wraps its content.
        params.width = (int) (DisplayUtil.widthPixels * 0.95);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
