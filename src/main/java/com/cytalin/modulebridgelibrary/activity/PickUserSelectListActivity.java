/*
 * Lists the people already chosen on the pick-user screen, taken from the keys of the static
 * PickUserListActivity.userNormalMap. They are handed to PickUserSelectListAdapter together with
 * the operType and bussinessType extras. When the screen is destroyed, it posts an EventBus event
 * so that listeners can refresh the selected count.
 */
package com.cytalin.modulebridgelibrary.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.modulebridgelibrary.R;
import com.cytalin.modulebridgelibrary.adapter.PickUserSelectListAdapter;
import com.cytalin.unificationroot.event.EventBusObject;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 已选人员列表：列出 PickUserListActivity.userNormalMap 中的人员，可逐个删除；
 * 关闭时通知选人页面刷新已选人数
 */
public class PickUserSelectListActivity extends BaseActivity {

    private ListView listview_select_user;
    private PickUserSelectListAdapter pickUserSelectListAdapter;
    private String operType;
    private String bussinessType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_user_select_activity);
        setImmergeState(R.id.linear_bar);
        // Both extras are read before initView because the adapter is built with them. Either one
        // is null when the launching intent lacks it.
        operType = getIntent().getStringExtra("operType");
        bussinessType = getIntent().getStringExtra("bussinessType");
        initView();
    }

    private void initView() {
        setActionBarTitle("已选择", R.id.title);
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listview_select_user = (ListView) findViewById(R.id.listview_select_user);
        pickUserSelectListAdapter = new PickUserSelectListAdapter(this, operType, bussinessType);
        listview_select_user.setAdapter(pickUserSelectListAdapter);
        // The keys are copied into a new list, so later changes to the map's key set do not alter
        // the list passed in here.
        pickUserSelectListAdapter.addData(new ArrayList<>(PickUserListActivity.userNormalMap.keySet()));
    }

    @Override
    protected void onDestroy() {
        // The event is posted on every destroy, after super.onDestroy, whether or not anything was
        // removed.
        super.onDestroy();
        // 删除后返回选人页面，已选人数随之更新
        EventBus.getDefault().post(new EventBusObject("notification_pick_user_select_count"));
    }
}
