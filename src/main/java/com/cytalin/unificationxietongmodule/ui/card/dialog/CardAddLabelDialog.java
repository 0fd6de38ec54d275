/*
 * Bottom sheet for creating a card label or editing one. The user types a name and picks a color
 * from a grid built from the unification_xietong_module_labels integer array. The chosen grid
 * position is kept in selectedPos and sent as a 1-based labelAttr string, so the order of that
 * array defines what each stored number means. With no LabelHistory passed in, OK calls addLabel;
 * otherwise the fields are prefilled and OK calls updateLabel. Either request closes the dialog
 * and hands the raw response, null included, back through tipCloseAndReturn.
 */
package com.cytalin.unificationxietongmodule.ui.card.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.card.CardRequestApi;
import com.cytalin.unificationapilibrary.card.entity.Label;
import com.cytalin.unificationapilibrary.card.entity.LabelHistory;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

public class CardAddLabelDialog extends BaseDialog {
    private EditText edit_label_name;
    private ColorsAdapter colorsAdapter;

    private LabelHistory label;
    /**
     * Stays -1 until a color cell is tapped in this dialog. Prefilling an existing label
     * highlights its color in the adapter but leaves this at -1, which updateLabel reads as "keep
     * the old color".
     */
    private int selectedPos = -1;
    private DbUser user;

    public CardAddLabelDialog(Context context, LabelHistory label) {
        super(context, R.layout.add_label_dialog, R.style.unification_uilibrary_module_dialog_bottom_in, Gravity.BOTTOM, false, true);

        this.label = label;
        // Loaded in the constructor because both requests read the gateway URL from it.
        user = DbUserService.getInstance(XietongApplication.getAppImp().getApplication(), DbUser.class).getUser(XietongApplication.getAppImp().getLoginName(), XietongApplication.getAppImp().getLoginPassword());
    }

    @Override
    public void initView(View view) {
        edit_label_name = (EditText) view.findViewById(R.id.edit_label_name);
        TextView tv_add_label_ok = (TextView) view.findViewById(R.id.tv_add_label_ok);
        TextView tv_add_label_cancel = (TextView) view.findViewById(R.id.tv_add_label_cancel);
        GridView gridView_colors = (GridView) view.findViewById(R.id.gridview_colors);
        // Integer division by the 270-pixel column width: a 1080-pixel screen gives 4 columns, a
        // 1000-pixel one gives 3.
        int numColumns = DisplayUtil.widthPixels / 270;
        gridView_colors.setNumColumns(numColumns);
        gridView_colors.setColumnWidth(270);

        colorsAdapter = new ColorsAdapter(mContext);
        gridView_colors.setAdapter(colorsAdapter);
        // Colors are added before the prefill below, because setSelectedLabel indexes into the
        // adapter's list.
        colorsAdapter.addData(getLabels());
        if (label != null) {
            edit_label_name.setText(label.getLabelName());
            try {
                //设置之前选取的颜色
                int color = Integer.parseInt(label.getLabelAttr());
                colorsAdapter.setSelectedLabel(color - 1);
            } catch (Exception e) {

            }


        }

        gridView_colors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is 0-based; addLabel and updateLabel add 1 before sending.
                selectedPos = position;
                colorsAdapter.setSelectedLabel(position);
            }
        });

        tv_add_label_cancel.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipClose();
            }
        }, null));

        tv_add_label_ok.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whether a label was passed to the constructor decides between create and edit.
                if (label == null) {
                    addLabel();
                } else {
                    updateLabel();
                }
            }
        }, null));
    }


    @Override
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Full screen width and content height, matching the bottom gravity passed to super.
        params.width = DisplayUtil.widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    /**
     * 获取颜色集合
     */
    private List<Label> getLabels() {
        // One unselected Label per color, in array order, so grid position i maps to labelAttr i +
        // 1.
        List<Label> labels = new ArrayList<>();
        int[] labelColors = mContext.getResources().getIntArray(R.array.unification_xietong_module_labels);
        for (int i = 0; i < labelColors.length; i++) {
            Label lab = new Label();
            lab.setColor(labelColors[i]);
            lab.setSelected(false);
            labels.add(lab);
        }

        return labels;
    }

    //添加标签
    private void addLabel() {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();

        String labelName = edit_label_name.getText().toString();
        // An empty name is not rejected; it is sent as an empty string.
        if (StringUtils.isEmpty(labelName)) {
            labelName = "";
        }

        //颜色序号从1开始
        String labelAttr;
        // A new label needs a color: if no cell was tapped, the toast is shown and no request is
        // sent.
        if (selectedPos == -1) {
            ToastUtil.showToast(mContext, "请选择一种颜色");
            return;
        } else {
            // For example, position 4 is sent as "5".
            labelAttr = selectedPos + 1 + "";
        }
        Map<String, String> params = new LinkedMap();
        params.put("labelName", labelName);
        params.put("labelAttr", labelAttr);

        JSONObject jsonObject = new JSONObject(params);

        CardRequestApi.addLabel(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, jsonObject, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                // The response is passed back unchecked, so the caller has to handle null and
                // invalid results.
                tipCloseAndReturn(response);
            }
        });
    }


    //修改标签
    private void updateLabel() {
        Map<String, String> header = XietongApplication.getAppImp().getHeader();

        String etLabelName = edit_label_name.getText().toString();
        String labelName;

        // A cleared name field keeps the stored name instead of blanking it.
        if (StringUtils.isEmpty(etLabelName)) {
            labelName = label.getLabelName();
        } else {
            labelName = etLabelName;
        }

        //颜色序号从1开始，未选择时沿用原颜色
        String labelAttr;
        if (selectedPos == -1) {
            // If no cell was tapped, the label's stored color value is sent back unchanged.
            labelAttr = label.getLabelAttr();
        } else {
            labelAttr = selectedPos + 1 + "";
        }
        Map<String, String> params = new LinkedMap();
        // labelId tells the server which label to change.
        params.put("labelId", label.getLabelId());
        params.put("labelName", labelName);
        params.put("labelAttr", labelAttr);

        JSONObject jsonObject = new JSONObject(params);

        CardRequestApi.updateLabel(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return user.getBusinessGatewayUrl();
            }
        }, header, jsonObject, new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                tipCloseAndReturn(response);
            }
        });
    }


    private class ColorsAdapter extends MyBaseAdapter<Label> {

        ColorsAdapter(Context context) {
            super(context);
        }


        /**
         * Clears every flag before setting one, so at most one cell shows the check mark. The
         * position must be a valid index, or list.get throws.
         */
        void setSelectedLabel(int position) {
            for (Label l : list) {
                l.setSelected(false);
            }
            list.get(position).setSelected(true);
            notifyDataSetChanged();
        }

        @Override
        public View convertToView(int position, View convertView, ViewGroup parent) {
            Label label = getItem(position);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.gridview_label_item, parent, false);
            }

            TextView view_label = (TextView) ViewHolder.get(convertView, R.id.card_label);
            // The cell background must be a GradientDrawable (a shape), or this cast throws. Its
            // fill is replaced with the label's color on every bind, including recycled views.
            GradientDrawable drawable = (GradientDrawable) view_label.getBackground();
            drawable.setColor(label.getColor());
            view_label.setBackgroundDrawable(drawable);

            ImageView iv_label_status = (ImageView) ViewHolder.get(convertView, R.id.iv_label_status);
            // The check mark shows only on the selected color. GONE is set explicitly because
            // convertView may be a reused cell.
            if (label.isSelected()) {
                iv_label_status.setVisibility(View.VISIBLE);
            } else {
                iv_label_status.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

}
