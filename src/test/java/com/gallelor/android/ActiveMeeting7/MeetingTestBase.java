package com.gallelor.android.ActiveMeeting7;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import meetingserver.MeetingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the meeting client by its deep link against the meeting server stand-in
 * (stubs/meeting), as its host would: ActiveMeeting7Activity, then the Login1Activity it opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MeetingTestBase {
    protected static final String LINK = "activemeeting:srvip=127.0.0.1&srvtcpport=11010&username=alice&password=secret&roomid=8001";
    protected MeetingServer server;
    protected ActivityController<ActiveMeeting7Activity> meeting;
    protected Login1Activity login;

    @Before
    public void startServer() throws Exception {
        server = MeetingServer.start(ActiveMeeting7Activity::callbackStatus);
        ActiveMeeting7Activity.isLogined = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the link, runs the login screen until it closes and hands its result back. */
    protected ActiveMeeting7Activity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        meeting = Robolectric.buildActivity(ActiveMeeting7Activity.class, intent).setup();
        ShadowActivity shadow = shadowOf(meeting.get());
        ShadowActivity.IntentForResult forLogin = shadow.getNextStartedActivityForResult();
        login = Robolectric.buildActivity(Login1Activity.class, forLogin.intent).setup().get();
        idle();
        if (login.isFinishing()) {
            ShadowActivity l = shadowOf(login);
            shadow.receiveResult(forLogin.intent, l.getResultCode(), l.getResultIntent());
            idle();
        }
        return meeting.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The visible texts under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    protected static List<String> screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}
