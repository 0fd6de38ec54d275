/*
 * Lets the user pick period values for a card reminder and sends the picks back to the activity
 * that opened it. onCreate reads a title, the previously chosen entries and a type code from the
 * launching intent. It then builds the list, wires the bar buttons and fills the adapter. The
 * confirm button returns the adapter's current selection as the "dictList" extra with RESULT_OK.
 */
package com.cytalin.unificationxietongmodule.ui.card.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cytalin.commonunification.R;
import com.cytalin.commonunification.utils.Constant;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationxietongmodule.ui.card.adapter.CardRemindWeekListSelectListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CardRemindWeekListSelectActivity extends BaseActivity {

    private CardRemindWeekListSelectListAdapter dictListAdapter;
    private String title;
    private List<DictEntity> dictList;
    private String dictType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_dict_layout);
        setImmergeState(R.id.linear_bar);

        title = getIntent().getStringExtra("title");
        // Null when the caller sends no earlier selection; the value is passed as is to the
        // adapter in setData.
        dictList=(List<DictEntity>) getIntent().getSerializableExtra("dictList");
        dictType=getIntent().getStringExtra("dictType");
        initView();
        setListener();
        setData();
    }

    private void initView() {
        setActionBarTitle(title, R.id.title);

        ListView listview_select_board = (ListView) findViewById(R.id.listview_select_board);
        dictListAdapter = new CardRemindWeekListSelectListAdapter(this);
        listview_select_board.setAdapter(dictListAdapter);
    }

    private void setListener() {
        // Leaving by the back icon sets no result, so the caller gets the default cancelled code
        // and no list.
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardRemindWeekListSelectActivity.this.finish();
            }
        });

        setTextViewVisibily("确定", R.id.right_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is cast to Serializable so it can travel as an intent extra under
                // the same "dictList" key the caller used for input.
                Collection<DictEntity> list=dictListAdapter.getSelectedDicts();
                Intent intent=new Intent();
                intent.putExtra("dictList", (Serializable) list);
                setResult(Activity.RESULT_OK,intent);
                CardRemindWeekListSelectActivity.this.finish();
            }
        });

    }

    private void setData() {
        List<DictEntity> list=new ArrayList<>();
        // Type "1" loads the weekdays, "2" the dates of a month and "3" the months of a year, each
        // in its map's value order. Any other code, including null, leaves the list empty.
        if("1".equals(dictType)){
            for (DictEntity value : Constant.WeekList.WEEKLIST.values()) {
                list.add(value);
            }
        }else if("2".equals(dictType)){
            for (DictEntity value : Constant.MonthList.DATELIST.values()) {
                list.add(value);
            }
        }else if("3".equals(dictType)){
            for (DictEntity value : Constant.YearList.MONTHLIST.values()) {
                list.add(value);
            }
        }
        dictListAdapter.clear();
        dictListAdapter.addData(list);
        // The caller's earlier choices are applied only after the options have been added to the
        // adapter.
        dictListAdapter.setSelectedDict(dictList);
    }
}
