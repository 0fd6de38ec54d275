/*
 * Shows a paged community contact list fetched from the URL in the "api_url" intent extra, with a
 * local search box and tap-to-call. Every loaded page is collected in allList, and the adapter
 * shows either all of allList or the subset that matches the search text. index is the next page
 * to request: pull-down resets it to 1, pull-up requests it as it stands, and each valid response
 * advances it. Search never calls the server; it filters only the pages already loaded.
 */
package com.cytalin.unificationappmodule.ui.appmarket.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cytalin.commonunification.dialog.CallPhoneDialog;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.commonapi.CommonRequestApi;
import com.cytalin.unificationapilibrary.commonapi.entity.ShequContactDataEntity;
import com.cytalin.unificationapilibrary.commonapi.entity.ShequContactEntity;
import com.cytalin.unificationapilibrary.commonapi.response.ShequContactResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationappmodule.ui.appmarket.adapter.ShequContactListAdapter;
import com.cytalin.unificationmanagement.library.customview.ClearEditText;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.map.LinkedMap;

/**
 * 社区通讯录
 */
public class ShequContactListActivity extends BaseActivity {
    /**
     * 查询记录 搜索框
     */
    private ClearEditText et_search_record;
    /**
     * Pull-down reloads from page 1; pull-up loads the next page when the mode allows it.
     */
    private PullToRefreshListView listview_contact;
    private ShequContactListAdapter shequContactListAdapter;
    /**
     * 查询页码
     */
    private int index = 1;
    /**
     * Holds every contact loaded so far, in page order, as the source for filtering. It is cleared
     * only when page 1 arrives.
     */
    List<ShequContactEntity> allList = new ArrayList<ShequContactEntity>();
    private String api_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shequ_contact_layout);
        setImmergeState();
        // Read once here; every page request goes to this URL.
        api_url = getIntent().getStringExtra("api_url");
        initView();
        setListener();
        getShequContactList();
    }

    private void initView() {
        setActionBarTitle("社区通讯录", R.id.title);
        et_search_record = findViewById(R.id.et_search_record);
        listview_contact = findViewById(R.id.listview_contact);
        shequContactListAdapter = new ShequContactListAdapter(this);
        listview_contact.setAdapter(shequContactListAdapter);

    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_search_record.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box restores the full allList rather than reloading from the
                // server.
                if (!StringUtils.isEmpty(et_search_record.getText().toString())) {
                    filterData(et_search_record.getText().toString());
                } else {
                    shequContactListAdapter.clear();
                    shequContactListAdapter.addData(allList);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        listview_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item through the parent's adapter, so the position matches the adapter
                // the ListView actually uses, which can include header rows. The null check skips
                // positions that have no entity.
                ShequContactEntity shequContactEntity = (ShequContactEntity) parent.getAdapter().getItem(position);
                if (shequContactEntity != null) {
                    // Passes a null callback, so nothing happens here after the dialog closes.
                    new CallPhoneDialog(ShequContactListActivity.this, shequContactEntity.getPhoneNum()).tipShow(null);
                }
            }
        });

        listview_contact.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets to page 1 so the response clears the old rows instead of appending to
                // them.
                index = 1;
                getShequContactList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses index unchanged, already advanced by the last valid response. For example,
                // after page 1 loads, index is 2, so this asks for page 2.
                getShequContactList();
            }
        });
    }

    /**
     * 搜索过滤
     */
    private void filterData(String keyword) {
        List<ShequContactEntity> newList = new ArrayList<ShequContactEntity>();
        // 关键字按普通文本匹配
        Pattern patpush = Pattern.compile(Pattern.quote(keyword));
        for (ShequContactEntity s : allList) {
            String title = s.getAddressName();
            String uid = s.getPhoneNum();
            Matcher p1 = patpush.matcher(title);
            Matcher p2 = patpush.matcher(uid);
            // A contact is kept if the keyword appears anywhere in its address name or in its
            // phone number.
            if (p1.find() || p2.find()) {
                newList.add(s);
            }

        }
        // Replaces the adapter's contents, so calling this again after new pages arrive rebuilds
        // the filtered view over all of allList.
        shequContactListAdapter.clear();
        shequContactListAdapter.addData(newList);
    }

    /**
     * 获取社区通讯录列表
     */
    private void getShequContactList() {
        Map<String, String> headMap = UnificationAppModuleApplication.getAppImp().getHeader();
        Map<String, String> paraMap = new LinkedMap();
        // paraMap is replaced by whatever getPageNum returns for the current index, and the page
        // size of 20 is added after that.
        paraMap = UnificationAppModuleApplication.getAppImp().getPageNum(paraMap, index);
        paraMap.put("pageSize", "20");
        CommonRequestApi.getShequContactList(
                new ConfigServer() {
                    @Override
                    public String getServerUrl() {
                        return api_url;
                    }
                }
                , headMap, paraMap, new RequestListener<ShequContactResponse>() {
                    @Override
                    public void requestCallBack(ShequContactResponse result) {
                        // Ends the refresh animation first. A null or invalid result changes
                        // nothing else and leaves index as it was, so the next pull asks for the
                        // same page again.
                        listview_contact.onRefreshComplete();
                        if (result != null) {
                            if (result.isVaild()) {
                                ShequContactDataEntity data = result.getData();
                                if (data != null) {
                                    int pageNum = data.getPageNum();
                                    int pageSize = data.getPageSize();
                                    // Page 1 turns pull-up back on and clears both the adapter and
                                    // allList, so a pull-down refresh replaces the rows instead of
                                    // adding to them.
                                    if (pageNum == 1) {
                                        listview_contact.setMode(PullToRefreshBase.Mode.BOTH);
                                        shequContactListAdapter.clear();
                                        allList.clear();

                                    }
                                    // When the returned page number equals the returned page size,
                                    // pull-up is turned off and only pull-down refresh is left.
                                    if (pageNum == pageSize) {
                                        listview_contact.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    }
                                    index = index + 1;
                                    allList.addAll(data.getList());
                                    String keyword = et_search_record.getText().toString();
                                    // With search text present, filtering runs again over all
                                    // loaded pages, so new matches on this page appear. Without
                                    // it, only the new page is appended to the adapter.
                                    if (!StringUtils.isEmpty(keyword)) {
                                        filterData(keyword);
                                    } else {
                                        shequContactListAdapter.addData(data.getList());
                                    }
                                }


                            }

                        }

                    }
                });
    }
}
