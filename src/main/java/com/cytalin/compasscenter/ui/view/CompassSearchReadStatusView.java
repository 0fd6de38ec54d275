/*
 * Builds a collapsible read-status filter with a fixed three-option list: all "-1", read "0" and
 * unread "1". curDic holds the chosen entry, and setCurData mirrors its value to the adapter's
 * highlight, using "-1" when it is null. Tapping the header hides or shows the list and swaps the
 * arrow image.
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
import com.cytalin.compasscenter.ui.adapter.CardShaixuanReadStatusListAdapter;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class CompassSearchReadStatusView extends LinearLayout {

    private LinearLayout linear_read_status;
    private ListViewForScrollView listview_read_status;
    private ImageView iv_compass_shaixuan_xiala;
    private CardShaixuanReadStatusListAdapter shaixuanReadStatusListAdapter;


    /**
     * This is null until something is picked. Tapping the "all" row stores that entity with value
     * "-1" rather than null, so getCurDic can return either form for no filter.
     */
    private DictEntity curDic;

    public CompassSearchReadStatusView(Context context) {
        this(context,null);
    }

    public CompassSearchReadStatusView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The shorter constructors chain here, so every construction inflates the layout, loads the
     * options and attaches the listeners.
     */
    public CompassSearchReadStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        inflate(getContext(), R.layout.compass_shaixuan_read_status, this);
        linear_read_status=(LinearLayout)findViewById(R.id.linear_read_status);
        iv_compass_shaixuan_xiala=(ImageView)findViewById(R.id.iv_compass_shaixuan_xiala);
        listview_read_status=(ListViewForScrollView)findViewById(R.id.listview_read_status);
        shaixuanReadStatusListAdapter=new CardShaixuanReadStatusListAdapter(getContext());
        listview_read_status.setAdapter(shaixuanReadStatusListAdapter);


        // initData runs after the adapter is attached, so the options are present before any
        // selection is applied.
        initData();
        setListener();
    }

    private void setListener(){
        listview_read_status.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped row and an outside call both go through setCurData, so the highlight
                // logic lives in one place.
                DictEntity itemDic=(DictEntity)parent.getAdapter().getItem(position);
                setCurData(itemDic);
            }
        });

        linear_read_status.setOnClickListener(new ClickProxy(500, new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the list is hidden. The header stays visible so it can be tapped again to
                // reopen the list.
                if(listview_read_status.getVisibility()==View.VISIBLE){
                    listview_read_status.setVisibility(View.GONE);
                    iv_compass_shaixuan_xiala.setImageResource(R.drawable.up);
                }else{
                    listview_read_status.setVisibility(View.VISIBLE);
                    iv_compass_shaixuan_xiala.setImageResource(R.drawable.down);
                }
            }
        }, null));
    }

    private void initData(){
        // Clearing first keeps the list at three entries if this ever runs more than once.
        shaixuanReadStatusListAdapter.clear();

        List<DictEntity> dataList=new ArrayList<DictEntity>();
        DictEntity itemDic1=new DictEntity();
        itemDic1.setLabel("全部");
        itemDic1.setValue("-1");
        dataList.add(itemDic1);

        DictEntity itemDic2=new DictEntity();
        itemDic2.setLabel("已读");
        itemDic2.setValue("0");
        dataList.add(itemDic2);

        DictEntity itemDic3=new DictEntity();
        itemDic3.setLabel("未读");
        itemDic3.setValue("1");
        dataList.add(itemDic3);

        shaixuanReadStatusListAdapter.addData(dataList);
    }

    /**
     * The adapter is matched by value. Example: an entity with value "1" highlights the unread
     * row, and null highlights "-1", the all row.
     */
    public void setCurData(DictEntity dic){
        this.curDic=dic;
        if(this.curDic!=null){
            shaixuanReadStatusListAdapter.setCurrentSelected(curDic.getValue());
        }else{
            shaixuanReadStatusListAdapter.setCurrentSelected("-1");
        }
    }

    public DictEntity getCurDic(){
        return curDic;
    }
}
