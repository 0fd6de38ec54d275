/*
 * Single-choice list screen that returns one dictionary entry to its caller. The launching intent
 * supplies a title, the id to preselect and a dictionary type. onCreate reads these and then
 * builds the list, wires the actions and loads data, in that order, because setData needs the
 * adapter created in initView. Confirming puts the adapter's selected entry in the result under
 * "dict" with RESULT_OK, while the back icon finishes without setting a result.
 */
package com.cytalin.commonunification.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cytalin.commonunification.R;
import com.cytalin.commonunification.adapter.CommonDictSelectListAdapter;
import com.cytalin.commonunification.utils.Constant;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务相关的选择界面
 */
public class CommonDictSelectActivity extends BaseActivity {

    private String title;

    private CommonDictSelectListAdapter dictSelectListAdapter;

    /**
     * Passed to the adapter only after the entries are added, so there are rows to match it
     * against.
     */
    private String currentDictId;

    /**
     * Only "1" loads entries; any other value, or a missing extra, leaves the list empty.
     */
    private String dictType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_dict_layout);

        setImmergeState(R.id.linear_bar);

        title = getIntent().getStringExtra("title");

        currentDictId = getIntent().getStringExtra("currentDictId");

        dictType = getIntent().getStringExtra("dictType");

        initView();

        setListener();

        setData();
    }


    private void initView() {
        setActionBarTitle(title, R.id.title);

        ListView listView = (ListView) findViewById(R.id.listview_select_board);
        dictSelectListAdapter = new CommonDictSelectListAdapter(this);
        listView.setAdapter(dictSelectListAdapter);
    }

    private void setListener() {
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setTextViewVisibily("确定", R.id.right_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DictEntity dictEntity = dictSelectListAdapter.getSelectedCategory();

                Intent intent = new Intent();
                intent.putExtra("dict", dictEntity);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void setData() {
        List<DictEntity> allList = new ArrayList<>();

        // The literal comes first, so a null dictType gives false instead of throwing.
        if ("1".equals(dictType)) {
            for (DictEntity dictEntity : Constant.CardRemindConfigRepeatType.REPEATLIST.values()) {
                allList.add(dictEntity);
            }
        }
        // Clearing before adding keeps a repeated setData call from duplicating rows.
        dictSelectListAdapter.clear();
        dictSelectListAdapter.addData(allList);

        dictSelectListAdapter.setSelectedDict(currentDictId);
    }

}
