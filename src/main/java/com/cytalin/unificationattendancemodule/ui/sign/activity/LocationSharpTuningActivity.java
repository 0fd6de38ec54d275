/*
 * Finds the current location through DakaMapHelper and shows the result as one list entry and one
 * map marker. Tapping the entry returns it to the caller as the "poiInfo" extra with RESULT_OK and
 * closes the screen. The loading, failure and success states of net_status_view follow the
 * location request, and a reload after failure starts another request on the same helper. The map
 * view receives the activity's resume, pause and destroy calls.
 */
package com.cytalin.unificationattendancemodule.ui.sign.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.search.core.PoiInfo;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationattendancemodule.R;
import com.cytalin.unificationattendancemodule.ui.util.DakaMapHelper;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;

/**
 * 签到地点微调：定位得到的地点列在下面，点一项把它（"poiInfo"）带回签到页
 */
public class LocationSharpTuningActivity extends BaseActivity {
    private TextureMapView mapView;
    private NetStatusView net_status_view;
    /**
     * Inline adapter with one row per place, showing its name and address.
     */
    private MyBaseAdapter<PoiInfo> adapter;
    private DakaMapHelper dakaMapHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_sharp_tuning_activity);
        setImmergeState(R.id.linear_bar);
        setActionBarTitle("地点微调", R.id.title);
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mapView = (TextureMapView) findViewById(R.id.bmapView);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new MyBaseAdapter<PoiInfo>(this) {
            @Override
            public View convertToView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.location_poi_item, parent, false);
                }
                PoiInfo poiInfo = getItem(position);
                ((TextView) ViewHolder.get(convertView, R.id.tv_poi_name)).setText(poiInfo.name);
                ((TextView) ViewHolder.get(convertView, R.id.tv_poi_address)).setText(poiInfo.address);
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("poiInfo", adapter.getItem(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Loading is shown before the first dingWei call below, so the screen is not blank while
        // locating.
        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
        dakaMapHelper = new DakaMapHelper(this, new DakaMapHelper.DingweiListener() {
            @Override
            public void dingweiInfo(PoiInfo poiInfo) {
                // The helper's onDestroy runs on every result, found or not, before the result is
                // handled.
                dakaMapHelper.onDestroy();
                if (poiInfo == null) {
                    // A null place means nothing was found; the failure view's reload listener
                    // below can try again.
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
                    return;
                }
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                // The list is emptied before adding, so it holds only the latest place, and the
                // map is cleared so only that place's marker remains.
                adapter.clear();
                adapter.addData(poiInfo);
                BaiduMap map = mapView.getMap();
                map.clear();
                map.addOverlay(new MarkerOptions().position(poiInfo.location).title(poiInfo.name));
            }
        });
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                // Retries use the same helper object created above.
                dakaMapHelper.dingWei();
            }
        });
        dakaMapHelper.dingWei();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The texture map view needs these lifecycle calls passed on so its rendering resumes and
        // pauses with the screen.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before the activity's own teardown, and then the location
        // helper's onDestroy runs as well.
        mapView.onDestroy();
        super.onDestroy();
        dakaMapHelper.onDestroy();
    }
}
