/*
 * Drives the password change screen through its UI and checks the password kept at the server and
 * the local login flag. openPasswordScreen logs in and goes from the "my" menu to the screen, and
 * submit fills the old password, the new one and a matching confirmation before tapping the
 * button. An accepted change finishes the screen, clears the login flag and the push registries,
 * and the new password then logs in from a fresh start. A weak new password, a wrong old one or a
 * differing confirmation leaves the stored password, the screen and the login as they were.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.unification.usermanagement.ui.setting.activity.MyMenuActivity;
import com.cytalin.unification.usermanagement.ui.setting.activity.UpdatePasswordActivity;
import com.cytalin.unificationmain.ui.login.LoginActivity;
import com.cytalin.unificationmain.ui.welcome.InitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Job A12: changing the password, after which the app logs out. */
public class PasswordTest extends AccountTestBase {

    private UpdatePasswordActivity openPasswordScreen() {
        loginAs("zhangsan", "Abc12345");
        // The row is found by its label inside the update-password row, and awaitStarted hands
        // over the intent the tap started, which launch then opens.
        clickText(open(MyMenuActivity.class).findViewById(R.id.linear_update_pwd), "修改密码");
        return launch(awaitStarted());
    }

    private static void submit(UpdatePasswordActivity screen, String old, String pwd) {
        ((EditText) screen.findViewById(R.id.et_old_pwd)).setText(old);
        ((EditText) screen.findViewById(R.id.et_pwd)).setText(pwd);
        ((EditText) screen.findViewById(R.id.et_queren_pwd)).setText(pwd);
        // Checks that the button is in its selected state with all three fields filled, so a
        // failure here points at the form rather than at the server's answer.
        assertTrue(screen.findViewById(R.id.tv_set_pwd).isSelected());
        waitClickInterval();
        screen.findViewById(R.id.tv_set_pwd).performClick();
    }

    @Test
    public void theNewPasswordIsSetAndTheUserLoggedOut() {
        UpdatePasswordActivity screen = openPasswordScreen();
        submit(screen, "Abc12345", "Xyz98765");
        // The stored password and the login flag are read only once the screen has finished.
        idleUntil(screen::isFinishing);
        assertEquals("Xyz98765", Store.str(serverUser("zhangsan"), "password"));
        assertFalse(ShareInfo.newInstance(screen).getBoolean("islogin"));
        // Removal of account A1001's push registries is polled until the query comes back empty,
        // not asserted at once.
        idleUntil(() -> server.store().where("pushRegistries", "accountId", "A1001").isEmpty());

        // With the login flag cleared, a fresh InitActivity leads to the login screen, where the
        // new password is used.
        Robolectric.buildActivity(InitActivity.class).setup();
        LoginActivity login = launch(awaitStarted());
        submitLogin(login, "zhangsan", "Xyz98765");
        assertEquals(InitActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void aWeakPasswordOrAWrongOldOneIsRefused() {
        UpdatePasswordActivity screen = openPasswordScreen();
        submit(screen, "Abc12345", "abcdefgh");
        // abcdefgh has letters only, so the 8 to 20 character rule refuses it on the screen and
        // the toast can be read at once.
        assertEquals("设置密码 (密码需为8-20位字母和数字或符号的组合)", ShadowToast.getTextOfLatestToast());

        submit(screen, "Wrong1234", "Xyz98765");
        // A wrong old password is refused only by the server's answer, so its toast is polled for.
        idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing changes on refusal: the screen stays open, the login flag stays set and the old
        // password is still stored.
        assertFalse(screen.isFinishing());
        assertTrue(ShareInfo.newInstance(screen).getBoolean("islogin"));
        assertEquals("Abc12345", Store.str(serverUser("zhangsan"), "password"));
    }

    @Test
    public void aConfirmationThatDiffersIsRefused() {
        UpdatePasswordActivity screen = openPasswordScreen();
        ((EditText) screen.findViewById(R.id.et_old_pwd)).setText("Abc12345");
        ((EditText) screen.findViewById(R.id.et_pwd)).setText("Abc99999");
        ((EditText) screen.findViewById(R.id.et_queren_pwd)).setText("Abc99998");
        // submit always copies the new password into the confirmation, so the differing pair is
        // typed by hand here.
        waitClickInterval();
        screen.findViewById(R.id.tv_set_pwd).performClick();
        // The mismatch is caught on the screen itself, before any request, so the toast is read at
        // once.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(ShareInfo.newInstance(screen).getBoolean("islogin"));
        assertEquals("Abc12345", Store.str(serverUser("zhangsan"), "password"));
    }
}
