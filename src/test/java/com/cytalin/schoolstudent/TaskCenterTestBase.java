package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalin.compasscenter.ui.activity.CompassMainActivity;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshBase;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** Task center: the task center screen as the app opens it, its rows and tabs, the stand-in's tables. */
public abstract class TaskCenterTestBase extends AppTestBase {

    /** zhangsan's task center as the home screen's tab opens it (no actionBarStyle), its first tab loaded. */
    protected static CompassMainActivity openCenter() {
        loginAs("zhangsan", "Abc12345");
        CompassMainActivity screen = launch(StartActivityTools.getActivityIntent(
                org.robolectric.RuntimeEnvironment.getApplication(), "CompassMainActivity"));
        awaitRows(screen, "批改期中试卷", "准备公开课");
        return screen;
    }

    /** The list view inside a pull-to-refresh list. */
    protected static ListView list(Activity screen, int id) {
        return (ListView) ((PullToRefreshBase<?>) screen.findViewById(id)).getRefreshableView();
    }

    /** The task titles the list shows, in order. */
    protected static List<String> rows(Activity screen, int id) {
        ListView list = list(screen, id);
        shadowOf(list).populateItems();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_card_name);
            if (name != null) out.add(name.getText().toString());
        }
        return out;
    }

    protected static void awaitRows(Activity screen, String... titles) {
        List<String> want = Arrays.asList(titles);
        try {
            idleUntil(() -> rows(screen, R.id.listview_task).equals(want));
        } catch (AssertionError e) {
            throw new AssertionError("want " + want + ", shown " + rows(screen, R.id.listview_task));
        }
    }

    /** The row (as the list lays it out) showing this task title. */
    protected static View row(Activity screen, String title) {
        ListView list = list(screen, R.id.listview_task);
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_card_name);
            if (name != null && title.contentEquals(name.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title + " in " + rows(screen, R.id.listview_task));
    }

    /** Ticks a row's selection box (selection mode). */
    protected static void tick(Activity screen, String title) {
        row(screen, title).findViewById(R.id.task_selected).performClick();
        waitClickInterval();
    }

    /** The titles of the tab bar. */
    protected static List<String> tabs(Activity screen) {
        return texts(screen.findViewById(R.id.tab_task_category));
    }

    /** Taps the tab with this title and waits for its rows. */
    protected static void tab(Activity screen, String title, String... rows) {
        clickText(screen.findViewById(R.id.tab_task_category), title);
        awaitRows(screen, rows);
    }

    protected static void waitForTabs(Activity screen, String... titles) {
        List<String> want = Arrays.asList(titles);
        try {
            idleUntil(() -> tabs(screen).equals(want));
        } catch (AssertionError timedOut) {
            assertEquals(want, tabs(screen));
        }
    }

    /** The stand-in holds a row of the table with these two fields. */
    protected boolean has(String table, String field, String value, String field2, String value2) {
        for (JsonObject row : server.store().where(table, field, value)) {
            if (value2.equals(Store.str(row, field2))) return true;
        }
        return false;
    }

    /** The intent the app started last, checked to name this screen. */
    protected static Intent started(String screen) {
        Intent intent = awaitStarted();
        if (!intent.getComponent().getClassName().endsWith("." + screen)) {
            throw new AssertionError("started " + intent.getComponent());
        }
        return intent;
    }
}
