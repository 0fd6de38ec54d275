/*
 * Shows the members of one board, named by the intent's boardId, in a grid, with a title giving
 * their count. onCreate loads the logged-in user, whose business gateway URL serves the request,
 * builds the adapter with the memberType extra, and fetches the list. Tapping a member opens a
 * detail screen with that member and the same memberType. The list is fetched again whenever an
 * "update_board_mems_list" event arrives on EventBus; the activity registers in onCreate and
 * unregisters in onDestroy.
 */
package com.cytalin.unificationxietongmodule.ui.board.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unificationapilibrary.board.BoardRequestApi;
import com.cytalin.unificationapilibrary.board.entity.BoardMemberEntity;
import com.cytalin.unificationapilibrary.board.response.BoardMemberResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationroot.event.EventBusObject;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.cytalin.unificationxietongmodule.ui.board.adapter.BoardMemberAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * 看板成员
 *
 */
public class BoardMemberActivity extends BaseActivity {

    private BoardMemberAdapter adapter;
    private String boardId;

    private String memberType;
    private DbUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boardmember);
        setImmergeState(R.id.linear_bar);
        //获取用户信息
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(
                XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
        boardId = getIntent().getStringExtra("boardId");
        memberType = getIntent().getStringExtra("memberType");
        // onclickListener is a field set when the instance is built, so it already exists here; it
        // finishes only for clicks from the left_icon view.
        setActionbarIcon(R.drawable.back, R.id.left_icon, onclickListener);
        GridView gv = (GridView) findViewById(R.id.gridview);
        // The same memberType string given to the adapter is later forwarded to the detail screen.
        adapter = new BoardMemberAdapter(this, memberType);
        gv.setAdapter(adapter);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The item comes from the grid's adapter at the tapped position and is cast to
                // BoardMemberEntity. It is put as an intent extra, so the entity must be
                // Parcelable or Serializable.
                BoardMemberEntity member = (BoardMemberEntity) parent.getAdapter().getItem(position);
                Intent intent = StartActivityTools.getActivityIntent(BoardMemberActivity.this,
                        "BoardMemberDetailActivity");
                //成员信息
                intent.putExtra("member", member);
                //当前看板成员信息类型
                intent.putExtra("curMemberType", memberType);//当前用户的权限
                startActivity(intent);
            }
        });
        // This is the first fetch. EventBus is registered only afterwards, so events posted before
        // the next line are not received.
        getBoardMemberList();
        EventBus.getDefault().register(this);
    }

    /**
     * 获取看板成员列表
     */
    public void getBoardMemberList() {
        // Public, so other code holding this activity can refresh the list; the reply is handled
        // in getMembersSuccess.
        Map<String, String> headers = XietongApplication.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("boardId", boardId);
        // The server URL is resolved at request time from the user's business gateway.
        BoardRequestApi.getMemberListByBoard(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, headers, params, new RequestListener<BoardMemberResponse>() {
            @Override
            public void requestCallBack(BoardMemberResponse data) {
                getMembersSuccess(data);
            }
        });
    }


    /**
     * 获取看板成员成功
     */
    private void getMembersSuccess(BoardMemberResponse response) {
        // A null or invalid reply leaves the grid and title unchanged, so a failed refresh keeps
        // the previous members on screen.
        if (response != null && response.isVaild()) {
            // Three members give the title 看板成员(3). Clearing before adding means each refresh
            // replaces the grid rather than appending to it.
            List<BoardMemberEntity> data = response.getData();
            //设置标题
            setActionBarTitle("看板成员(" + data.size() + ")", R.id.title);
            adapter.clear();
            adapter.addData(data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events of any other type are ignored.
     */
    public void onEventMainThread(EventBusObject eventData) {
        if ("update_board_mems_list".equals(eventData.getType())) {
            getBoardMemberList();
        }
    }

    private View.OnClickListener onclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            //返回
            if (v.getId() == R.id.left_icon) {
                finish();
            }
        }
    };
}
