/*
 * Shows one location from a chat message on a map. It reads "latitude" and "longitude" doubles
 * from the launching Intent, puts a single marker there and centres the map on it. The map view's
 * resume, pause and destroy calls are forwarded from the activity's own lifecycle methods.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.activity;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.unificationimmodule.R;

/**
 * 位置消息的地图：在"latitude"、"longitude"处标出位置
 */
public class BaiduMapActivity extends BaseActivity {

    private TextureMapView bmapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baidu_map_layout);
        setImmergeState(R.id.linear_bar);
        setActionBarTitle("位置信息", R.id.title);
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bmapView = (TextureMapView) findViewById(R.id.bmapView);
        // A missing extra defaults to 0, so an Intent without coordinates puts the marker at
        // latitude 0, longitude 0.
        LatLng point = new LatLng(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0));
        bmapView.getMap().addOverlay(new MarkerOptions().position(point));
        bmapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(point));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded so the map view follows the activity's lifecycle.
        bmapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bmapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bmapView.onDestroy();
    }
}
