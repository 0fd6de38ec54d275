/*
 * Builds a collapsible date filter section. It offers a fixed list of four options, all "-1", this
 * week "1", this month "2" and custom "3", plus two time fields filled from a date picker dialog.
 * The chosen option is kept in curDic, and setCurData mirrors it to the adapter's highlight.
 * setCurData also shows the start/end row only for "3". The times are not kept in fields: they
 * live as text in the two TextViews, which setStartTime/setEndTime write and
 * getStartTime/getEndTime read back. Tapping the header toggles the whole option area and swaps
 * the arrow image.
 */
package com.cytalin.compasscenter.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.dialog.NewSelectDateDialog;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.compasscenter.R;
import com.cytalin.compasscenter.ui.adapter.CardShaixuanByDateListAdapter;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class CompassSearchByDateView extends LinearLayout {

    private LinearLayout linear_by_date;
    private ListViewForScrollView listview_by_date;
    private ImageView iv_compass_shaixuan_xiala;
    private CardShaixuanByDateListAdapter shaixuanByDateListAdapter;


    private LinearLayout linear_shaixuan_by_date_root;
    private LinearLayout linear_shaixuan_by_date;
    private TextView tv_shaixuan_start_time;
    private TextView tv_shaixuan_end_time;
    /**
     * This is null until an option is tapped or set from outside. While it is null the adapter
     * still highlights "-1".
     */
    private DictEntity curDic;

    public CompassSearchByDateView(Context context) {
        this(context,null);
    }

    public CompassSearchByDateView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The shorter constructors both chain here, so every way of building the view inflates the
     * layout and loads the options.
     */
    public CompassSearchByDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // Inflation must happen first, because every findViewById below looks inside the layout
        // just added to this view.
        inflate(getContext(), R.layout.compass_shaixuan_by_date, this);
        linear_by_date=(LinearLayout)findViewById(R.id.linear_by_date);
        iv_compass_shaixuan_xiala=(ImageView)findViewById(R.id.iv_compass_shaixuan_xiala);
        listview_by_date=(ListViewForScrollView)findViewById(R.id.listview_by_date);
        shaixuanByDateListAdapter=new CardShaixuanByDateListAdapter(getContext());
        listview_by_date.setAdapter(shaixuanByDateListAdapter);

        linear_shaixuan_by_date_root=(LinearLayout)findViewById(R.id.linear_shaixuan_by_date_root);
        linear_shaixuan_by_date=(LinearLayout)findViewById(R.id.linear_shaixuan_by_date);
        tv_shaixuan_start_time=(TextView)findViewById(R.id.tv_shaixuan_start_time);
        tv_shaixuan_end_time=(TextView)findViewById(R.id.tv_shaixuan_end_time);
        // initData runs after the adapter is attached to the list, so the four options appear as
        // soon as the view is shown.
        initData();
        setListener();
    }

    private void setListener(){
        listview_by_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's entity goes through setCurData, so a tap and an outside call
                // apply the same highlight and visibility rules.
                DictEntity itemDic=(DictEntity)parent.getAdapter().getItem(position);
                setCurData(itemDic);
            }
        });

        tv_shaixuan_start_time.setOnClickListener(new ClickProxy(500, new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Picking a time only changes the text shown. It never changes curDic, so the
                // option and the times are set independently.
                NewSelectDateDialog dialog=new NewSelectDateDialog(getContext(),"选择开始时间");
                dialog.tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object obj) {
                        // The picker result is cast to String and shown as text, which
                        // getStartTime later returns as is.
                        tv_shaixuan_start_time.setText((String)obj);
                    }
                });
            }
        }, null));

        tv_shaixuan_end_time.setOnClickListener(new ClickProxy(500, new OnClickListener() {

            @Override
            public void onClick(View v) {
                NewSelectDateDialog dialog=new NewSelectDateDialog(getContext(),"选择结束时间");
                dialog.tipShow(new BaseDialog.TipCallBack() {
                    @Override
                    public void tipCallBack(Object obj) {
                        tv_shaixuan_end_time.setText((String)obj);
                    }
                });
            }
        }, null));

        linear_by_date.setOnClickListener(new ClickProxy(500, new OnClickListener() {
            @Override
            public void onClick(View view) {
                // This toggles the outer area that holds both the option list and the time row.
                // The time row's own visibility is still governed by setCurData.
                if(linear_shaixuan_by_date_root.getVisibility()==View.VISIBLE){
                    linear_shaixuan_by_date_root.setVisibility(View.GONE);
                    iv_compass_shaixuan_xiala.setImageResource(R.drawable.up);
                }else{
                    linear_shaixuan_by_date_root.setVisibility(View.VISIBLE);
                    iv_compass_shaixuan_xiala.setImageResource(R.drawable.down);
                }
            }
        }, null));
    }

    /**
     * Example: "3" shows the time row. "1" or "2" hide it and keep the hints and text as they are.
     * Any other value, such as "-1", hides it and resets the hints. Null does the same and also
     * highlights "-1". setHint never clears text, so times picked earlier remain readable through
     * getStartTime/getEndTime after switching away from "3".
     */
    public void setCurData(DictEntity dic){
        this.curDic=dic;
        if(curDic!=null){
            shaixuanByDateListAdapter.setCurrentSelected(curDic.getValue());

            //根据当前选项改变下面布局的显示状态
            if("3".equals(dic.getValue())){
                linear_shaixuan_by_date.setVisibility(View.VISIBLE);
            }else if("1".equals(dic.getValue())){
                linear_shaixuan_by_date.setVisibility(View.GONE);
            }else if("2".equals(dic.getValue())){
                linear_shaixuan_by_date.setVisibility(View.GONE);
            }
            //其他情况不显示自定义布局，默认全部
            else{
                tv_shaixuan_start_time.setHint("请选择开始时间");
                tv_shaixuan_end_time.setHint("请选择结束时间");
                linear_shaixuan_by_date.setVisibility(View.GONE);
            }
        }else{
            tv_shaixuan_start_time.setHint("请选择开始时间");
            tv_shaixuan_end_time.setHint("请选择结束时间");
            linear_shaixuan_by_date.setVisibility(View.GONE);
            shaixuanByDateListAdapter.setCurrentSelected("-1");
        }
    }

    private void initData(){
        // Clearing first keeps the list at exactly four entries if this runs again.
        shaixuanByDateListAdapter.clear();

        List<DictEntity> dataList=new ArrayList<DictEntity>();
        DictEntity itemDic1=new DictEntity();
        itemDic1.setLabel("全部");
        itemDic1.setValue("-1");
        dataList.add(itemDic1);

        DictEntity itemDic2=new DictEntity();
        itemDic2.setLabel("本周");
        itemDic2.setValue("1");
        dataList.add(itemDic2);

        DictEntity itemDic3=new DictEntity();
        itemDic3.setLabel("本月");
        itemDic3.setValue("2");
        dataList.add(itemDic3);

        DictEntity itemDic4=new DictEntity();
        itemDic4.setLabel("自定义");
        itemDic4.setValue("3");
        // The list order is the display order. The value "3" here must match the checks in
        // setCurData and in the filter dialog's confirm handler.
        dataList.add(itemDic4);

        shaixuanByDateListAdapter.addData(dataList);
    }

    public DictEntity getCurDic(){
        return curDic;
    }


    //开始时间处理
    public String getStartTime(){
        return tv_shaixuan_start_time.getText().toString();
    }
    //结束时间处理
    public String getEndTime(){
        return tv_shaixuan_end_time.getText().toString();
    }

    /**
     * A blank value only sets the hint and does not clear existing text, so it cannot be used to
     * erase a time already shown.
     */
    public void setStartTime(String startTime){
        if(StringUtils.isBlank(startTime)){
            tv_shaixuan_start_time.setHint("请选择开始时间");
        }else{
            tv_shaixuan_start_time.setText(startTime);
        }
    }

    public void setEndTime(String endTime){
        if(StringUtils.isBlank(endTime)){
            tv_shaixuan_end_time.setHint("请选择结束时间");
        }else{
            tv_shaixuan_end_time.setText(endTime);
        }
    }
}
