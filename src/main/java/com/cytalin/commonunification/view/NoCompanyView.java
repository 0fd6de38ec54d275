/*
 * A simpler no-unit panel that inflates no_company_layout and wires three click targets. They open
 * the join, create and application-list screens by name through StartActivityTools. Unlike
 * HomeNoCompanyView, it fetches no data and shows no hint dialogs.
 */
package com.cytalin.commonunification.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.R;
import com.cytalin.commonunification.app.CommonApplication;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;

public class NoCompanyView extends LinearLayout {
    public NoCompanyView(Context context) {
        super(context);
        initView();
    }

    public NoCompanyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NoCompanyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflation must come before setListener, which finds its click targets by id in the inflated
     * layout.
     */
    private void initView() {
        inflate(getContext(), R.layout.no_company_layout, this);
        setListener();
    }

    private void setListener() {
        TextView join_company = findViewById(R.id.join_company);
        join_company.setOnClickListener(new ClickProxy(500, new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = StartActivityTools.getActivityIntent(getContext(), "RegistUserAddInFoActivity");
                getContext().startActivity(intent);
            }
        }, null));

        TextView create_company = findViewById(R.id.create_company);
        create_company.setOnClickListener(new ClickProxy(500, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the create screen needs a stored user matching the current login name
                // and password. That user's mobile number is passed as the "mobile" extra; without
                // a match the tap does nothing.
                DbUserService dbUserService = DbUserService.getInstance(CommonApplication.getAppImp().getApplication(), DbUser.class);
                DbUser user = dbUserService.getUser(CommonApplication.getAppImp().getLoginName(), CommonApplication.getAppImp().getLoginPassword());
                if (user != null) {
                    Intent intent = StartActivityTools.getActivityIntent(getContext(), "RegistCompanyActivity");
                    intent.putExtra("mobile", user.getUserMobile());
                    getContext().startActivity(intent);
                }
            }
        }, null));

        // Here the applications container is a click target that opens the full list screen.
        // HomeNoCompanyView instead fills a container with the same id inline.
        LinearLayout linear_apply_list = findViewById(R.id.linear_apply_list);
        linear_apply_list.setOnClickListener(new ClickProxy(500, new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = StartActivityTools.getActivityIntent(getContext(), "ApplyCompanyListActivity");
                getContext().startActivity(intent);
            }
        }, null));
    }

}
