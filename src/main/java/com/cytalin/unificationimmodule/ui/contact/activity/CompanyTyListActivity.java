/*
 * Shows the company's technical-support staff as a list sorted by initial letter, with a side
 * letter bar for jumping. onCreate loads the logged-in user from the local database, binds the
 * views and listeners, then requests the list from the server at that user's business gateway URL.
 * The callback, contactSuccess, gives each entry a sort letter in filledData, sorts the entries,
 * replaces the adapter contents and sets the network status view to a failure, empty or has-data
 * state. The reload button in the status view shows the loading state and sends the request again.
 */
package com.cytalin.unificationimmodule.ui.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.PinyinUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unificationapilibrary.im.contact.ImContactRequestApi;
import com.cytalin.unificationapilibrary.im.contact.entity.TechnicalUserEntity;
import com.cytalin.unificationapilibrary.im.contact.response.TechnicalUserResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.contact.adapter.CompanyTechnicalSupportUserListAdapter;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 公司技术员列表
 */
public class CompanyTyListActivity extends BaseActivity implements SectionIndexer {
    /**
     * Read once in onCreate. getcontact reads its business gateway URL when the request is built,
     * so it must be set before the first request.
     */
    private DbUser user;
    private NetStatusView net_status_view;
    private FrameLayout content_container;
    private CompanyTechnicalSupportUserListAdapter adapter;
    private ListView listview_myfriend;
    private SideBar sideBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_ty_list_layout);
        setImmergeState(R.id.linear_bar);

        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());

        initView();
        setListener();
        // Runs after initView and setListener because its callback writes into adapter, sideBar
        // and net_status_view, which must already be bound.
        getcontact();
    }

    private void initView() {
        setActionBarTitle("技术支持", R.id.title);
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        content_container = (FrameLayout) findViewById(R.id.content_container);
        listview_myfriend = (ListView) findViewById(R.id.listview_myfriend);
        adapter = new CompanyTechnicalSupportUserListAdapter(CompanyTyListActivity.this);
        listview_myfriend.setAdapter(adapter);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        TextView dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The first character of the touched letter goes to the adapter's lookup as a char
                // code. A result of -1 means no row has that letter, so the list does not move.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listview_myfriend.setSelection(position);
                }
            }
        });
        listview_myfriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The entity comes from the adapter at the tapped position. A null entity is
                // skipped and nothing opens.
                TechnicalUserEntity entity = (TechnicalUserEntity) adapterView.getAdapter().getItem(i);
                if (entity != null) {
                    // The profile screen is looked up by its name string and gets the tapped
                    // user's id as the "userId" extra.
                    Intent intent = StartActivityTools.getActivityIntent(CompanyTyListActivity.this, "UserProfileFromRegistryActivity");
                    intent.putExtra("userId", entity.getUserId());
                    startActivity(intent);
                }
            }
        });
        net_status_view.setReloadListener(new NetStatusView.ReloadListner() {
            @Override
            public void reload() {
                // Shows the loading state first. contactSuccess later replaces it with one of the
                // result states.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_LOADING);
                getcontact();
            }
        });

    }

    private void getcontact() {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        // The gateway URL is read from user only when getServerUrl is called, so it follows the
        // user loaded in onCreate.
        ImContactRequestApi.getTechnicalSupportContactList(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, new RequestListener<TechnicalUserResponse>() {
            @Override
            public void requestCallBack(TechnicalUserResponse entity) {
                contactSuccess(entity);
            }
        });
    }

    /**
     * Checks the response in order. A null or invalid response gives NET_FAILD, and null data
     * gives NET_SUCCESS_NO_DATA. Otherwise the list is sorted and loaded, and the state comes from
     * the adapter count, so an empty list also ends as NO_DATA.
     */
    private void contactSuccess(TechnicalUserResponse entity) {
        if (entity != null) {
            if (entity.isVaild()) {
                if (entity.getData() != null) {
                    // The side bar is made visible only on this path, where data exists.
                    sideBar.setVisibility(View.VISIBLE);
                    List<TechnicalUserEntity> result = filledData(entity.getData());
                    // Puts "@" first, "#" last and other letters in string order. filledData only
                    // yields "A" to "Z" or "#", so entries lettered B, #, A come out as A, B, #.
                    Collections.sort(result, new Comparator<TechnicalUserEntity>() {
                        @Override
                        public int compare(TechnicalUserEntity lhs, TechnicalUserEntity rhs) {
                            if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
                                return 0;
                            }
                            if (lhs.getSortLetters().equals("@") || rhs.getSortLetters().equals("#")) {
                                return -1;//a小,a是集合前面的，
                            } else if (lhs.getSortLetters().equals("#") || rhs.getSortLetters().equals("@")) {
                                return 1;//a大
                            } else {
                                return lhs.getSortLetters().compareTo(rhs.getSortLetters());//按照第一个字符判断大小
                            }
                        }
                    });
                    // Clearing first makes a reload replace the rows rather than add to them.
                    adapter.clear();
                    adapter.addData(result);
                    if (adapter.getCount() > 0) {
                        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
                    } else {
                        net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                    }
                } else {
                    net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                }
            } else {
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
            }
        } else {
            net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_FAILD);
        }
    }

    /**
     * Sets the sort letter on each entity in place and returns a new list of the same entities in
     * the same order. A name whose pinyin starts with "z" gets "Z". A pinyin starting with a digit
     * or symbol, or an empty pinyin, gets "#".
     */
    private List<TechnicalUserEntity> filledData(List<TechnicalUserEntity> date) {
        List<TechnicalUserEntity> mSortList = new ArrayList<>();

        for (int i = 0; i < date.size(); i++) {
            TechnicalUserEntity temp = date.get(i);
            // 汉字转换成拼音
            String pinyin = PinyinUtil.hanziToPinyin(date.get(i).getIdentityName(), "");
            String sortString = "";
            // An empty conversion result has no first character, so it gets "#" at once instead of
            // reaching substring.
            if ("".equals(pinyin)) {
                sortString = "#";
            } else {
                sortString = pinyin.substring(0, 1).toUpperCase();
            }

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                temp.setSortLetters(sortString.toUpperCase());
            } else {
                temp.setSortLetters("#");
            }

            mSortList.add(temp);
        }
        return mSortList;

    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Scans the adapter from the top and returns the first row whose sort letter's first character
     * equals section as a char code. For example, 'M' (77) returns the index of the first M row,
     * and the method returns -1 if there is none.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < adapter.getCount(); i++) {
            String sortStr = adapter.getItem(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the row's letter as a char code, for example 66 for "B" or 35 for "#". This is the
     * inverse of getPositionForSection.
     */
    @Override
    public int getSectionForPosition(int position) {
        return adapter.getItem(position).getSortLetters().charAt(0);
    }
}
