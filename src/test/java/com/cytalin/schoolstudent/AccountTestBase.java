package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.unification.usermanagement.ui.setting.activity.MyMenuActivity;
import com.cytalin.unification.usermanagement.ui.setting.activity.MySettingActivity;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the "my" menu and settings tests: screens opened by their manifest entry. */
public abstract class AccountTestBase extends AppTestBase {

    /** Starts a screen by its manifest entry, as the screens that open it do. */
    protected static <T extends Activity> T open(Class<T> screen) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Logs in as zhangsan and opens the profile from the "my" menu, loaded from the server. */
    protected static MySettingActivity openProfile() {
        loginAs("zhangsan", "Abc12345");
        MyMenuActivity menu = open(MyMenuActivity.class);
        assertEquals("张三", text(menu, R.id.tv_name));
        clickText(menu.findViewById(R.id.linear_user_info), "个人资料");
        MySettingActivity profile = launch(awaitStarted());
        idleUntil(() -> "13800000001".equals(text(profile, R.id.tv_phone)));
        return profile;
    }

    protected JsonObject serverUser(String userName) {
        return server.store().find("users", "userName", userName);
    }

    protected static View dialogView() {
        return shownDialog().getWindow().getDecorView();
    }

    /** Taps the view showing exactly this text itself (radio buttons, list rows' own views). */
    protected static void tap(View root, String text) {
        View v = withText(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
