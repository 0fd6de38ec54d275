/*
 * Shows a right-side filter panel that takes the current filter choices from a map, displays them
 * in four filter views (importance, source app, date, read status), and hands back a new map
 * through tipCloseAndReturn when reset or confirm is pressed. The constructor only copies the map
 * entries into fields. initView looks up the views and then pushes those fields into them before
 * it attaches the button listeners. Both buttons write the same six keys the constructor reads, so
 * a returned map can be passed straight back in to reopen the panel with the same state.
 */
package com.cytalin.compasscenter.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.compasscenter.R;
import com.cytalin.compasscenter.ui.view.CompassSearchByDateView;
import com.cytalin.compasscenter.ui.view.CompassSearchFromModuleView;
import com.cytalin.compasscenter.ui.view.CompassSearchReadStatusView;
import com.cytalin.compasscenter.ui.view.CompassSearchYouxianjiView;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.application.entity.AppEntity;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class CompassShaixuanDialog extends BaseDialog {
    private TextView tv_shaixuan_reset;
    private TextView tv_shaixuan_ok;

    private CompassSearchYouxianjiView shaixuan_youxianji;
    private CompassSearchFromModuleView shaixuan_frommodule;//来源
    private CompassSearchByDateView shaixuan_bydate;
    private CompassSearchReadStatusView shaixuan_readstatus;

    private DictEntity dicyouxianji;
    private AppEntity appEntity;
    private DictEntity byDate;
    private String byDateStart;
    private String byDateEnd;
    private DictEntity dicReadStatus;

    /**
     * Each key must hold the type it is cast to, or the cast throws ClassCastException. A missing
     * key and a null value both leave the field null, and every view shows its "all" row for null.
     */
    public CompassShaixuanDialog(final Context context, Map<String,Object> map) {
        super(context, R.layout.compass_shaixuan_layout, R.style.unification_uilibrary_module_dialog_right_in, Gravity.RIGHT, true, true);
        dicyouxianji=(DictEntity)map.get("shaixuan_youxianji");
        appEntity=(AppEntity)map.get("shaixuan_frommodule");
        byDate=(DictEntity)map.get("shaixuan_bydate");
        byDateStart=(String)map.get("shaixuan_bydate_start");
        byDateEnd=(String)map.get("shaixuan_bydate_end");
        dicReadStatus=(DictEntity)map.get("shaixuan_readstatus");
    }

    @Override
    public void initView(View view) {
        shaixuan_youxianji =(CompassSearchYouxianjiView)view.findViewById(R.id.shaixuan_youxianji);
        shaixuan_frommodule=(CompassSearchFromModuleView)view.findViewById(R.id.shaixuan_frommodule);
        shaixuan_bydate=(CompassSearchByDateView)view.findViewById(R.id.shaixuan_bydate);
        shaixuan_readstatus=(CompassSearchReadStatusView)view.findViewById(R.id.shaixuan_readstatus);

        tv_shaixuan_reset=(TextView)findViewById(R.id.tv_shaixuan_reset);
        tv_shaixuan_ok=(TextView)findViewById(R.id.tv_shaixuan_ok);
        // This must run after the four findViewById calls above, because it writes the stored
        // choices into those views.
        setCurData();

        setListener();
    }

    /**
     * 重置按钮,确定按钮监听事件
     * */
    private void setListener(){
        tv_shaixuan_reset.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset first clears each view's selection. It then returns a map in which all six
                // keys are present with null values, the same state as an empty input map.
                shaixuan_youxianji.setCurData(null);
                shaixuan_frommodule.setCurApp(null);
                shaixuan_bydate.setCurData(null);
                shaixuan_readstatus.setCurData(null);

                // LinkedMap keeps insertion order, but callers read it by key, so the order only
                // matters when iterating.
                Map<String,Object> map=new LinkedMap();
                map.put("shaixuan_youxianji",null);
                map.put("shaixuan_frommodule",null);
                map.put("shaixuan_bydate",null);
                map.put("shaixuan_readstatus",null);
                map.put("shaixuan_bydate_start",null);
                map.put("shaixuan_bydate_end",null);
                tipCloseAndReturn(map);
            }
        }, null));

        tv_shaixuan_ok.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,Object> map=new LinkedMap();

                //重要程度
                map.put("shaixuan_youxianji",shaixuan_youxianji.getCurDic());
                map.put("shaixuan_frommodule",shaixuan_frommodule.getCurApp());
                map.put("shaixuan_bydate",shaixuan_bydate.getCurDic());

                //当选择自定义时验证下选择时间选项
                if(shaixuan_bydate.getCurDic()!=null&&"3".equals(shaixuan_bydate.getCurDic().getValue())){
                    if(StringUtils.isBlank(shaixuan_bydate.getStartTime())){
                        ToastUtil.showToast(mContext,"请选择时间");
                        // Returning here leaves the dialog open and sends nothing back, so the
                        // user can pick the missing date and press confirm again.
                        return;
                    }else if(StringUtils.isBlank(shaixuan_bydate.getEndTime())){
                        ToastUtil.showToast(mContext,"请选择时间");
                        return;
                    }
                }
                // The times are read from the text views' text, not their hints. An unset field
                // gives an empty string rather than null, and text left from an earlier custom
                // pick is still sent after switching to another option.
                map.put("shaixuan_bydate_start",shaixuan_bydate.getStartTime());
                map.put("shaixuan_bydate_end",shaixuan_bydate.getEndTime());
                map.put("shaixuan_readstatus",shaixuan_readstatus.getCurDic());
                tipCloseAndReturn(map);
            }
        }, null));
    }


    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The panel takes three quarters of the screen width. For example, 1080 px wide gives
        // (int)(1080 * 0.75) = 810 px, and it fills the full height.
        attributes.width = (int) (DisplayUtil.widthPixels * 0.75);
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        return attributes;
    }

    /**
     *  将传入的筛选条件显示到各视图
     *  */
    private void setCurData(){
        shaixuan_youxianji.setCurData(dicyouxianji);
        shaixuan_frommodule.setCurApp(appEntity);
        // The option is set before the times because setCurData decides whether the start/end row
        // is visible. A blank time only sets the hint and leaves any existing text in place.
        shaixuan_bydate.setCurData(byDate);
        shaixuan_bydate.setStartTime(byDateStart);
        shaixuan_bydate.setEndTime(byDateEnd);
        shaixuan_readstatus.setCurData(dicReadStatus);
    }
}
