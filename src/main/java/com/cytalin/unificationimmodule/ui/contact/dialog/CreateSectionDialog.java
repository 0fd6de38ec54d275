/*
 * Dialog that either creates a new contact group or renames an existing one, depending on whether
 * a group entity is passed to the constructor. The initView override binds the views, fills the
 * title and label for the chosen mode, and attaches the click handlers. Confirming reads the typed
 * name and rejects an empty one. Otherwise it sends a JSON body to the registry server, and the
 * response is passed to tipCloseAndReturn. getParams sizes the window relative to the screen
 * width.
 */
package com.cytalin.unificationimmodule.ui.contact.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.app.ApiApplication;
import com.cytalin.unificationapilibrary.im.contact.ImContactRequestApi;
import com.cytalin.unificationapilibrary.im.contact.entity.ImContactGroupEntity;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

/**
 * 描述:创建和更新分组界面
 */
public class CreateSectionDialog extends BaseDialog {

    private TextView tv_ui_title;
    private TextView tv_section_name;
    private TextView tv_create_section_cancel;
    private TextView tv_create_section_ok;
    private EditText edit_create_section_name;

    /**
     * Null means create mode; non-null means rename mode, and its id is sent with the update
     * request. Both setData and the OK handler read it, so the title shown and the request sent
     * always match.
     */
    private ImContactGroupEntity section;

    /**
     * Looked up from the local user store by the current login name and password when the dialog
     * is constructed.
     */
    private DbUser user;

    /**
     * The section argument fixes the mode for the dialog's whole life. It is stored before any
     * views exist, so setData can read it later.
     */
    public CreateSectionDialog(Context context, ImContactGroupEntity section) {
        super(context, R.layout.create_setcion_dialog, R.style.unification_uilibrary_module_gray_bg_style, Gravity.CENTER, false, true);
        this.section = section;
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());

    }

    /**
     * Sets the title and helper label for the current mode. It must run after initView has found
     * the views, or the setText calls would hit null fields.
     */
    private void setData() {
        if (section != null) {
            tv_ui_title.setText("重命名");
            tv_section_name.setText(section.getFriendGroupName());
        } else {
            tv_section_name.setText("请为新分组输入名称");
            tv_ui_title.setText("添加分组");
        }
    }

    @Override
    public void initView(View v) {
        tv_ui_title = v.findViewById(R.id.tv_ui_title);
        tv_section_name = v.findViewById(R.id.tv_section_name);
        tv_create_section_cancel = v.findViewById(R.id.tv_create_section_cancel);
        tv_create_section_ok = v.findViewById(R.id.tv_create_section_ok);
        edit_create_section_name = v.findViewById(R.id.edit_create_section_name);
        setData();
        setListener();

    }

    /**
     * Cancel closes the dialog without any request. OK dispatches on section, so the same button
     * serves both create and rename.
     */
    private void setListener() {
        tv_create_section_cancel.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipClose();
            }
        }, null));

        tv_create_section_ok.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (section == null) {
                    createGroup();
                } else {
                    updateGroup();
                }
            }
        }, null));
    }

    /**
     * Only an empty name is rejected, with a toast and no request. The context is cast to Activity
     * for the toast, so the dialog must be built with an Activity context.
     */
    private void createGroup() {
        Map<String, String> map = ImApplication.getAppImp().getHeader();
        String groupName = edit_create_section_name.getText().toString();
        if (StringUtils.isEmpty(groupName)) {
            ToastUtil.showToast(((Activity) mContext), "请输入分组名称");
            return;
        }

        // For a typed name "Team" the body is {"groupName":"Team"}. Group requests here go to the
        // registry server URL rather than the user's message gateway.
        Map<String, Object> params = new LinkedMap();
        params.put("groupName", groupName);
        JSONObject json = new JSONObject(params);
        ImContactRequestApi.createContactGroup(new ConfigServer() {

            @Override
            public String getServerUrl() {
                return ApiApplication.getRegistryServerUrl();
            }

        }, map, json, new RequestListener<BaseResponse>() {
            // The response is handed to tipCloseAndReturn whatever its status; no validity check
            // is done here.
            @Override
            public void requestCallBack(BaseResponse response) {
                tipCloseAndReturn(response);
            }
        });
    }

    //重命名
    private void updateGroup() {
        Map<String, String> map = ImApplication.getAppImp().getHeader();
        String groupName = edit_create_section_name.getText().toString();
        if (StringUtils.isEmpty(groupName)) {
            ToastUtil.showToast(((Activity) mContext), "请输入分组名称");
            return;
        }
        // updateGroup is reached only when section is non-null, because the OK handler routes
        // there only in rename mode, so reading the group id here is guarded. The body carries
        // that id plus the new name.
        Map<String, Object> params = new LinkedMap();
        params.put("groupId", section.getFriendGroupId());
        params.put("groupName", groupName);
        JSONObject json = new JSONObject(params);
        ImContactRequestApi.updateContactGroup(new ConfigServer() {

            @Override
            public String getServerUrl() {
                return ApiApplication.getRegistryServerUrl();
            }

        }, map, json, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                tipCloseAndReturn(response);
            }
        });
    }


    /**
     * Width is 80 percent of DisplayUtil.widthPixels, truncated by the int cast; on a
     * 1080-pixel-wide screen that is 864 pixels. Height follows the content.
     */
    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (DisplayUtil.widthPixels * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
