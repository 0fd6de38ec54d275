/*
 * Shows the mycenter_company_layout screen with an action-bar title and a back icon that finishes
 * the activity; the activity itself loads no data.
 */
package com.cytalin.unificationappmodule.ui.mycenter.activity;

import android.os.Bundle;
import android.view.View;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.unificationappmodule.R;

public class MyCenterCompanyByCompanyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycenter_company_layout);
        setActionbarHeight(R.id.linear_actionbar_root);
        initView();
        setListener();
    }

    private void initView() {
        setActionBarTitle("我的单位", R.id.title);
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon closes this screen, returning to the previous activity on the back
                // stack.
                finish();
            }
        });
    }
}
