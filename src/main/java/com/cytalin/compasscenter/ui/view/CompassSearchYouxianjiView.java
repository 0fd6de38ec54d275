/*
 * Shows a collapsible priority filter whose choices come from the server's "task_priority"
 * dictionary list. Building the view inflates the layout, attaches the adapter, starts the
 * asynchronous dictionary request and then wires the listeners. When the response arrives, the
 * list is refilled with a leading "全部" entry valued "-1" and the current selection is highlighted
 * again. Tapping a row stores that entity in curDic and highlights it; tapping the header row
 * shows or hides the list.
 */
package com.cytalin.compasscenter.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.compasscenter.R;
import com.cytalin.compasscenter.app.CompassApplication;
import com.cytalin.compasscenter.ui.adapter.CardPriorityListAdapter;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationapilibrary.commonapi.response.DictResponse;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class CompassSearchYouxianjiView extends LinearLayout {

    private LinearLayout linear_youxianji;
    private ImageView iv_compass_shaixuan_xiala;
    private ListViewForScrollView listview_youxianji;
    private CardPriorityListAdapter cardPriorityListAdapter;
    /**
     * Null until a row is tapped or setCurData is given an entity; tapping "全部" stores that entity
     * (value "-1"), not null, so callers of getCurDic see "-1" for it.
     */
    private DictEntity curDic;
    private DbUser user;

    public CompassSearchYouxianjiView(Context context) {
        this(context, null);
    }

    public CompassSearchYouxianjiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompassSearchYouxianjiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.compass_shaixuan_youxianji, this);
        user = DbUserService.getInstance(CompassApplication.getAppImp().getApplication(), DbUser.class)
                .getUser(CompassApplication.getAppImp().getLoginName(),
                        CompassApplication.getAppImp().getLoginPassword());
        linear_youxianji = findViewById(R.id.linear_youxianji);
        iv_compass_shaixuan_xiala = findViewById(R.id.iv_compass_shaixuan_xiala);
        listview_youxianji = findViewById(R.id.listview_youxianji);
        cardPriorityListAdapter = new CardPriorityListAdapter(getContext());
        // The adapter must be attached before getYouxianjiList runs, because the request callback
        // writes straight into it.
        listview_youxianji.setAdapter(cardPriorityListAdapter);
        getYouxianjiList();

        setListener();
    }

    private void setListener() {
        listview_youxianji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DictEntity dicEntity = (DictEntity) parent.getAdapter().getItem(position);
                setCurData(dicEntity);
            }
        });
        // The header toggles the list and swaps the arrow drawable; ClickProxy wraps the listener
        // with a 500 argument.
        linear_youxianji.setOnClickListener(new ClickProxy(500, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visible list: hide it and show the up arrow; otherwise show it and show the down
                // arrow.
                if (listview_youxianji.getVisibility() == VISIBLE) {
                    listview_youxianji.setVisibility(GONE);
                    iv_compass_shaixuan_xiala.setImageResource(R.drawable.up);
                } else {
                    listview_youxianji.setVisibility(VISIBLE);
                    iv_compass_shaixuan_xiala.setImageResource(R.drawable.down);
                }

            }
        }, null));
    }

    private void getYouxianjiList() {
        Map<String, String> header = CompassApplication.getAppImp().getHeader();
        Map bodyParmas = new LinkedMap();
        // The request body carries one parameter that selects the dictionary type.
        bodyParmas.put("dictType", "task_priority");
        RegisterRequestApi.getDictListByType(header, bodyParmas, new RequestListener<DictResponse>() {
            @Override
            public void requestCallBack(DictResponse response) {
                // On a null or invalid response the old rows stay, but the selection below is
                // still reapplied to them.
                if (response != null && response.isVaild()) {
                    cardPriorityListAdapter.clear();
                    cardPriorityListAdapter.addData(response.getData());
                    // The "全部" row is built locally and inserted at index 0 after the server rows,
                    // so it always comes first and its "-1" value matches the default selection.
                    DictEntity entity = new DictEntity();
                    entity.setLabel("全部");
                    entity.setValue("-1");
                    cardPriorityListAdapter.addData(0, entity);
                }
                // Selection is reapplied here because setCurData may have run before the response
                // arrived, while the adapter was still empty.
                if (curDic != null) {
                    cardPriorityListAdapter.setCurrentSelected(curDic.getValue());
                } else {
                    cardPriorityListAdapter.setCurrentSelected("-1");
                }
            }
        });
    }

    /**
     * Stores the entity and highlights its value; null falls back to "-1", the value of the "全部"
     * row.
     */
    public void setCurData(DictEntity dicEntity) {
        this.curDic = dicEntity;
        if (curDic != null) {
            cardPriorityListAdapter.setCurrentSelected(curDic.getValue());
        } else {
            cardPriorityListAdapter.setCurrentSelected("-1");
        }
    }

    /**
     * Returns the last stored entity, or null if none has been set.
     */
    public DictEntity getCurDic() {
        return curDic;
    }

}
