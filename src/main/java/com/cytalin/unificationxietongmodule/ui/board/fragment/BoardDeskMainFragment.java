/*
 * Shows the user's desks as pages of a ViewPager, each page a grid of that desk's boards, with the
 * current desk's name and position in a header. Desks are fetched again on every resume and after
 * a company switch, and a successful response replaces the desk list and rebuilds every page.
 * currentViewPage is the page index shared by the pager listener, the fetch callback and the
 * public getters and setters, and it is clamped whenever a new desk list arrives. Tapping a board
 * stores its id in ExtraDataUtil and opens the board detail screen.
 */
package com.cytalin.unificationxietongmodule.ui.board.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.BaseFragment;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.MapUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.board.BoardRequestApi;
import com.cytalin.unificationapilibrary.board.entity.BoardEntity;
import com.cytalin.unificationapilibrary.board.response.DeskBoardResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationroot.event.EventBusObject;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.cytalin.unificationxietongmodule.ui.board.activity.BoardMainActivity;
import com.cytalin.unificationxietongmodule.ui.board.adapter.UseBoardListAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 工作板首页的桌面视图：每个桌面（抽屉）一页，页中是该桌面的工作板
 */
public class BoardDeskMainFragment extends BaseFragment {
    /**
     * Host activity, used as the context for inflating pages and starting the detail screen.
     */
    private final BoardMainActivity activity;
    private View rootView;
    private ViewPager viewpager_desk;
    private TextView tv_desk_name;
    private DbUser user;
    //桌面：drawerId、drawerName、boardList
    private List<Map<String, Object>> desks = new ArrayList<>();
    //要显示的桌面页
    private int currentViewPage;

    public BoardDeskMainFragment(BoardMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once and reused when the fragment's view is created again, so the
        // pager and its listener are not set up twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.board_desk_main_fragment, container, false);
            tv_desk_name = (TextView) rootView.findViewById(R.id.tv_desk_name);
            viewpager_desk = (ViewPager) rootView.findViewById(R.id.viewpager_desk);
            viewpager_desk.setAdapter(deskAdapter);
            viewpager_desk.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Keeps the stored index in step with swipes so getCurrentDeskId and the
                    // header follow the visible page.
                    currentViewPage = position;
                    showDeskName();
                }
            });
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Guarded because onActivityCreated can run again for the same instance and registering
        // twice is not allowed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on each resume picks up desks or boards changed on other screens.
        getDeskList();
    }

    public void onEventMainThread(EventBusObject event) {
        if ("update_user_current_company_info".equals(event.getType())) {
            // After a company switch, page 0 is shown, since the old index has no meaning for the
            // new company's desks.
            currentViewPage = 0;
            getDeskList();
        }
    }

    /**
     * 当前桌面的id，还没有桌面时为null
     */
    public String getCurrentDeskId() {
        // Reads the stored index, so it returns null both before the first response and when the
        // user has no desks.
        if (currentViewPage < desks.size()) {
            return StringUtils.nullToString(desks.get(currentViewPage).get("drawerId"));
        }
        return null;
    }

    public int getCurrentViewPage() {
        // Prefers the pager's own current item once the view exists, and falls back to the stored
        // index before that.
        return viewpager_desk != null ? viewpager_desk.getCurrentItem() : currentViewPage;
    }

    /**
     * 下次显示时停在第page个桌面
     */
    public void setCurrentViewPage(int page) {
        this.currentViewPage = page;
        // When the pager is missing or the page is out of range, the value is only stored, and the
        // next desk response clamps and applies it.
        if (viewpager_desk != null && page < desks.size()) {
            viewpager_desk.setCurrentItem(page, false);
        }
    }

    private void getDeskList() {
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(
                XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
        // Without a user, or with a user who has not joined a company, no request is made and the
        // pages stay as they are.
        if (user == null || !user.isJoinCompanyFlag()) {
            return;
        }
        BoardRequestApi.getMyDrawerList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, XietongApplication.getAppImp().getHeader(), new RequestListener<DeskBoardResponse>() {
            @Override
            public void requestCallBack(DeskBoardResponse response) {
                // 失败时保留原来的桌面
                if (response != null && response.isVaild() && response.getData() != null) {
                    desks = response.getData();
                    // Clamps the kept page to the new list. With currentViewPage 3 and 2 desks the
                    // result is min(3, 1) = 1, and with 0 desks it is 0.
                    int page = Math.min(currentViewPage, Math.max(0, desks.size() - 1));
                    // The adapter is told to update before the page is set, so setCurrentItem
                    // works against the new page count.
                    deskAdapter.notifyDataSetChanged();
                    currentViewPage = page;
                    viewpager_desk.setCurrentItem(page, false);
                    showDeskName();
                }
            }
        });
    }

    private void showDeskName() {
        // With no desks the header keeps its previous text. With 5 desks on page 1 it reads
        // "<name> (2/5)".
        if (currentViewPage < desks.size()) {
            tv_desk_name.setText(desks.get(currentViewPage).get("drawerName") + " (" + (currentViewPage + 1) + "/" + desks.size() + ")");
        }
    }

    /**
     * 一个桌面一页：该桌面工作板的网格，点开工作板详情
     */
    private PagerAdapter deskAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return desks.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and
            // rebuild all pages, so each grid is rebuilt from the new desks.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView gridView = (GridView) LayoutInflater.from(activity).inflate(R.layout.board_desk_page, container, false);
            UseBoardListAdapter adapter = new UseBoardListAdapter(activity);
            List<BoardEntity> boards = new ArrayList<>();
            // boardList arrives as raw maps; anything other than a List leaves the page as an
            // empty grid.
            Object boardList = desks.get(position).get("boardList");
            if (boardList instanceof List) {
                for (Object board : (List) boardList) {
                    // Each board map is turned into a BoardEntity so the shared adapter can bind
                    // it.
                    boards.add(MapUtil.convertMapToObj((Map) board, BoardEntity.class));
                }
            }
            adapter.addData(boards);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the item from the clicked grid's own adapter, since each page has its
                    // own adapter.
                    BoardEntity board = (BoardEntity) parent.getAdapter().getItem(position);
                    Intent intent = StartActivityTools.getActivityIntent(activity, "BoardDetailActivity");
                    ExtraDataUtil.getInstance().put("BoardDetailActivity", "boardId", board.getBoardId());
                    // Any baseUrl stored for the detail screen is removed, so only the boardId set
                    // just above is passed along.
                    ExtraDataUtil.getInstance().remove("BoardDetailActivity", "baseUrl");
                    activity.startActivity(intent);
                }
            });
            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are removed from the container here, and instantiateItem creates them again
            // from the current desks.
            container.removeView((View) object);
        }
    };
}
