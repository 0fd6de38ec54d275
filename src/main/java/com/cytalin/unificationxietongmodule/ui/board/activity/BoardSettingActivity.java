/*
 * Edits a board's settings. It loads the board's name, type and visibility values into an edit
 * field and three NewTitleView pickers, lets the user change them via DictListActivity, and saves,
 * archives or deletes the board through BoardRequestApi. The userType reported by the server
 * decides which action buttons show. Archive and delete both end in closeBoard, which posts
 * "finish_board_detail_ui" so BoardDetailActivity closes along with this screen. Requests always
 * use the user's business gateway.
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
import com.cytalin.unificationapilibrary.board.entity.BoardEntity;
import com.cytalin.unificationapilibrary.board.response.BoardInfoResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.HintDialog;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.titleleftview.NewTitleView;
import com.cytalin.unificationmanagement.library.customview.titleleftview.entity.SelectType;
import com.cytalin.unificationroot.event.EventBusObject;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

/**
 * 工作板设置（extra "boardId"）：名称、类型、可见范围的修改，归档和删除工作板。
 * 创建者和管理员可修改和归档，只有创建者可删除。
 */
public class BoardSettingActivity extends BaseActivity {
    //DictListActivity的dictType，也作请求码：1 工作板类型，2 工作板可见设置，3 任务可见范围
    private static final int BOARD_TYPE = 1, BOARD_VISIBLE = 2, TASK_VISIBLE = 3;

    /**
     * Current user, found by the stored login name and password; its gateway is the only server
     * this screen talks to.
     */
    private DbUser user;
    private String boardId;
    private EditText et_board_name;
    /**
     * Indexed directly by the dictType constants 1–3, so slot 0 stays unused and the array needs
     * length 4.
     */
    private NewTitleView[] dictViews = new NewTitleView[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.board_setting_layout);
        setImmergeState(R.id.linear_bar);
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(
                XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
        // boardId comes from the intent here, whereas BoardDetailActivity reads it from
        // ExtraDataUtil.
        boardId = getIntent().getStringExtra("boardId");
        initView();
        getBoardInfo();
    }

    private void initView() {
        setActionBarTitle("工作板设置", R.id.title);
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
            // Copied into a final local so each listener keeps its own dictType rather than the
            // loop variable.
            final int dictType = i;
            dictViews[i].setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = StartActivityTools.getActivityIntent(BoardSettingActivity.this, "DictListActivity");
                    // DictListActivity gets the dict type as a string and the current selection,
                    // which may be null.
                    intent.putExtra("dictType", String.valueOf(dictType));
                    intent.putExtra("selectType", dictViews[dictType].getSelectType());
                    // The request code equals dictType, which onActivityResult uses to pick the
                    // view to update.
                    startActivityForResult(intent, dictType);
                }
            }, null));
        }
        findViewById(R.id.tv_save_board).setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save sends all current values at once, not only the changed ones.
                updateBoardInfo();
            }
        }, null));
        findViewById(R.id.tv_archive_board).setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HintDialog(BoardSettingActivity.this, "确定归档该工作板吗?", true).tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object obj) {
                        // Archiving runs only after the user confirms the hint dialog.
                        archiveBoard();
                    }
                });
            }
        }, null));
        findViewById(R.id.tv_delete_board).setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HintDialog(BoardSettingActivity.this, "删除后工作板中的列表和卡片都将删除，确定删除吗?", true).tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object obj) {
                        deleteBoard();
                    }
                });
            }
        }, null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request codes 1–3 are applied; a cancelled pick keeps the previous
        // selection.
        if (resultCode == RESULT_OK && requestCode >= BOARD_TYPE && requestCode <= TASK_VISIBLE) {
            // The returned SelectType replaces the view's selection and is read by value() on
            // save.
            dictViews[requestCode].setSelectType((SelectType) data.getSerializableExtra("selectType"));
        }
    }

    private ConfigServer configServer = new ConfigServer() {
        @Override
        public String getServerUrl() {
            // There is no baseUrl override here, so every request goes to the logged-in user's
            // business gateway.
            return user.getBusinessGatewayUrl();
        }
    };

    /**
     * A new map on each call, so updateBoardInfo can add its fields without affecting other
     * requests.
     */
    private Map<String, String> boardParams() {
        Map<String, String> params = new LinkedMap();
        params.put("boardId", boardId);
        return params;
    }

    private void getBoardInfo() {
        BoardRequestApi.getBoardInfo(configServer, XietongApplication.getAppImp().getHeader(), boardParams(), new RequestListener<BoardInfoResponse>() {
            @Override
            public void requestCallBack(BoardInfoResponse response) {
                // A null, invalid or data-less response leaves the form and the button visibility
                // as they were.
                if (response != null && response.isVaild() && response.getData() != null) {
                    BoardEntity board = response.getData();
                    // Each picker gets its display name and its value from the board.
                    et_board_name.setText(board.getBoardName());
                    dictViews[BOARD_TYPE].setSelectType(board.getBoardTypeName(), board.getBoardType());
                    dictViews[BOARD_VISIBLE].setSelectType(board.getBoardVisibleName(), board.getBoardVisible());
                    dictViews[TASK_VISIBLE].setSelectType(board.getTaskVisibleName(), board.getTaskVisible());
                    // 我在工作板中的身份：0 创建者可修改、归档、删除，2 管理员可修改、归档
                    boolean manager = "0".equals(board.getUserType()) || "2".equals(board.getUserType());
                    // userType "0" and "2" both see save and archive, and only "0" sees delete;
                    // any other value, null included, hides all three.
                    findViewById(R.id.tv_save_board).setVisibility(manager ? View.VISIBLE : View.GONE);
                    findViewById(R.id.tv_archive_board).setVisibility(manager ? View.VISIBLE : View.GONE);
                    findViewById(R.id.tv_delete_board).setVisibility("0".equals(board.getUserType()) ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Returns the chosen item's value, or an empty string when nothing is selected, so the request
     * always carries the key.
     */
    private String value(int dictType) {
        SelectType selectType = dictViews[dictType].getSelectType();
        return selectType != null ? selectType.getLabelValue() : "";
    }

    private void updateBoardInfo() {
        // The name is trimmed, and an empty or blank name stops the save before any request.
        String boardName = et_board_name.getText().toString().trim();
        if (StringUtils.isBlank(boardName)) {
            ToastUtil.showToast(this, "请输入工作板名称");
            return;
        }
        Map<String, String> boardMap = boardParams();
        boardMap.put("boardName", boardName);
        boardMap.put("boardType", value(BOARD_TYPE));
        boardMap.put("boardVisible", value(BOARD_VISIBLE));
        boardMap.put("taskVisible", value(TASK_VISIBLE));
        BoardRequestApi.updateBoardInfo(configServer, XietongApplication.getAppImp().getHeader(), new JSONObject(boardMap), new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                if (response != null && response.isVaild()) {
                    ToastUtil.showToast(BoardSettingActivity.this, "修改成功");
                    // If the previous screen is BoardDetailActivity, its onResume refetches the
                    // board and so shows the new name.
                    finish();
                } else {
                    ToastUtil.showToast(BoardSettingActivity.this, response != null ? response.getMessage() : "修改失败");
                }
            }
        });
    }

    private void archiveBoard() {
        BoardRequestApi.archiveBoard(configServer, XietongApplication.getAppImp().getHeader(), boardParams(), new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                // Failure text used when the response is null.
                closeBoard(response, "归档失败");
            }
        });
    }

    private void deleteBoard() {
        BoardRequestApi.deleteBoard(configServer, XietongApplication.getAppImp().getHeader(), boardParams(), new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                // Same outcome handling as archiving, with its own failure text.
                closeBoard(response, "删除失败");
            }
        });
    }

    /**
     * 归档或删除成功后关闭本页和工作板详情
     */
    private void closeBoard(BaseResponse response, String failure) {
        // On success the event makes BoardDetailActivity finish as well, so the user does not
        // return to a board that is archived or deleted; a failure keeps this screen open with the
        // server message or the fallback text.
        if (response != null && response.isVaild()) {
            EventBus.getDefault().post(new EventBusObject("finish_board_detail_ui"));
            finish();
        } else {
            ToastUtil.showToast(this, response != null ? response.getMessage() : failure);
        }
    }
}
