/*
 * Shows the home menu guide overlay and reports taps on its back, ok and save-status controls to a
 * GuideView.ClickCallBack. Besides reporting "guide_ok", the ok tap sets the logged-in user's
 * showGuide flag to "0", writes the user through DbUserService.insert and posts an
 * "update_user_current_company_info" event on the default EventBus. The save-status area toggles a
 * check image and reports the new state.
 */
package com.cytalin.unificationappmodule.ui.appmarket.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.commonunification.view.GuideView;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

/**
 * 第一次首页菜单引导
 */
public class AppHomeMenuGuideView extends LinearLayout {
    private GuideView.ClickCallBack clickCallBack;
    private ImageView iv_guide_status;
    /**
     * Loaded once during construction from the stored login name and password; the ok handler
     * changes and saves this same instance.
     */
    private DbUser user ;

    public AppHomeMenuGuideView(Context context, GuideView.ClickCallBack clickCallBack) {
        super(context);
        this.clickCallBack = clickCallBack;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.apphomemenu_guide_view, this);
        iv_guide_status = (ImageView) findViewById(R.id.iv_guide_status);

        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class)
                .getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());
        setListener();
    }

    private void setListener() {
        findViewById(R.id.tv_guide_back).setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickCallBack != null) {
                    clickCallBack.onClickCallBack(view, "guide_back");
                }
            }
        }, null));

        // The whole body sits inside the callback null check, so without a callback the user is
        // neither updated nor saved and no event is posted.
        findViewById(R.id.tv_guide_ok).setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickCallBack != null) {
                    clickCallBack.onClickCallBack(view, "guide_ok");
                    // The callback runs before the flag is written, so it sees the stored user
                    // unchanged; the save and the event follow in that order.
                    user.setShowGuide("0");
                    DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).insert(user);
                    EventBus.getDefault().post(new EventBusObject("update_user_current_company_info"));
                }
            }
        }, null));

        findViewById(R.id.linear_save_status).setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickCallBack != null) {
                    // Toggles between VISIBLE and GONE only; any state other than GONE, INVISIBLE
                    // included, turns into GONE.
                    if (iv_guide_status.getVisibility() == View.GONE) {
                        iv_guide_status.setVisibility(View.VISIBLE);
                    } else {
                        iv_guide_status.setVisibility(View.GONE);
                    }
                    // The tag reports the state after the toggle: a now-visible image sends
                    // "guide_hide", and a now-gone image sends "guide_show".
                    clickCallBack.onClickCallBack(view, iv_guide_status.getVisibility() == View.VISIBLE ?
                            "guide_hide" : "guide_show");
                }
            }
        }, null));
    }
}
