/*
 * Shows the status of one request to join a company, using only the intent extras it was started
 * with. ApplyCompanyListActivity and JoinCompanySearchCompanyActivity launch it with the keys
 * mobile, realName, companyName, companyId and applyStatus. onCreate reads those extras first,
 * binds the views, then fills them in setData.
 */
package com.cytalin.unificationmain.ui.registrat;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.schoolstudent.R;

public class ApplyJoinCompanyStatusActivity extends BaseActivity {


    private LinearLayout     linear_back;
    private ImageView        iv_apply_status;
    private TextView         tv_apply_status;
    private TextView         tv_2;
    private TextView         tv_5;
    private TextView         tv_7;
    private String           mobile;
    private String           realName;
    private String           companyName;
    private String           companyId;
    private String           applyStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_company_status);

        setImmergeState(com.cytalin.oppomodule.R.color.unification_resource_module_titlecolor, com.cytalin.oppomodule.R.id.linear_bar);
        setActionBarBackground(com.cytalin.oppomodule.R.id.linear_actionbar, com.cytalin.oppomodule.R.color.unification_resource_module_titlecolor, Color.WHITE);

        // Each getStringExtra returns null when its key is absent. A TextView then shows empty
        // text, and the status checks below match neither case.
        mobile = getIntent().getStringExtra("mobile");
        realName = getIntent().getStringExtra("realName");
        companyName = getIntent().getStringExtra("companyName");
        companyId = getIntent().getStringExtra("companyId");
        applyStatus = getIntent().getStringExtra("applyStatus");

        // setData writes into the views, so initView has to run first, or the TextView fields
        // would still be null.
        initView();

        setData();

        setListener();
    }


    private void initView(){

        linear_back = (LinearLayout) findViewById(com.cytalin.oppomodule.R.id.linear_back);
        iv_apply_status = (ImageView) findViewById(R.id.iv_apply_status);
        tv_apply_status = (TextView) findViewById(R.id.tv_apply_status);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_5 = (TextView) findViewById(R.id.tv_5);
        tv_7 = (TextView) findViewById(R.id.tv_7);
    }


    private void setListener(){
        setActionbarIcon(com.cytalin.oppomodule.R.drawable.back, com.cytalin.oppomodule.R.id.left_icon, null);

        linear_back.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null));
    }


    /**
     * Writes realName, mobile and companyName into tv_2, tv_5 and tv_7. It then picks the status
     * text and image from applyStatus.
     */
    private void setData(){

        tv_2.setText(realName);
        tv_5.setText(mobile);
        tv_7.setText(companyName);

        // The string constant comes first, so a null applyStatus simply fails the check. Any value
        // other than "1" or "3" leaves the layout's default status text and image.
        // JoinCompanySearchCompanyActivity always passes "1" after a successful apply, so it lands
        // on the waiting message.
        if ("1".equals(applyStatus)){
            tv_apply_status.setText("等待单位审核...");
            iv_apply_status.setImageResource(R.drawable.join_company_status_wait);
        }else if ("3".equals(applyStatus)){
            tv_apply_status.setText("审核未通过");
            iv_apply_status.setImageResource(R.drawable.join_company_status_faild);
        }
    }
}
