package com.gallelor.android.ActiveMeeting7;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import meetingserver.MeetingServer;
import meetingserver.ShadowActiveMeeting7Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the meeting client by its deep link against the meeting server stand-in
 * (stubs/meeting), as its host would: ActiveMeeting7Activity, then the Login1Activity it opens.
 * Pictures are drawn as on a device (native graphics: the client's RGB565 video buffers).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class MeetingTestBase {
    protected static final String LINK = "activemeeting:srvip=127.0.0.1&srvtcpport=11010&username=alice&password=secret&roomid=8001";
    protected MeetingServer server;
    protected ActivityController<ActiveMeeting7Activity> meeting;
    protected Login1Activity login;

    @Before
    public void startServer() throws Exception {
        server = MeetingServer.start(ShadowActiveMeeting7Activity.CLIENT);
        ActiveMeeting7Activity.isLogined = false;
        // the microphone delivers its samples in real time (8 kHz, 16 bit), not all at once
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(Math.max(1, size / 16));
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
    }

    @After
    public void stopServer() {
        if (meeting != null) {
            meeting.pause().stop().destroy();
        }
        server.stop();
    }

    /** Joins room 8001 with its password, plus the link parameters in extra. */
    protected ActiveMeeting7Activity join(String extra) {
        ActiveMeeting7Activity a = open(LINK + "&classpwd=1234" + extra);
        if (!ActiveMeeting7Activity.isLogined) {
            throw new AssertionError("not in the meeting");
        }
        return a;
    }

    /** A click on the meeting screen's view id (the bottom menu's items). */
    protected void menu(int id) {
        click(meeting.get().findViewById(id));
    }

    protected static void click(View v) {
        if (!v.performClick()) {
            throw new AssertionError("nothing handles a click on " + v);
        }
        idle();
    }

    protected static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The row of list that shows text, laid out as on the screen. */
    protected static View row(AbsListView list, String text) {
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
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

    /** A finger down and up at (x, y) of root, as on the screen. */
    protected static void tap(View root, int x, int y) {
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The first view of type under root. */
    protected static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static List<String> screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}
