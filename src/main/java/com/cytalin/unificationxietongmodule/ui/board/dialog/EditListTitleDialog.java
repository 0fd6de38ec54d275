/*
 * Renames an existing board list, reusing the add_card_desc_dialog layout under the title "修改列表".
 * setListener prefills the current name with the cursor at its end and opens the keyboard. The
 * confirm button calls updateListName, which sends newListName and listId as JSON to the user's
 * business gateway. On a valid reply the dialog closes with the new name as its result.
 */
package com.cytalin.unificationxietongmodule.ui.board.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.board.BoardRequestApi;
import com.cytalin.unificationapilibrary.board.entity.ListItemEntity;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

public class EditListTitleDialog extends BaseDialog {
    private ListItemEntity mlistItem;
    /**
     * Loaded once from the stored login; its business gateway URL is where the rename request
     * goes.
     */
    private DbUser user;
    private EditText edit_create_card_name;
    private TextView tv_cancel, tv_create_card;

    public EditListTitleDialog(Context context, ListItemEntity mlistItem) {
        super(context, R.layout.add_card_desc_dialog, R.style.unification_uilibrary_module_gray_bg_style, Gravity.CENTER, false, true);
        this.mlistItem = mlistItem;
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
    }

    @Override
    public void initView(View view) {
        // Kept local because the title text is set once here and never changed.
        TextView tv_ui_title = view.findViewById(R.id.tv_ui_title);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_create_card = (TextView) view.findViewById(R.id.tv_create_card);
        edit_create_card_name = (EditText) view.findViewById(R.id.edit_create_card_name);
        tv_ui_title.setText("修改列表");
        setListener();
    }

    private void setListener() {
        edit_create_card_name.setText(mlistItem.getListName());
        //让光标始终在最后
        edit_create_card_name.setSelection(edit_create_card_name.getText().length());
        XietongApplication.getAppImp().showSoftKeyboard(edit_create_card_name);
        //修改列表名
        tv_create_card.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateListName();
            }
        }, null));
        //关闭本窗口
        tv_cancel.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipClose();
            }
        }, null));
    }

    /**
     * 修改列表名
     */
    private void updateListName() {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        String newListName = edit_create_card_name.getText().toString();
        // Only an empty field is rejected here, whereas CreateListDialog checks with isBlank.
        if (StringUtils.isEmpty(newListName)) {
            ToastUtil.showToast(mContext, "请输入列表名字");
            return;
        }
        Map<String, String> params = new LinkedMap();
        params.put("newListName", newListName);
        params.put("listId", mlistItem.getListId());
        // The parameters go into the JSON body in insertion order, e.g.
        // {"newListName":"Done","listId":"L7"}.
        JSONObject jsonObject = new JSONObject(params);
        // Unlike CreateListDialog, no loading indicator is shown around this request.
        BoardRequestApi.updateListNameInBoard(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, jsonObject, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                if (response != null) {
                    if (response.isVaild()) {
                        // The caller receives the new name string rather than the response. An
                        // invalid reply keeps the dialog open with the server message, and a null
                        // reply leaves it open silently.
                        tipCloseAndReturn(newListName);
                    } else {
                        ToastUtil.showToast(mContext, response.getMessage());
                    }
                }
            }
        });
    }
    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 80% of the screen width, e.g. 1080 px gives 864 px; height wraps the content.
        params.width = (int) (DisplayUtil.widthPixels * 0.8);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
