/*
 * Collects a board name and three dictionary choices, then posts them to the board-creation API
 * and closes the screen on success. Each choice row opens DictListActivity for a result, using its
 * dict type as the request code and passing the row's current SelectType. onActivityResult writes
 * the returned SelectType back into that same row. createBoard reads the name and the three rows
 * and adds deskId only when one was passed in. It sends the request to the logged-in user's
 * business gateway URL with the app's shared header.
 */
package com.cytalin.unificationxietongmodule.ui.board.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.board.BoardRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.titleleftview.NewTitleView;
import com.cytalin.unificationmanagement.library.customview.titleleftview.entity.SelectType;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

/**
 * 创建工作板：名称、类型、可见范围、任务可见范围；从桌面视图进入时（extra "deskId"）放入该桌面
 */
public class CreateBoardActivity extends BaseActivity {
    //DictListActivity的dictType，也作请求码：1 工作板类型，2 工作板可见设置，3 任务可见范围
    private static final int BOARD_TYPE = 1, BOARD_VISIBLE = 2, TASK_VISIBLE = 3;

    /**
     * Loaded once in onCreate; its gateway URL is read only when the create request is built.
     */
    private DbUser user;
    private String deskId;
    private EditText et_board_name;
    /**
     * Sized 4 so the dict type constants 1 to 3 index it directly; slot 0 is never filled or read.
     */
    private NewTitleView[] dictViews = new NewTitleView[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_board_layout);
        setImmergeState(R.id.linear_bar);
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(
                XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
        deskId = getIntent().getStringExtra("deskId");
        setActionBarTitle("创建工作板", R.id.title);
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_board_name = (EditText) findViewById(R.id.et_board_name);
        dictViews[BOARD_TYPE] = (NewTitleView) findViewById(R.id.titleview_board_type);
        dictViews[BOARD_VISIBLE] = (NewTitleView) findViewById(R.id.titleview_board_visible);
        dictViews[TASK_VISIBLE] = (NewTitleView) findViewById(R.id.titleview_task_visible);
        for (int i = BOARD_TYPE; i <= TASK_VISIBLE; i++) {
            // Copied into a final local so each listener captures its own type rather than the
            // loop counter.
            final int dictType = i;
            dictViews[i].setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = StartActivityTools.getActivityIntent(CreateBoardActivity.this, "DictListActivity");
                    intent.putExtra("dictType", String.valueOf(dictType));
                    // The row's current choice goes to the picker, so reopening a row starts from
                    // what is already selected.
                    intent.putExtra("selectType", dictViews[dictType].getSelectType());
                    // The request code equals the dict type, so onActivityResult maps a result
                    // straight back to dictViews without a lookup table.
                    startActivityForResult(intent, dictType);
                }
            }, null));
        }
        findViewById(R.id.tv_create_board).setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createBoard();
            }
        }, null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The range check keeps results with other request codes out of dictViews: code 2 updates
        // the board-visible row, and codes 0 or 5 are ignored. A cancelled pick leaves the row
        // unchanged.
        if (resultCode == RESULT_OK && requestCode >= BOARD_TYPE && requestCode <= TASK_VISIBLE) {
            dictViews[requestCode].setSelectType((SelectType) data.getSerializableExtra("selectType"));
        }
    }

    /**
     * Returns the label value of the row's current choice, or an empty string when nothing was
     * picked, so the request always carries all three keys.
     */
    private String value(int dictType) {
        SelectType selectType = dictViews[dictType].getSelectType();
        return selectType != null ? selectType.getLabelValue() : "";
    }

    private void createBoard() {
        String boardName = et_board_name.getText().toString().trim();
        // The name is trimmed first, so a name made only of spaces is rejected here and no request
        // is sent.
        if (StringUtils.isBlank(boardName)) {
            ToastUtil.showToast(this, "请输入工作板名称");
            return;
        }
        Map<String, String> boardMap = new LinkedMap();
        boardMap.put("boardName", boardName);
        boardMap.put("boardType", value(BOARD_TYPE));
        boardMap.put("boardVisible", value(BOARD_VISIBLE));
        boardMap.put("taskVisible", value(TASK_VISIBLE));
        // When the activity is opened without a deskId extra, the key is left out of the request
        // entirely.
        if (!StringUtils.isBlank(deskId)) {
            boardMap.put("deskId", deskId);
        }
        BoardRequestApi.createBoard(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, XietongApplication.getAppImp().getHeader(), new JSONObject(boardMap), new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                // On success the screen closes. On failure it stays open and shows the server
                // message, or a generic failure text when there is no response, so the user can
                // retry.
                if (response != null && response.isVaild()) {
                    ToastUtil.showToast(CreateBoardActivity.this, "创建成功");
                    finish();
                } else {
                    ToastUtil.showToast(CreateBoardActivity.this, response != null ? response.getMessage() : "创建失败");
                }
            }
        });
    }
}
