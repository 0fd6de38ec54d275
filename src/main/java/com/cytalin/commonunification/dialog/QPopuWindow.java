/*
 * Shows a horizontal row of menu entries in a popup that points at a screen coordinate, placed
 * above that point or below it when there is no room above. getInstance dismisses any popup still
 * held in the static current, then creates and stores a new one. Callers configure its builder and
 * call show. show builds the row from the item list, measures it without limits to learn its size,
 * clamps it to the screen width and shows it anchored on the bound view. Tapping an entry closes
 * the popup first and then reports the bound view, its position, the entry's index and the entry
 * to the listener.
 */
package com.cytalin.commonunification.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationmanagement.library.customview.FunctionItem;

import java.util.List;

/**
 * 长按气泡菜单：在按下的位置上方（放不下时在下方）横向显示功能项
 */
public class QPopuWindow extends PopupWindow {

    // 当前显示的菜单，新菜单弹出前关闭它
    private static QPopuWindow current;

    private Context mContext;
    public Builder builder;

    /**
     * The constructor is private, so every popup is created through getInstance and recorded in
     * current. WRAP_CONTENT lets the measured row decide the size. Making the popup focusable and
     * outside-touchable, with a background drawable set, lets a touch outside it close the popup.
     */
    private QPopuWindow(Context context) {
        super(context);
        this.mContext = context;
        this.builder = new Builder();
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Only one menu is tracked at a time. A second long press replaces the first menu instead of
     * stacking a new one on top.
     */
    public static QPopuWindow getInstance(Context context) {
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
        current = new QPopuWindow(context);
        return current;
    }

    /**
     * 菜单项点击：bindView/bindObjPosition为长按的控件和它在列表中的位置，itemOptTag为菜单项序号
     */
    public interface OnPopuListItemClickListener {
        /**
         * itemOptTag is the zero-based index of the tapped entry in the list passed to
         * setPopupItemList.
         */
        void onPopuListItemClick(View bindView, int bindObjPosition, int itemOptTag, FunctionItem item);
    }

    /**
     * Builder is an inner class, so show can use the outer popup's context, setContentView,
     * dismiss and showAtLocation. Each setter returns this for chaining, and show must be called
     * last.
     */
    public class Builder {
        private View bindView;
        private int bindObjPosition;
        private List<FunctionItem> popupItemList;
        private int pointX, pointY;
        private OnPopuListItemClickListener listener;

        /**
         * position is passed unchanged to the listener. The view also serves as the anchor for
         * showAtLocation, so it must be set before show.
         */
        public Builder bindView(View view, int position) {
            this.bindView = view;
            this.bindObjPosition = position;
            return this;
        }

        public Builder setPopupItemList(List<FunctionItem> list) {
            this.popupItemList = list;
            return this;
        }

        /**
         * 气泡指向的屏幕坐标
         */
        public Builder setPointers(int rawX, int rawY) {
            // These are raw screen coordinates, the same space that showAtLocation uses with
            // NO_GRAVITY.
            this.pointX = rawX;
            this.pointY = rawY;
            return this;
        }

        public Builder setOnPopuListItemClickListener(OnPopuListItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public void show() {
            LinearLayout content = new LinearLayout(mContext);
            content.setOrientation(LinearLayout.HORIZONTAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#E6333333"));
            background.setCornerRadius(DisplayUtil.dip2px(mContext, 6));
            content.setBackground(background);
            int padding = DisplayUtil.dip2px(mContext, 8);
            // A null list gives an empty row instead of an exception.
            for (int i = 0; popupItemList != null && i < popupItemList.size(); i++) {
                final FunctionItem item = popupItemList.get(i);
                // tag is a final copy of i, so each click listener reports its own index.
                final int tag = i;
                TextView itemView = new TextView(mContext);
                itemView.setText(item.getTitle());
                itemView.setTextColor(Color.WHITE);
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                itemView.setGravity(Gravity.CENTER);
                itemView.setPadding(padding, padding, padding, padding);
                // A drawable value of -1 means the entry has no icon. Any other value is used as a
                // resource id and drawn above the text.
                if (item.getDrawable() != -1) {
                    itemView.setCompoundDrawablesWithIntrinsicBounds(0, item.getDrawable(), 0, 0);
                    itemView.setCompoundDrawablePadding(DisplayUtil.dip2px(mContext, 4));
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is dismissed before the callback, so a listener that opens
                        // another menu or dialog starts from a closed popup.
                        dismiss();
                        if (listener != null) {
                            listener.onPopuListItemClick(bindView, bindObjPosition, tag, item);
                        }
                    }
                });
                content.addView(itemView);
            }
            setContentView(content);

            // UNSPECIFIED in both directions gives the row its natural size. The popup is not laid
            // out yet, so x and y can only be computed from this measurement.
            content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int width = content.getMeasuredWidth();
            int height = content.getMeasuredHeight();
            int gap = DisplayUtil.dip2px(mContext, 10);
            // 水平居中于按下位置，不超出屏幕
            int x = Math.max(0, Math.min(pointX - width / 2, DisplayUtil.widthPixels - width));
            // 上方放不下时显示在下方
            int y = pointY - height - gap >= 0 ? pointY - height - gap : pointY + gap;
            // Example: screen width 1080 px, a row 300 px wide and pointX 100. Then 100 - 150 =
            // -50, min(-50, 780) = -50, and max gives x = 0. With height 120, gap 30 and pointY
            // 100, 100 - 150 < 0, so y = 130 and the row is placed below the point.
            showAtLocation(bindView, Gravity.NO_GRAVITY, x, y);
        }
    }
}
