package com.cytalin.schoolstudent;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unificationmanagement.library.customview.wheelview.WheelView;

import org.robolectric.RuntimeEnvironment;

/** Cards: the card detail as the app opens it, and its dialogs. */
public abstract class CardTestBase extends BoardTestBase {

    /** The card detail of a card, as the task lists open it. */
    protected static Activity openCard(String cardId) {
        Intent intent = StartActivityTools.getActivityIntent(RuntimeEnvironment.getApplication(), "ApplyCardDetailActivity");
        intent.putExtra("cardId", cardId);
        intent.putExtra("showMore", true);
        return launch(intent);
    }

    /** Taps an entry of the card's "more" menu (the title bar's right icon). */
    protected static void more(Activity detail, String entry) {
        detail.findViewById(R.id.right_icon).performClick();
        clickText(shownDialog().getWindow().getDecorView(), entry);
        idleUntil(() -> true);
    }

    /** Taps the floating "+" of the card detail and then an entry of the dialog it opens. */
    protected static void plus(Activity detail, String entry) {
        View drag = detail.findViewById(R.id.dragView_rootView);
        View button = detail.findViewById(R.id.rel_add_option);
        float x = button.getLeft() + button.getWidth() / 2f;
        float y = button.getTop() + button.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        clickText(shownDialog().getWindow().getDecorView(), entry);
        idleUntil(() -> true);
    }

    /** Taps an entry of the card's action row (沟通, 评价, 提醒, …, 更多). */
    protected static void action(Activity detail, String entry) {
        clickText(detail.findViewById(R.id.listview_card_option), entry);
        idleUntil(() -> true);
    }

    /** Turns the shown one-column picker to a row and confirms it. */
    protected static void chooseInWheel(int index) {
        View dialog = shownDialog().getWindow().getDecorView();
        wheel(dialog).setSelection(index);
        dialog.findViewById(R.id.tv_select_ok).performClick();
        idleUntil(() -> true);
    }

    private static WheelView wheel(View v) {
        if (v instanceof WheelView) return (WheelView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WheelView w = wheel(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** Confirms the date dialog at its preset time (now). */
    protected static void pickDate() {
        shownDialog().getWindow().getDecorView().findViewById(R.id.tv_select_time_ok).performClick();
        idleUntil(() -> true);
    }
}
