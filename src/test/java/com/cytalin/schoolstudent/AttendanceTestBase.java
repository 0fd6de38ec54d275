package com.cytalin.schoolstudent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unificationattendancemodule.ui.home.activity.KaoQinHostActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/** Attendance: the attendance home opened as app route "5" does, its tabs, and the stand-in's rows. */
public abstract class AttendanceTestBase extends AppTestBase {

    /** Logs in and starts the attendance home from its manifest entry, as the app's route "5" does. */
    protected KaoQinHostActivity openAttendance(String account) {
        loginAs(account, "Abc12345");
        return launch(StartActivityTools.getActivityIntent(RuntimeEnvironment.getApplication(), "KaoQinHostActivity"));
    }

    /** Taps the bottom item and starts the screen its tab holds (Robolectric's TabHost keeps only the intent). */
    protected static <T extends Activity> T openKaoQinTab(KaoQinHostActivity host, String name) {
        clickText(host.getWindow().getDecorView(), name);
        TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(host.getTabHost())).getCurrentTabSpec();
        return launch(((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent());
    }

    /** Makes every day a work day of the seeded group G1 with shift W1 from on to off ("HH:mm"). */
    protected void shift(String on, String off) {
        JsonObject w1 = server.store().find("workranks", "keyId", "W1");
        w1.addProperty("onDutyTime", on);
        w1.addProperty("offDutyTime", off);
        server.store().find("attendGroups", "keyId", "G1").addProperty("workDays", "1,2,3,4,5,6,7");
    }

    /** A punch row as the stand-in keeps it. */
    protected void punch(String identityId, LocalDate day, String type, String time) {
        JsonObject p = new JsonObject();
        p.addProperty("identityId", identityId);
        p.addProperty("attendgroupId", "G1");
        p.addProperty("checkDate", day.toString());
        p.addProperty("checkType", type);
        p.addProperty("checkTime", time);
        server.store().insert("punches", p);
    }

    /** An application row; status 2 is approved. */
    protected JsonObject apply(String identityId, String definitionId, String status, String start, String end) {
        JsonObject a = new JsonObject();
        a.addProperty("keyId", server.store().nextId("AP"));
        a.addProperty("definitionId", definitionId);
        a.addProperty("initiatorIdentityId", identityId);
        a.addProperty("initiationTime", start);
        a.addProperty("status", status);
        a.addProperty("approverIdentityId", "I2001");
        a.add("ccIdentityIds", new JsonArray());
        a.addProperty("startTime", start);
        a.addProperty("endTime", end);
        a.addProperty("reason", "事由");
        server.store().insert("attendApplies", a);
        return a;
    }

    /** Whether the screen's (or view's) NetStatusView has left its loading state. */
    protected static boolean loaded(View root) {
        View status = root.findViewById(R.id.net_status_view);
        return status.getVisibility() != View.VISIBLE || !texts(status).contains("加载中...");
    }

    protected static boolean loaded(Activity screen) {
        return loaded(screen.getWindow().getDecorView());
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static boolean shows(View root, String text) {
        return texts(root).contains(text);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static List<String> screenTexts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    protected static Intent nextScreen() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
