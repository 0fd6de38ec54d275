/*
 * Screen for writing a comment on an app. It takes the app id from the launching intent and the
 * logged-in user from the local database. Its send action posts title, content, star score and
 * author id to the user's business gateway. On a valid response it posts a detail-update event on
 * EventBus and closes, while cancel closes without sending.
 */
package com.cytalin.unificationappmodule.ui.appmarket.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.application.ApplicationRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

/**
 * 描述:创建评论
 */

public class AppCommentCreateActivity extends BaseActivity {

    private String applicationDetailId;
    private RatingBar rb_create_app_comment_evaluate;
    private EditText edit_comment_title;
    private EditText edit_comment_content;
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_comment_create_layout);

        setActionBarBackground(R.id.rl_actionbar, R.color.white, -1);
        setImmergeState(R.color.white, R.id.linear_bar);
        // The app id comes from the "appId" intent extra and is sent unchanged as
        // applicationDetailId.
        applicationDetailId = getIntent().getStringExtra("appId");
        // Looks up the signed-in user by the stored login name and password; the author id and the
        // gateway URL used when sending both come from this record.
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class)
                .getUser(UnificationAppModuleApplication.getAppImp().getLoginName(),
                        UnificationAppModuleApplication.getAppImp().getLoginPassword());
        initView();
        setListener();
    }

    private void initView() {
        setActionBarTitle("撰写评论", R.id.title, R.color.unification_resource_module_common_text_black);
        rb_create_app_comment_evaluate = (RatingBar) findViewById(R.id.rb_create_app_comment_evaluate);
        edit_comment_title = (EditText) findViewById(R.id.edit_comment_title);
        edit_comment_content = (EditText) findViewById(R.id.edit_comment_content);
    }

    private void setListener() {
        // Left action-bar text closes the screen without sending anything.
        setTextViewVisibily("取消", R.id.left_text, R.color.unification_resource_module_titlecolor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Right action-bar text runs createAppComment, which validates the title and sends the
        // request.
        setTextViewVisibily("发送", R.id.right_text, R.color.unification_resource_module_titlecolor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAppComment();
            }
        });
    }


    private void createAppComment() {
        Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();
        Map<String, Object> map = new LinkedMap();
        map.put("applicationDetailId", applicationDetailId);
        // Only the title is checked: a blank title shows a toast and returns before any request,
        // while empty content is sent as an empty string.
        if (StringUtils.isBlank(edit_comment_title.getText().toString())) {
            ToastUtil.showToast(this, "标题不能为空");
            return;
        }
        map.put("commentTitle", edit_comment_title.getText().toString());
        map.put("commentContent", edit_comment_content.getText().toString());
        // getRating() returns a float and the int cast truncates it, so 3.5 stars is sent as "3";
        // appending "" turns the score into a string field.
        map.put("score", (int) rb_create_app_comment_evaluate.getRating() + "");
        map.put("commentBy", user.getUserId());
        JSONObject params = new JSONObject(map);
        // The request base URL is supplied through ConfigServer from the user's business gateway
        // URL.
        ApplicationRequestApi.createAppComment(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, params, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                // A null or invalid response leaves the screen open with the typed text intact and
                // shows no message.
                if (response != null && response.isVaild()) {
                    // Listeners of "notification_update_appinfo_detail" are told a comment was
                    // added before this screen finishes.
                    EventBus.getDefault().post(new EventBusObject("notification_update_appinfo_detail"));
                    finish();
                }
            }
        });
    }
}
