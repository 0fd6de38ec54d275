/*
 * Base dialog for choosing one value from a single wheel. initView titles the dialog, finds the
 * first WheelView in the layout and attaches the adapter. The confirm button closes the dialog
 * with the adapter item at the selected position. The adapter field must be set by the subclass
 * before initView runs.
 */
package com.cytalin.unificationmanagement.library.customview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.schoolstudent.R;
import com.cytalin.unificationmanagement.library.customview.wheelview.WheelView;

/**
 * 单列滚轮选择对话框。布局中有标题 text_title、确定 tv_select_ok 和一个 WheelView；
 * 子类在构造方法中给出 adapter，点确定时关闭并返回选中的条目。
 */
public abstract class OneColumnSelectDialog<T> extends BaseDialog {

    /**
     * Read in initView and on confirm; a null adapter makes confirm do nothing.
     */
    protected MyBaseAdapter<T> adapter;
    protected WheelView wheelView;
    private String title;

    public OneColumnSelectDialog(Context context, int layoutId, String title, int gravity) {
        super(context, layoutId, R.style.unification_uilibrary_module_gray_bg_style, gravity, false, true);
        this.title = title;
    }

    @Override
    public void initView(View rootView) {
        TextView tvTitle = (TextView) rootView.findViewById(R.id.text_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        // Depth-first search that returns the first WheelView anywhere in the layout.
        wheelView = findWheelView(rootView);
        wheelView.setAdapter(adapter);
        View tvOk = rootView.findViewById(R.id.tv_select_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = wheelView.getSelectedItemPosition();
                // An out-of-range position, including any position when the adapter is empty,
                // leaves the dialog open and returns nothing.
                if (adapter != null && position >= 0 && position < adapter.getCount()) {
                    tipCloseAndReturn(adapter.getItem(position));
                }
            }
        });
    }

    /**
     * Checks the view itself first, then each child in order, and returns null if no WheelView
     * exists.
     */
    private WheelView findWheelView(View view) {
        if (view instanceof WheelView) {
            return (WheelView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WheelView found = findWheelView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * 选中第 index 项
     */
    public void setSelectItem(int index) {
        // Before initView has found the wheel, the call is ignored and the index is not
        // remembered.
        if (wheelView != null) {
            wheelView.setSelection(index);
        }
    }
}
