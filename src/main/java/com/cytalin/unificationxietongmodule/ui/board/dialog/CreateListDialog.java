/*
 * Collects a name for a new list on the board given by boardId and creates it on the business
 * gateway. initView binds the views, and setListener opens the keyboard, toggles the clear icon
 * with the text and wires a type picker whose ListView tv_type shows or hides. On confirm, addList
 * rejects a blank name and sends boardId and listName as a JSON object behind a loading dialog. On
 * a valid reply it closes the dialog and hands the response back through tipCloseAndReturn.
 */
package com.cytalin.unificationxietongmodule.ui.board.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.board.BoardRequestApi;
import com.cytalin.unificationapilibrary.card.entity.CardType;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.UIHelper;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

public class CreateListDialog extends BaseDialog {
    private ImageView iv_type;
    private ImageView image_clear;
    /**
     * User loaded in the constructor from the stored login; createListInBoard is sent to its
     * business gateway URL.
     */
    private DbUser user;
    private LinearLayout check_linear;
    private TextView tv_cancel, tv_create_card, tv_type;
    private EditText edit_create_card_name;
    /**
     * Type value picked from the list view; onItemClick sets it together with the tv_type caption.
     */
    private String typeValue;
    private ListView listview;
    private ArrayAdapter<String> arr_adapter;
    private List<String> string_list;
    /**
     * Entries behind the type list view. onItemClick indexes it by row position, so its order has
     * to match the adapter's rows, and a null value disables the picker.
     */
    private List<CardType> data_list;

    private String boardId;

    public CreateListDialog(Context context, String boardId) {
        super(context, R.layout.create_list_dialog, R.style.unification_uilibrary_module_gray_bg_style, Gravity.CENTER, false, true);
        this.boardId = boardId;
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
    }

    @Override
    public void initView(View view) {
        iv_type = view.findViewById(R.id.iv_type);
        image_clear = (ImageView) view.findViewById(R.id.image_clear);
        check_linear = (LinearLayout) view.findViewById(R.id.check_linear);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_create_card = (TextView) view.findViewById(R.id.tv_create_card);
        edit_create_card_name = (EditText) view.findViewById(R.id.edit_create_card_name);
        tv_type = view.findViewById(R.id.tv_type);
        listview = view.findViewById(R.id.listview);
        // A white selector means a pressed row is drawn white instead of with the default
        // highlight.
        listview.setSelector(R.color.white);
        CreatlistType();
        setListener();
    }

    private void setListener() {
        // Opens the soft keyboard on the name field as soon as the listeners are being set up.
        XietongApplication.getAppImp().showSoftKeyboard(edit_create_card_name);
        //创建列表
        tv_create_card.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addList();
            }
        }, null));
        //关闭本窗口
        tv_cancel.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipClose();
            }
        }, null));
        edit_create_card_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while the field holds at least one character; clearing
                // the text hides it again.
                if (editable.length() > 0) {
                    image_clear.setVisibility(View.VISIBLE);
                } else {
                    image_clear.setVisibility(View.GONE);
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //类型选择
                tv_type.setText("列表类型：" + data_list.get(position).getTypeTitle());
                // Picking row 1 shows "列表类型：" followed by the title of data_list.get(1), stores
                // that entry's value in typeValue and collapses the list.
                typeValue = data_list.get(position).getTypeValue();
                listview.setVisibility(View.GONE);
            }
        });
        // Registering any click listener makes check_linear clickable, so taps on it are taken
        // here and do nothing.
        check_linear.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }, null));
        tv_type.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker does nothing while data_list is null or holds a single type, since
                // there is nothing to choose; otherwise each tap flips the list between VISIBLE
                // and GONE.
                if (data_list == null) {
                    return;
                }
                if (data_list.size() == 1) {
                    return;
                }
                if (listview.getVisibility() == View.GONE) {
                    listview.setVisibility(View.VISIBLE);
                } else {
                    listview.setVisibility(View.GONE);
                }
            }
        }, null));
    }

    /**
     * 列表的添加
     */
    private void addList() {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();
        String listName = edit_create_card_name.getText().toString();
        // A blank name stops here with a toast, and no request is sent.
        if (StringUtils.isBlank(listName)) {
            ToastUtil.showToast(mContext, "请输入列表的名字");
            return;
        }
        Map<String, String> map = new LinkedMap();
        map.put("boardId", boardId);
        map.put("listName", listName);
        JSONObject params = new JSONObject(map);
        // The cast requires mContext to be an Activity; otherwise a ClassCastException is thrown
        // before any request is made.
        UIHelper.showDialogForLoading((Activity) mContext, null, false);
        BoardRequestApi.createListInBoard(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, params, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                // The loading dialog is hidden first on every reply, null included. A null reply
                // then leaves this dialog open with no message, and an invalid one shows the
                // server text.
                UIHelper.hideDialogForLoading();
                if (response != null) {
                    if (response.isVaild()) {
                        // The caller receives the whole BaseResponse, not just the entered name.
                        tipCloseAndReturn(response);
                    } else {
                        ToastUtil.showToast(mContext, response.getMessage());
                    }
                }
            }
        });
    }

    private void CreatlistType() {
        XietongApplication.getAppImp().getParams();
    }

    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 80% of DisplayUtil.widthPixels, e.g. 1080 px gives 864 px; height wraps the content.
        params.width = (int) (DisplayUtil.widthPixels * 0.8);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
