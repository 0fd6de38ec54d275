/*
 * Shows a fixed-title placeholder screen, opened from the login screen when registration is not
 * available, whose back icon just closes it.
 */
package com.cytalin.unificationmain.ui.login;

import android.os.Bundle;
import android.view.View;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.schoolstudent.R;

public class StudentRegistyHelpActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_registry_help_layout);
        setActionbarHeight(com.cytalin.oppomodule.R.id.linear_actionbar_root);
        initView();
        setListener();
    }

    private void initView() {
        setActionBarTitle("暂未开放", com.anthonycr.grant.R.id.title);
    }

    private void setListener() {
        // The left action-bar icon finishes the activity and returns to the previous screen.
        setActionbarIcon(com.cytalin.oppomodule.R.drawable.back, com.cytalin.oppomodule.R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
