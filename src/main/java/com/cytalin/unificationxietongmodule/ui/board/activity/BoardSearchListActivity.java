/*
 * Searches boards by name as the user types and lists the results. Each text change with a
 * non-empty query sends a keyword request to the business gateway URL of the logged-in user, and a
 * valid response replaces the adapter's contents. An empty query hides the list. Tapping a result
 * stores the board id in ExtraDataUtil under the "BoardDetailActivity" key and then opens the
 * board detail screen.
 */
package com.cytalin.unificationxietongmodule.ui.board.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.board.BoardRequestApi;
import com.cytalin.unificationapilibrary.board.entity.BoardEntity;
import com.cytalin.unificationapilibrary.board.response.BoardListResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.ClearEditText;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.cytalin.unificationxietongmodule.ui.board.adapter.BoardSearchListAdapter;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * 搜索页面
 */
public class BoardSearchListActivity extends BaseActivity {
    /**
     * 取消按钮
     */
    private TextView tv_search_cancel;
    /**
     * 文本框
     */
    private ClearEditText edit_search_board;
    /**
     * 看板列表
     */
    private ListView listview_board_search;
    /**
     * 适配器对象
     */
    private BoardSearchListAdapter boardSearchListAdapter;
    /**
     * 用户信息
     */
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置视图
        setContentView(R.layout.board_search_layout);
        // 设置沉浸模式
        setImmergeState(R.id.linear_bar);
        //获取用户信息
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());

        // The views must be found before setListener attaches handlers to them.
        initView();
        setListener();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        tv_search_cancel = (TextView) findViewById(R.id.tv_search_cancel);
        edit_search_board = (ClearEditText) findViewById(R.id.et_search_record);
        listview_board_search = (ListView) findViewById(R.id.listview_board_search);
        //初始化适配器
        boardSearchListAdapter = new BoardSearchListAdapter(this);
        //设置适配器
        listview_board_search.setAdapter(boardSearchListAdapter);
    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        tv_search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listview_board_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BoardEntity board = (BoardEntity) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.setClass(BoardSearchListActivity.this, BoardDetailActivity.class);
                // The detail screen gets the board id through this shared store rather than the
                // intent. Any "baseUrl" left from an earlier visit is removed so it does not carry
                // over to this board.
                ExtraDataUtil.getInstance().put("BoardDetailActivity", "boardId", board.getBoardId());
                ExtraDataUtil.getInstance().remove("BoardDetailActivity", "baseUrl");
                startActivity(intent);
            }
        });

        edit_search_board.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's current text rather than the callback's argument. Each edit
                // that leaves text, for example typing "ab" one letter at a time, sends a separate
                // request ("a", then "ab").
                if (!StringUtils.isEmpty(edit_search_board.getText().toString())) {
                    listview_board_search.setVisibility(View.VISIBLE);
                    searchBoardList(edit_search_board.getText().toString());
                } else  {
                    // Hiding the list does not clear the adapter, so older results come back into
                    // view when text is typed again.
                    listview_board_search.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 根据条件搜索看板信息
     *
     * @param keyWord 关键字
     */
    private void searchBoardList(String keyWord) {
        Map<String, String> headMap = XietongApplication.getAppImp().getHeader();
        // The only parameter sent is the keyword, held in an ordered map.
        Map paramsMap = new LinkedMap();
        paramsMap.put("keyWord", keyWord);
        BoardRequestApi.searchBoardByBoardName(new ConfigServer() {
            @Override
            public String getServerUrl() {
                // The URL is read from the user loaded in onCreate when the request asks for it.
                return user.getBusinessGatewayUrl();
            }
        }, headMap, paramsMap, new RequestListener<BoardListResponse>() {
            @Override
            public void requestCallBack(BoardListResponse data) {
                searchBoardlistSuccess(data);
            }
        });
    }

    /**
     * 搜索看板后的回调
     *
     * @param data 看板查询结果信息
     */
    private void searchBoardlistSuccess(BoardListResponse data) {
        // A null response shows a failure toast. A non-null response that fails isVaild() leaves
        // the list unchanged and shows nothing.
        if (data == null) {
            ToastUtil.showToast(this, "获取数据失败");
        } else if (data.isVaild()) {
            // Clearing before adding replaces the previous results instead of appending to them.
            boardSearchListAdapter.clear();
            boardSearchListAdapter.addData(data.getData());
        }
    }
}
