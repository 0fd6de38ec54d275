package com.cytalin.schoolstudent;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unificationmain.ui.registrat.RegistNextActivity;
import com.cytalin.unificationmain.ui.registrat.SchoolStudentRegistActivity;
import com.cytalin.unificationroot.event.EventBusObject;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.Store;

/** Helpers of the registration tests. */
abstract class RegistrationTestBase extends AppTestBase {

    /**
     * A send-code countdown ticks on a timer thread for a minute; leaving its screen stops it, so
     * that it does not post into the next test.
     */
    @After
    public void leaveCountdownScreens() {
        for (ActivityController<? extends Activity> c : launched) {
            if (c.get() instanceof RegistNextActivity || c.get() instanceof SchoolStudentRegistActivity) {
                c.pause().stop().destroy();
            }
        }
    }

    /** The validation code the stand-in "sent" to a mobile, once it has one. */
    protected String sentCode(String mobile) {
        idleUntil(() -> server.store().find("validateCodes", "mobile", mobile) != null);
        return Store.str(server.store().find("validateCodes", "mobile", mobile), "validateCode");
    }

    /** Runs the main looper for a while (for answers that change nothing on screen). */
    protected static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Types into the screen's text field. */
    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Picks the entry the wheel dialog that a tap opened shows first. */
    protected static void confirmWheel() {
        clickText(shownDialog().getWindow().getDecorView(), "确定");
    }

    /** The intent that opens a screen by its name, as the app's screens build it. */
    protected static Intent screen(String name) {
        return StartActivityTools.getActivityIntent(RuntimeEnvironment.getApplication(), name);
    }

    /** Waits until the list shows an entry with this text and taps it. */
    protected static void pickItem(ListView list, String text) {
        idleUntil(() -> position(list, text) >= 0);
        int p = position(list, text);
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
    }

    protected static int position(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) return i;
        }
        return -1;
    }

    /** Keeps the EventBus events of one type the app posts from now on. */
    protected static List<Object> caught(String type) {
        Catcher catcher = new Catcher(type);
        EventBus.getDefault().register(catcher);
        return catcher.objects;
    }

    public static class Catcher {
        final String type;
        final List<Object> objects = new ArrayList<>();

        Catcher(String type) {
            this.type = type;
        }

        public void onEventMainThread(EventBusObject event) {
            if (type.equals(event.getType())) objects.add(event.getObject());
        }
    }
}
