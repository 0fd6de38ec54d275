package com.cytalin.schoolstudent;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unificationroot.event.EventBusObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** Helpers of the app market, H5, home and discover tests. */
abstract class AppAreaTestBase extends AppTestBase {


    protected static Intent screen(String name) {
        return StartActivityTools.getActivityIntent(RuntimeEnvironment.getApplication(), name);
    }

    /** A controller of the screen an intent opens (for screens this build may not hold at compile time). */
    @SuppressWarnings("unchecked")
    protected static ActivityController<Activity> controller(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The simple class name of the screen an intent opens. */
    protected static String target(Intent intent) {
        String c = intent.getComponent().getClassName();
        return c.substring(c.lastIndexOf('.') + 1);
    }

    /** Waits until the app starts a screen, checks which, and returns its intent. */
    protected static Intent opened(String screen) {
        Intent intent = awaitStarted();
        org.junit.Assert.assertEquals(screen, target(intent));
        return intent;
    }

    protected static void waitForText(View root, String text) {
        idleUntil(() -> texts(root).contains(text));
    }

    protected static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** The texts of every row of a list or grid (drawn or not). */
    protected static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) out.add(String.join(" ", texts(adapter.getView(i, null, list))));
        return out;
    }

    /** Taps the row of a list that shows the text, as a finger would (its item click). */
    protected static void tapRow(AdapterView<?> list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row \"" + text + "\" in " + rows);
    }

    /** The first view of a type under a view (depth first). */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T firstOf(View v, Class<T> type) {
        if (type.isInstance(v)) return (T) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T found = firstOf(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Drags a pull-to-refresh view down from its top and lets go, as a finger would. */
    protected static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 80, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 1500, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 1500, 0));
    }

    /** Keeps the EventBus events of one type the app posts from now on. */
    protected static List<EventBusObject> caught(String type) {
        Catcher catcher = new Catcher(type);
        EventBus.getDefault().register(catcher);
        return catcher.events;
    }

    public static class Catcher {
        final String type;
        final List<EventBusObject> events = new ArrayList<>();

        Catcher(String type) {
            this.type = type;
        }

        public void onEventMainThread(EventBusObject event) {
            if (type.equals(event.getType())) events.add(event);
        }
    }
}
