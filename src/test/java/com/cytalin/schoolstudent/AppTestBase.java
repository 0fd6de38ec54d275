package com.cytalin.schoolstudent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import android.widget.EditText;
import android.widget.TabHost;

import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmain.ui.home.HomeActivity;
import com.cytalin.unificationmain.ui.login.LoginActivity;
import com.cytalin.unificationmain.ui.welcome.InitActivity;
import com.cytalin.unificationroot.app.BaseIApplicationImp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the server stand-in on the port that host_server names.
 * Each test gets a fresh server (seed data) and fresh app singletons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    private static List<Class<?>> appClasses;
    /** The screens launch() started in this test. */
    protected static final List<ActivityController<? extends Activity>> launched = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        if (System.getenv("APP_LOG") != null) { org.robolectric.shadows.ShadowLog.stream = System.out; com.liulishuo.filedownloader.util.FileDownloadLog.NEED_LOG = true; }
        // The port is the app's host_server; another test run on this machine may hold it for a while.
        long end = System.currentTimeMillis() + 600000;
        while (true) {
            try {
                server = StubServer.start(StubServer.DEFAULT_PORT);
                break;
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(200);
            }
        }
    }

    /** Creates and starts the services the app started, as the system would (Robolectric does not). */
    @SuppressWarnings("unchecked")
    private static void hostStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> c = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(c, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // Requests still in flight must not answer into the next test.
        com.android.volley.RequestQueue queue = com.cytalin.instantmessage.base.network.VolleyRequest.getRequestQueue();
        if (queue != null) queue.cancelAll(request -> true);
        // The downloader keeps its service connection in statics: the next test binds its own service.
        com.liulishuo.filedownloader.FileDownloader.getImpl().unBindService();
        // The file provider keeps the roots of the app's folders in statics: the next test's app has its own folders.
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                android.support.v4.content.FileProvider.class, "sCache")).clear();
        resetSingletons();
        launched.clear();
    }

    /** Drops the singletons this test's app made, so that the next test's app makes its own. */
    private static void resetSingletons() throws Exception {
        if (appClasses == null) {
            appClasses = new ArrayList<>();
            collect(new File("target/classes/com/cytalin"), "com.cytalin");
        }
        for (Class<?> c : appClasses) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    private static void collect(File dir, String pkg) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName();
            if (f.isDirectory()) {
                collect(f, pkg + "." + name);
            } else if (name.endsWith(".class") && !name.contains("$")) {
                appClasses.add(Class.forName(pkg + "." + name.substring(0, name.length() - 6), false,
                        AppTestBase.class.getClassLoader()));
            }
        }
    }

    /**
     * Runs the main looper (where Volley and FileDownloader deliver answers), letting its clock go
     * on as real time does, until the condition holds.
     */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            hostStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The activity the app asked to start next, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app starts an activity, and returns its intent. */
    protected static Intent awaitStarted() {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
            launched.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** From a fresh start: accepts the agreement and returns the login screen. */
    protected static LoginActivity openLogin() {
        Robolectric.buildActivity(InitActivity.class).setup();
        clickText(shownDialog().getWindow().getDecorView(), "同意");
        return launch(awaitStarted());
    }

    /** Fills the login form, ticks the agreement and presses the login button. */
    protected static void submitLogin(LoginActivity login, String account, String password) {
        waitClickInterval();
        ((EditText) login.findViewById(R.id.et_name_login)).setText(account);
        ((EditText) login.findViewById(R.id.et_pwd_login)).setText(password);
        View agree = login.findViewById(R.id.iv_agree);
        if (!agree.isSelected()) agree.performClick();
        login.findViewById(R.id.btn_lg_login).performClick();
    }

    /** Logs in from a fresh start through the login screen and the start chain; returns the home screen. */
    protected static HomeActivity loginAs(String account, String password) {
        submitLogin(openLogin(), account, password);
        launch(awaitStarted());
        return launch(awaitStarted());
    }

    /** The local row of the logged-in user (null once logged out). */
    protected static DbUser storedUser() {
        BaseIApplicationImp app = BaseIApplicationImp.getAppImp();
        return DbUserService.getInstance(app.getApplication(), DbUser.class).getUser(app.getLoginName(), app.getLoginPassword());
    }

    /** Taps the home screen's tab by its name and starts the screen that tab holds, as the tab would. */
    protected static <T extends Activity> T openTab(HomeActivity home, String name) {
        clickText(home.findViewById(R.id.linear_home_bottom), name);
        TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(home.getTabHost())).getCurrentTabSpec();
        Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
        if (intent == null) throw new AssertionError("tab " + name + " holds no screen in this build");
        return launch(intent);
    }

    /** Buttons ignore a second click within their interval (ClickProxy, real time): wait it out. */
    protected static void waitClickInterval() {
        try {
            Thread.sleep(550);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The page a web screen (MyWebViewActivity) loaded, read from its address as its web view would. */
    protected static String loadedPage(Activity web) throws IOException {
        ViewGroup bridge = (ViewGroup) ((ViewGroup) web.findViewById(R.id.linear_webview)).getChildAt(0);
        String url = shadowOf((WebView) bridge.getChildAt(0)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The visible texts under a view, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collectTexts(root, out);
        return out;
    }

    private static void collectTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), out);
        }
    }

    /** Clicks the visible view showing exactly this text. */
    protected static void clickText(View root, String text) {
        View v = findText(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
        // A tap on a view without its own listener reaches the nearest clickable parent.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
