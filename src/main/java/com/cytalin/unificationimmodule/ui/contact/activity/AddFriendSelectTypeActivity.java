/*
 * Offers three ways to add a friend and opens the matching activity by name through
 * StartActivityTools: AddFriendBySearchMobileActivity, MobileContactListActivity or
 * AddFriendFromOrganActivity. Each entry's listener is wrapped in a ClickProxy with 500, and the
 * back icon closes the page.
 */
package com.cytalin.unificationimmodule.ui.contact.activity;

import android.os.Bundle;
import android.view.View;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unificationimmodule.R;

/**
 * 选择加好友的方式
 */
public class AddFriendSelectTypeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addfriend_select_type_layout);
        // Unlike the other add-friend pages, this one sets the immersive state without a bar view
        // id.
        setImmergeState();
        initView();
        setListener();
    }

    private void initView() {
        setActionBarTitle("添加朋友", R.id.title);
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Activities are started by name string, so these names must match the names
        // StartActivityTools resolves.
        findViewById(R.id.itemview_addfriend_search_mobile).setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityTools.startActivity(AddFriendSelectTypeActivity.this, "AddFriendBySearchMobileActivity");
            }
        }, null));

        findViewById(R.id.itemview_addfriend_tongxunlu).setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityTools.startActivity(AddFriendSelectTypeActivity.this, "MobileContactListActivity");
            }
        }, null));

        findViewById(R.id.itemview_addfriend_organ).setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityTools.startActivity(AddFriendSelectTypeActivity.this, "AddFriendFromOrganActivity");
            }
        }, null));

    }
}
