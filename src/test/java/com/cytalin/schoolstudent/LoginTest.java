/*
 * Exercises the login screen against the server: a wrong password, a missing agreement tick, and a
 * good login that reaches home and unpacks an H5 bundle. It also covers auto-login from the start
 * screen and the image code asked after three failures. A rejection is recognised by its toast and
 * by no next activity being started; a success by the class of the activity started next.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cytalin.unificationmain.ui.home.HomeActivity;
import com.cytalin.unificationmain.ui.login.LoginActivity;
import com.cytalin.unificationmain.ui.welcome.InitActivity;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import stubserver.Store;

/** Jobs A2 (log in), A3 (auto-login chain) and A4 (home screen). */
public class LoginTest extends AppTestBase {

    @Test
    public void wrongPasswordShowsTheServersErrorAndStays() {
        LoginActivity login = openLogin();
        submitLogin(login, "zhangsan", "Wrong1234");
        idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
        // A failed login empties the password field.
        assertEquals("", ((EditText) login.findViewById(R.id.et_pwd_login)).getText().toString());
    }

    @Test
    public void loginWithoutTheAgreementTickIsRefused() {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.et_name_login)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.et_pwd_login)).setText("Abc12345");
        // The fields are set and the button clicked directly, so the agreement is left unticked.
        login.findViewById(R.id.btn_lg_login).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请勾选"));
        assertNull(nextStarted());
    }

    @Test
    public void rightPasswordRunsTheStartChainToHome() {
        HomeActivity home = loginAs("zhangsan", "Abc12345");
        assertEquals(Arrays.asList("消息", "联系人", "首页", "发现"), texts(home.findViewById(R.id.linear_home_bottom)));
        File bundle = new File(FileDownloadUtils.getDefaultSaveRootPath()
                + "/localhtml/componentMobile/H5-componentMobile-1/index.html");
        assertTrue("H5 bundle unzipped", bundle.exists());
    }

    @Test
    public void aStoredLoginGoesHomeWithoutTheLoginScreen() {
        // The first login stores the user; a fresh start screen then goes straight to home.
        loginAs("zhangsan", "Abc12345").finish();
        Robolectric.buildActivity(InitActivity.class).setup();
        Intent next = awaitStarted();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theImageCodeIsAskedAfterThreeFailuresAndChecked() {
        LoginActivity login = openLogin();
        View codeRow = login.findViewById(R.id.linear_img_code);
        EditText password = login.findViewById(R.id.et_pwd_login);
        for (int i = 1; i <= 3; i++) {
            submitLogin(login, "lisi", "Wrong1234");
            // Each failure is awaited through the cleared password field. This keeps the three
            // attempts sequential, so all three are counted before the code row is checked.
            idleUntil(() -> password.getText().length() == 0);
        }
        assertEquals(View.VISIBLE, codeRow.getVisibility());

        ((EditText) login.findViewById(R.id.et_img_code)).setText("0000x");
        submitLogin(login, "lisi", "Abc12345");
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());

        // The expected code is read from the server's failure record for this account.
        String code = Store.str(server.store().find("loginFailures", "account", "lisi"), "validateCode");
        ((EditText) login.findViewById(R.id.et_img_code)).setText(code);
        submitLogin(login, "lisi", "Abc12345");
        assertEquals(InitActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }
}
