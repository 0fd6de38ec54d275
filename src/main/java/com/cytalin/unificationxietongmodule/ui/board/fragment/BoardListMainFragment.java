/*
 * Shows the user's boards in five groups, each a list with its own adapter inside its own section
 * layout. getBoardLists sends five independent requests, each with a SectionListener bound to one
 * group index. The listeners share the adapters array and rootView, so a response changes only its
 * own group. The empty hint is recomputed from all five adapters on every response. Requests run
 * again on each resume and after a company switch.
 */
package com.cytalin.unificationxietongmodule.ui.board.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.cytalin.instantmessage.base.base.BaseFragment;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unificationapilibrary.board.BoardRequestApi;
import com.cytalin.unificationapilibrary.board.entity.BoardEntity;
import com.cytalin.unificationapilibrary.board.response.BoardListResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;
import com.cytalin.unificationroot.event.EventBusObject;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.cytalin.unificationxietongmodule.ui.board.adapter.UseBoardListAdapter;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * 工作板首页的列表视图：最近使用、我关注的、我创建的、我参与的、组织公开的工作板，各为一组，无工作板的组不显示
 */
public class BoardListMainFragment extends BaseFragment {
    //各组的序号
    private static final int USE = 0, FOLLOW = 1, CREATE = 2, PARTY = 3, PUBLIC = 4;
    /**
     * Indexed by the group constants above; this array, LIST_IDS and the request order in
     * getBoardLists must keep the same order.
     */
    private static final int[] SECTION_IDS = {R.id.linear_board_use, R.id.linear_board_follow, R.id.linear_board_create,
            R.id.linear_board_party, R.id.linear_board_public};
    private static final int[] LIST_IDS = {R.id.listview_board_use, R.id.listview_board_follow, R.id.listview_board_create,
            R.id.listview_board_party, R.id.listview_board_public};

    private View rootView;
    private DbUser user;
    /**
     * One adapter per group, created in initView; its length equals the number of groups.
     */
    private UseBoardListAdapter[] adapters = new UseBoardListAdapter[SECTION_IDS.length];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and adapters are built once and reused when the view is created again, so
        // existing lists are not replaced by empty ones.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.board_list_main_fragment, container, false);
            initView();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Guarded because this callback can run more than once for the same fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 每次回到页面都重新获取（创建、归档、退出工作板后列表随之变化）
     */
    @Override
    public void onResume() {
        super.onResume();
        getBoardLists();
    }

    public void onEventMainThread(EventBusObject event) {
        //切换公司后显示新公司的工作板
        if ("update_user_current_company_info".equals(event.getType())) {
            getBoardLists();
        }
    }

    private void initView() {
        // One loop sets up all five lists, each with its own adapter and the same click behaviour.
        for (int i = 0; i < LIST_IDS.length; i++) {
            ListViewForScrollView listView = (ListViewForScrollView) rootView.findViewById(LIST_IDS[i]);
            adapters[i] = new UseBoardListAdapter(getActivity());
            listView.setAdapter(adapters[i]);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Uses the clicked list's own adapter, so one listener works for every group.
                    BoardEntity board = (BoardEntity) parent.getAdapter().getItem(position);
                    Intent intent = StartActivityTools.getActivityIntent(getActivity(), "BoardDetailActivity");
                    ExtraDataUtil.getInstance().put("BoardDetailActivity", "boardId", board.getBoardId());
                    // Any baseUrl stored for the detail screen is removed, so only the boardId is
                    // passed along.
                    ExtraDataUtil.getInstance().remove("BoardDetailActivity", "baseUrl");
                    startActivity(intent);
                }
            });
        }
        //最近使用的全部工作板
        rootView.findViewById(R.id.tv_board_use_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityTools.startActivity(getActivity(), "UseBoardListActivity");
            }
        });
    }

    /**
     * 获取各组工作板
     */
    private void getBoardLists() {
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(
                XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
        // Without a user, or with a user who has not joined a company, nothing is requested and
        // the groups keep their current contents.
        if (user == null || !user.isJoinCompanyFlag()) {
            return;
        }
        Map<String, String> headers = XietongApplication.getAppImp().getHeader();
        ConfigServer configServer = new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        };
        // The five requests are independent, and their responses may arrive in any order.
        BoardRequestApi.getLastestBoardList(configServer, headers, new SectionListener(USE));
        BoardRequestApi.getMyFollowBoardList(configServer, headers, new SectionListener(FOLLOW));
        BoardRequestApi.getMyCreateBoardList(configServer, headers, new SectionListener(CREATE));
        BoardRequestApi.getMyPartyBoardList(configServer, headers, new SectionListener(PARTY));
        BoardRequestApi.getPublicOrganBoardList(configServer, headers, new SectionListener(PUBLIC));
    }

    /**
     * 一组工作板的结果：替换该组的列表，无工作板时隐藏该组；请求失败时该组保持原样
     */
    private class SectionListener implements RequestListener<BoardListResponse> {
        private final int section;

        SectionListener(int section) {
            this.section = section;
        }

        @Override
        public void requestCallBack(BoardListResponse response) {
            // A response after the view is gone, a null response or an invalid one returns here,
            // leaving this group untouched.
            if (rootView == null || response == null || !response.isVaild()) {
                return;
            }
            // Clearing before adding makes the response replace the group instead of appending to
            // it.
            adapters[section].clear();
            adapters[section].addData(response.getData());
            LinearLayout linear = (LinearLayout) rootView.findViewById(SECTION_IDS[section]);
            linear.setVisibility(adapters[section].getCount() > 0 ? View.VISIBLE : View.GONE);
            //各组都没有工作板时显示提示
            boolean empty = true;
            for (UseBoardListAdapter adapter : adapters) {
                // Checks every group, so the hint can show for a moment when an early empty
                // response arrives, for example the recent group with 0 boards while the others
                // have not yet answered, and hides again once any group has boards.
                empty = empty && adapter.getCount() == 0;
            }
            rootView.findViewById(R.id.tv_no_board).setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }
}
