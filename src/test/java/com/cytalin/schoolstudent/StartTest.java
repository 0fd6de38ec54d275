/*
 * Drives a fresh start of InitActivity under Robolectric and checks the three ways out of its
 * agreement dialog: agreeing, which should be recorded in ShareInfo and lead on to LoginActivity;
 * agreeing while a newer release is stored in appVersions, where the release offer must be skipped
 * before login is reached; and refusing, which should finish the activity. Each test builds
 * InitActivity anew and answers the dialog found by shownDialog through clickText on its decor
 * view, since the release offer and the next started intent are only looked for after that answer.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.google.gson.JsonObject;
import com.cytalin.unificationmain.ui.login.LoginActivity;
import com.cytalin.unificationmain.ui.welcome.InitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job A1: the start. */
public class StartTest extends AppTestBase {

    @Test
    public void freshInstallShowsAgreementThenLogin() {
        ActivityController<InitActivity> init = Robolectric.buildActivity(InitActivity.class).setup();
        Dialog agreement = shownDialog();
        // The dialog is expected to be showing as soon as setup returns, before any click.
        assertNotNull("agreement dialog", agreement);
        assertTrue(texts(agreement.getWindow().getDecorView()).contains("用户协议和隐私政策"));

        clickText(agreement.getWindow().getDecorView(), "同意");
        // Agreement must be stored as the string "agree" under the key "isAgree" in the ShareInfo
        // of the activity's context.
        assertEquals("agree", ShareInfo.newInstance(init.get()).getString("isAgree"));

        Intent next = awaitStarted();
        // The next intent is matched by component class name, and launch then opens that same
        // intent so the login screen's texts can be checked.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = launch(next);
        assertTrue(texts(login.getWindow().getDecorView()).contains("忘记密码"));
    }

    @Test
    public void newerReleaseIsOfferedAndCanBeSkipped() {
        JsonObject release = new JsonObject();
        release.addProperty("appKey", "SCHOOLSTUDENT");
        release.addProperty("mobileType", "ANDROID");
        release.addProperty("releaseVersion", "1.1.0");
        release.addProperty("releaseContent", "修复了若干问题");
        release.addProperty("releaseFileId", "apk-1.1.0");
        release.addProperty("releaseFileSize", 2.5);
        // The release row is inserted before InitActivity is built, so it is already in the store
        // when the offer is looked for after the agreement.
        server.store().insert("appVersions", release);

        Robolectric.buildActivity(InitActivity.class).setup();
        clickText(shownDialog().getWindow().getDecorView(), "同意");
        // Waits for a dialog whose texts include the releaseContent; the null check below then
        // requires that nothing has been started while the offer is open.
        idleUntil(() -> shownDialog() != null && texts(shownDialog().getWindow().getDecorView()).contains("修复了若干问题"));
        assertNull(nextStarted());

        // Choosing 取消 skips the release, after which LoginActivity must be the next started
        // intent.
        clickText(shownDialog().getWindow().getDecorView(), "取消");
        assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void rejectingTheAgreementClosesTheApp() {
        ActivityController<InitActivity> init = Robolectric.buildActivity(InitActivity.class).setup();
        clickText(shownDialog().getWindow().getDecorView(), "不同意");
        // 不同意 must finish InitActivity, and the null check requires that no other activity is
        // started.
        assertTrue(init.get().isFinishing());
        assertNull(nextStarted());
    }
}
