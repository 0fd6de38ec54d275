/*
 * Checks the system settings reached from the "my" menu: the message switches, logging out, and
 * deleting the account. The switches are read back from the user stored on the device, both right
 * after the taps and on a new settings screen. Logging out must close the open screens, clear the
 * login preferences and remove only the logged-in account's device registries. Deleting the
 * account is tried first while the server has no session for the user, which must leave everything
 * in place. The sessions are then restored and the delete must go through both locally and at the
 * server.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.unification.usermanagement.ui.setting.activity.DeleteUserActivity;
import com.cytalin.unification.usermanagement.ui.setting.activity.MyMenuActivity;
import com.cytalin.unification.usermanagement.ui.setting.activity.SettingActiviy;
import com.cytalin.unificationmain.ui.home.HomeActivity;
import com.cytalin.unificationmain.ui.login.LoginActivity;
import com.cytalin.unificationmain.ui.welcome.InitActivity;
import com.cytalin.unificationmanagement.library.customview.SwitchButton;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs A13 (notification switches, log out) and A14 (delete account). */
public class SettingsTest extends AccountTestBase {

    private SettingActiviy openSettings(MyMenuActivity menu) {
        // The settings row is found by its label inside linear_systemset, and the screen it starts
        // is launched.
        clickText(menu.findViewById(R.id.linear_systemset), "系统设置");
        return launch(awaitStarted());
    }

    @Test
    public void theSwitchesAreStoredOnTheUser() {
        loginAs("zhangsan", "Abc12345");
        SettingActiviy settings = openSettings(open(MyMenuActivity.class));
        SwitchButton sound = settings.findViewById(R.id.iv_switch_open_sound);
        // Sound starts off. Sound is tapped once, vibrate twice so it ends where it began, and
        // speaker once, giving ring "1", vibrator "0" and show-content "1" on the stored user.
        assertFalse(sound.isSwitchOpen());
        sound.performClick();
        settings.findViewById(R.id.iv_switch_open_vibrate).performClick();
        settings.findViewById(R.id.iv_switch_open_vibrate).performClick();
        settings.findViewById(R.id.iv_switch_open_speaker).performClick();
        assertEquals("1", storedUser().getMsgRing());
        assertEquals("0", storedUser().getMsgVibrator());
        assertEquals("1", storedUser().getMsgShowContent());

        // A new settings screen reads the switches back from the stored user, and its version
        // label is checked too.
        SettingActiviy again = open(SettingActiviy.class);
        assertTrue(((SwitchButton) again.findViewById(R.id.iv_switch_open_sound)).isSwitchOpen());
        assertFalse(((SwitchButton) again.findViewById(R.id.iv_switch_open_vibrate)).isSwitchOpen());
        assertEquals("1.0.0", text(again, R.id.tv_version));
    }

    @Test
    public void logOutClearsTheLoginAndTheDeviceRegistryAndTheLoginScreenShowsAgain() {
        HomeActivity home = loginAs("zhangsan", "Abc12345");
        MyMenuActivity menu = open(MyMenuActivity.class);
        SettingActiviy settings = openSettings(menu);
        clickText(settings.findViewById(R.id.linear_logout), "退出登录");
        idleUntil(settings::isFinishing);
        // Logging out finishes the home, menu and settings screens, clears the islogin flag and
        // sets the token to an empty string.
        assertTrue(home.isFinishing());
        assertTrue(menu.isFinishing());
        assertFalse(ShareInfo.newInstance(settings).getBoolean("islogin"));
        assertEquals("", ShareInfo.newInstance(settings).getString("token"));
        idleUntil(() -> server.store().where("deviceRegistries", "accountId", "A1001").isEmpty());
        // Only account A1001's device registries are removed, while account A1006 keeps its one
        // row, so the removal is per account.
        assertEquals(1, server.store().where("deviceRegistries", "accountId", "A1006").size());

        // the next start of the app shows the login screen
        Robolectric.buildActivity(InitActivity.class).setup();
        // With the login cleared, a fresh start goes to the login screen.
        assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void theDeleteAccountRowShowsOnlyForTheTestMobile() {
        loginAs("zhangsan", "Abc12345");
        // The delete row stays hidden for this account, while the next test logs in with an
        // account for which it shows.
        assertEquals(View.GONE, open(SettingActiviy.class).findViewById(R.id.linear_delete_account).getVisibility());
    }

    @Test
    public void deletingTheAccountRemovesItLocallyAndAtTheServer() {
        loginAs("qianjiu", "Abc12345");
        SettingActiviy settings = openSettings(open(MyMenuActivity.class));
        clickText(settings.findViewById(R.id.linear_delete_account), "注销账号");
        DeleteUserActivity delete = launch(awaitStarted());
        List<String> shown = texts(delete.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("当前登录: 钱九") && shown.contains("所在企业: 实验小学"));

        // While the server refuses (the login has lapsed there), the account stays, here too.
        List<JsonObject> sessions = new ArrayList<>(server.store().where("sessions", "userId", "U1006"));
        // User U1006's session rows are copied before removal, so the same rows can be put back
        // afterwards.
        server.store().table("sessions").removeAll(sessions);
        clickText(delete.getWindow().getDecorView(), "确认注销");
        waitClickInterval();
        // A refusal changes nothing that could be polled for, so the main looper is idled once and
        // the unchanged state is then checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(storedUser());
        assertFalse(delete.isFinishing());
        // With the sessions back, the second confirm below is accepted by the server.
        server.store().table("sessions").addAll(sessions);

        clickText(delete.getWindow().getDecorView(), "确认注销");
        idleUntil(delete::isFinishing);
        // An accepted delete removes the local user, closes the delete and settings screens,
        // deletes the server user and its identities, and clears the login flag.
        assertNull(storedUser());
        assertTrue(settings.isFinishing());
        assertNull(serverUser("qianjiu"));
        assertTrue(server.store().where("identities", "userId", "U1006").isEmpty());
        assertFalse(ShareInfo.newInstance(RuntimeEnvironment.getApplication()).getBoolean("islogin"));
    }
}
