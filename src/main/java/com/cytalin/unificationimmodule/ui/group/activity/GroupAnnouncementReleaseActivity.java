/*
 * Screen for writing and publishing a group announcement. onCreate sets up the action bar, where
 * the back icon finishes the screen and the right-hand "发布" text triggers publishing. It also
 * reads the group id from the launching intent's "groupId" extra. Publishing sends the text and
 * group id as JSON to the current user's message gateway. The callback finishes the screen on a
 * valid response; otherwise it shows the server message or a generic failure toast.
 */
package com.cytalin.unificationimmodule.ui.group.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.im.group.ImGroupRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.UIHelper;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

/**
 * 描述:群公告编辑界面
 */
public class GroupAnnouncementReleaseActivity extends BaseActivity {

    private EditText content;
    private String groupid;
    /**
     * Looked up from the local user store by login name and password in onCreate. Its message
     * gateway URL is read only when a request is sent, so it must be non-null by then.
     */
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release);
        setImmergeState(R.id.linear_bar);
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());
        setActionBarTitle("编辑群公告", R.id.title);
        setActionbarIcon(R.drawable.back, R.id.left_icon, onclickListener);
        setTextViewVisibily("发布", R.id.right_text, onclickListener);
        content = findViewById(R.id.et_view_content);
        // Null if the launcher did not supply "groupId"; the value is then put into the request as
        // it is.
        groupid = getIntent().getStringExtra("groupId");
    }

    /**
     * Shared by both action bar items, so it dispatches on the clicked view's id; any other id
     * does nothing.
     */
    private View.OnClickListener onclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.left_icon) {
                finish();
            } else if (id == R.id.right_text) {
                editGroupAnnounce();
            }
        }
    };

    /**
     * Empty text is stopped with a toast before any network call is made.
     */
    private void editGroupAnnounce() {
        String contentStr = content.getText().toString();
        if (StringUtils.isEmpty(contentStr)) {
            ToastUtil.showToast(GroupAnnouncementReleaseActivity.this, "请输入公告内容");
            return;
        }

        Map<String, String> map = ImApplication.getAppImp().getHeader();
        Map<String, Object> params = new LinkedMap();
        params.put("announcement", contentStr);
        params.put("groupId", groupid);
        JSONObject json = new JSONObject(params);
        ImGroupRequestApi.editGroupAnnounce(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getMessageGatewayUrl();
            }
        }, map, json, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                onsuccess(response);
            }
        });
    }

    /**
     * Handles three outcomes. A null response shows a generic failure toast. A response failing
     * isVaild shows the server's message and keeps the screen open for another try. A valid
     * response closes the screen. The loading dialog is hidden in every case.
     */
    private void onsuccess(BaseResponse response) {
        if (response != null) {
            if (response.isVaild()) {
                finish();
            } else {
                ToastUtil.showToast(GroupAnnouncementReleaseActivity.this, response.getMessage());
            }
        } else {
            ToastUtil.showToast(GroupAnnouncementReleaseActivity.this, "发布群公告失败");
        }
        UIHelper.hideDialogForLoading();
    }


}
