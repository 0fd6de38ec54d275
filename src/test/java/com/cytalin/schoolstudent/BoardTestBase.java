package com.cytalin.schoolstudent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Boards: opening the board screens as the app does, and the stand-in's board tables. */
public abstract class BoardTestBase extends AppTestBase {

    /** A board screen opened by its name, as the app's callers open it. */
    protected static <T extends Activity> T open(String name, String... extras) {
        Intent intent = StartActivityTools.getActivityIntent(RuntimeEnvironment.getApplication(), name);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return launch(intent);
    }

    /** The board detail of a board, as the board lists open it. */
    protected static <T extends Activity> T openBoard(String boardId) {
        ExtraDataUtil.getInstance().put("BoardDetailActivity", "boardId", boardId);
        ExtraDataUtil.getInstance().remove("BoardDetailActivity", "baseUrl");
        return open("BoardDetailActivity");
    }

    protected static void waitForText(View root, String text) {
        idleUntil(() -> texts(root).contains(text));
    }

    protected static void waitForToast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The visible view showing exactly this text. */
    protected static View viewWithText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps a list row (or grid cell) that shows this text, through its AdapterView. */
    protected static void tapRow(View root, String text) {
        View v = viewWithText(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
        while (!(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        idleUntil(() -> true);
    }

    /** Taps the view with this id in the row that shows the text (a picker row's tick box). */
    protected static void tapInRow(View root, String text, int id) {
        ((View) viewWithText(root, text).getParent()).findViewById(id).performClick();
        idleUntil(() -> true);
    }

    /** Drags a finger from the left of the view to its right edge. */
    protected static void swipeRight(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, v.getWidth() / 2f, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, v.getWidth() - 5, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, v.getWidth() - 5, y, 0));
        idleUntil(() -> true);
    }

    /** Hands an activity the result its started screen set, as the system would. */
    protected static void returnResult(Activity caller, Activity started) {
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /** A board membership row of the stand-in, or null. */
    protected JsonObject member(String boardId, String identityId) {
        for (JsonObject m : server.store().where("boardUsers", "boardId", boardId)) {
            if (identityId.equals(Store.str(m, "identityId"))) return m;
        }
        return null;
    }

    protected String field(String table, String key, String value, String field) {
        return Store.str(server.store().find(table, key, value), field);
    }
}
