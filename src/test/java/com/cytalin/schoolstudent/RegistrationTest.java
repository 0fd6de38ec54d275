/*
 * Walks the registration, recovery, profile completion and guide screens through their UI. Every
 * check is made against the stub server's store or against the screens that get started.
 * fillStudentForm fills the student form from the login screen up to the code. sentCode then reads
 * the code the server stored for the mobile, so the send button must be tapped first. The tests
 * cover a full registration, a wrong or expired code, a mobile that is already registered,
 * registration switched off in the config, password recovery and its refusals, the stepwise
 * registration, the profile completion of a logged-in user, and the guide pages.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cytalin.unificationmain.ui.home.HomeActivity;
import com.cytalin.unification.usermanagement.ui.setting.activity.MyMenuActivity;
import com.cytalin.unification.usermanagement.ui.setting.activity.MySettingActivity;
import com.google.gson.JsonObject;
import com.cytalin.unificationmain.ui.login.LoginActivity;
import com.cytalin.unificationmain.ui.login.StudentRegistyHelpActivity;
import com.cytalin.unificationmain.ui.registrat.RegistNextActivity;
import com.cytalin.unificationmain.ui.registrat.RegistUserActivity;
import com.cytalin.unificationmain.ui.registrat.SchoolStudentRegistActivity;
import com.cytalin.unificationmain.ui.registrat.SetPasswordActivity;
import com.cytalin.unificationmain.ui.welcome.InitActivity;
import com.cytalin.unificationmain.ui.welcome.guide.GuidePageActivity;
import com.cytalin.instantmessage.base.utils.ShareInfo;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Jobs A5 to A7: registration and password recovery, from the login screen. */
public class RegistrationTest extends RegistrationTestBase {

    /** Opens the student registration from the login screen and fills every field but the code. */
    private SchoolStudentRegistActivity fillStudentForm(LoginActivity login, String mobile) {
        click(login, R.id.tv_regist);
        SchoolStudentRegistActivity regist = launch(awaitStarted());
        type(regist, R.id.et_regist_name, mobile);
        // Each type field opens a wheel dialog, and confirmWheel accepts the entry it shows first.
        click(regist, R.id.titleview_baoming_type);
        confirmWheel();
        click(regist, R.id.titleview_idcard_type);
        confirmWheel();
        type(regist, R.id.et_regist_idcard, "11010519491231002X");
        type(regist, R.id.et_regist_realname, "钱九");
        type(regist, R.id.et_join_company_pwd, "Zl123456");
        type(regist, R.id.et_join_company_queren_pwd, "Zl123456");
        // The agreement box is ticked last, and the code field is left for the caller to fill once
        // a code has been sent.
        click(regist, R.id.iv_agree);
        return regist;
    }

    private static void awaitToast(String text) {
        // Polls the latest toast, for refusals that come back from the server rather than from the
        // screen.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aStudentRegistersAndIsLoggedInWithTheNewAccount() {
        SchoolStudentRegistActivity regist = fillStudentForm(openLogin(), "13900000011");
        click(regist, R.id.tv_regist_sendcode);
        // sentCode waits until the server store has a code row for this mobile, so the send tap
        // above must come first.
        type(regist, R.id.et_regist_code, sentCode("13900000011"));
        click(regist, R.id.tv_regist_next);

        Intent next = awaitStarted();
        // A finished registration starts InitActivity and closes the form, and the new user row
        // stores the ID card number as its userName.
        assertEquals(InitActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(regist.isFinishing());
        JsonObject user = server.store().find("users", "mobile", "13900000011");
        assertEquals("钱九", Store.str(user, "realName"));
        assertEquals("11010519491231002X", Store.str(user, "userName"));
        launch(next);
        // Launching that InitActivity with the new login goes on to HomeActivity.
        assertEquals(HomeActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // Signed in as the new student: 我的 → 个人资料 shows that student.
        MyMenuActivity menu = launch(screen("MyMenuActivity"));
        // The menu itself is opened by its screen name through the app's intent builder.
        clickText(menu.findViewById(R.id.linear_user_info), "个人资料");
        MySettingActivity profile = launch(awaitStarted());
        // The phone label fills in only once the profile answer arrives, so it is polled before
        // the name is read.
        idleUntil(() -> "13900000011".equals(text(profile, R.id.tv_phone)));
        assertEquals("钱九", text(profile, R.id.tv_name));
    }

    @Test
    public void aWrongOrExpiredCodeIsRefused() throws Exception {
        SchoolStudentRegistActivity regist = fillStudentForm(openLogin(), "13900000012");
        click(regist, R.id.tv_regist_sendcode);
        String code = sentCode("13900000012");
        // Types a code that cannot equal the one that was sent, switching to the other fixed code
        // when the sent one happens to match the first.
        type(regist, R.id.et_regist_code, code.equals("000000") ? "111111" : "000000");
        click(regist, R.id.tv_regist_next);
        awaitToast("验证码不正确");

        // Setting expireTime to 0 on the stored code row makes it lapse, and the correct code is
        // then typed, so only the expiry can refuse it.
        server.store().find("validateCodes", "mobile", "13900000012").addProperty("expireTime", 0);
        type(regist, R.id.et_regist_code, code);
        Thread.sleep(1000);
        click(regist, R.id.tv_regist_next);
        awaitToast("验证码已过期，请重新获取");
        // Neither refusal creates a user, and the form stays open.
        assertNull(server.store().find("users", "mobile", "13900000012"));
        assertFalse(regist.isFinishing());
    }

    @Test
    public void aRegisteredMobileGetsNoCodeAndEmptyChoicesAreRefused() {
        LoginActivity login = openLogin();
        SchoolStudentRegistActivity regist = fillStudentForm(login, "13800000001");
        click(regist, R.id.tv_regist_sendcode);
        // A mobile already in the users table is refused, and no code row is stored for it.
        awaitToast("手机号已经注册");
        assertNull(server.store().find("validateCodes", "mobile", "13800000001"));
        // The send button shows its retry label again.
        assertEquals("重新获取验证码", text(regist, R.id.tv_regist_sendcode));

        // A second form is opened from the same login screen. With only the mobile and the
        // agreement filled, the toast names the first missing choice, the student registration
        // type.
        waitClickInterval();
        click(login, R.id.tv_regist);
        SchoolStudentRegistActivity empty = launch(awaitStarted());
        type(empty, R.id.et_regist_name, "13900000013");
        click(empty, R.id.iv_agree);
        click(empty, R.id.tv_regist_next);
        assertEquals("请选择学生报名类型", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withRegistrationClosedTheLinkShowsTheNotOpenPage() {
        // With the server's REGISTRY_OPEN value set to "0", the register link opens the help page
        // instead of the form.
        server.store().find("configValues", "configKey", "REGISTRY_OPEN").addProperty("configValue", "0");
        click(openLogin(), R.id.tv_regist);
        StudentRegistyHelpActivity help = launch(awaitStarted());
        assertTrue(texts(help.getWindow().getDecorView()).contains("暂未开放"));
    }

    @Test
    public void aForgottenPasswordIsResetAndTheNewOneLogsIn() {
        LoginActivity login = openLogin();
        click(login, R.id.tv_forget);
        RegistNextActivity find = launch(awaitStarted());
        assertEquals("找回账号密码", text(find, R.id.tv_title_regist));
        // The forgot link opens RegistNextActivity with the recovery title and the next-step row
        // hidden.
        assertEquals(View.GONE, find.findViewById(R.id.linear_next_step).getVisibility());
        type(find, R.id.et_regist_name, "13800000002");
        click(find, R.id.tv_regist_sendcode);
        type(find, R.id.et_regist_code, sentCode("13800000002"));
        click(find, R.id.tv_regist_next);

        // After the checked code, the new password is set on SetPasswordActivity, and finishing it
        // also closes the recovery screen.
        SetPasswordActivity set = launch(awaitStarted());
        type(set, R.id.et_pwd, "New12345");
        type(set, R.id.et_queren_pwd, "New12345");
        click(set, R.id.tv_set_pwd);
        idleUntil(set::isFinishing);
        assertTrue(find.isFinishing());

        // The login screen opened at the start is still there, and it takes the reset password for
        // the account of that mobile.
        submitLogin(login, "lisi", "New12345");
        assertEquals(InitActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void recoveryNeedsAKnownMobileAndACheckedCode() {
        click(openLogin(), R.id.tv_forget);
        RegistNextActivity find = launch(awaitStarted());
        type(find, R.id.et_regist_name, "13900000099");
        click(find, R.id.tv_regist_sendcode);
        // An unknown mobile is refused by the server, and no code is sent.
        awaitToast("手机号不存在");

        // SetPasswordActivity is opened directly with a mobile extra, without any code having been
        // checked.
        Intent intent = screen("SetPasswordActivity").putExtra("mobile", "13800000002");
        SetPasswordActivity set = launch(intent);
        type(set, R.id.et_pwd, "abcdefgh");
        click(set, R.id.tv_set_pwd);
        // A letters-only password and then a differing confirmation are both refused on the
        // screen, and each toast is read at once.
        assertEquals("设置密码 (密码需为8-20位字母和数字或符号的组合)", ShadowToast.getTextOfLatestToast());
        type(set, R.id.et_pwd, "New12345");
        type(set, R.id.et_queren_pwd, "New12346");
        waitClickInterval();
        click(set, R.id.tv_set_pwd);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(set, R.id.et_queren_pwd, "New12345");
        waitClickInterval();
        click(set, R.id.tv_set_pwd);
        // The valid submit has no visible effect to wait for, so the looper runs for a second. The
        // screen is then still open and the old password is still stored.
        idleFor(1000);
        assertFalse(set.isFinishing());
        assertEquals("Abc12345", Store.str(server.store().find("users", "mobile", "13800000002"), "password"));
    }

    @Test
    public void theStepwiseRegistrationStoresTheProfileOfTheCheckedMobile() {
        LoginActivity login = openLogin();
        // Nothing in the app opens the registration branch of this screen: it is started as its entry.
        RegistNextActivity next = launch(screen("RegistNextActivity")
                .putExtra("nextTitle", "注册").putExtra("registType", "regist_personal"));
        // These extras make the screen show the next-step row, unlike the recovery entry.
        assertEquals(View.VISIBLE, next.findViewById(R.id.linear_next_step).getVisibility());
        type(next, R.id.et_regist_name, "13900000021");
        click(next, R.id.tv_regist_sendcode);
        type(next, R.id.et_regist_code, sentCode("13900000021"));
        click(next, R.id.tv_regist_next);

        RegistUserActivity user = launch(awaitStarted());
        // The checked mobile is carried into RegistUserActivity's phone field.
        assertEquals("13900000021", text(user, R.id.et_join_company_user_phone));
        type(user, R.id.et_real_name, "周八");
        click(user, R.id.tv_join_company);
        // A submit without an account name is refused with a toast.
        assertEquals("请设置账号", ShadowToast.getTextOfLatestToast());
        type(user, R.id.et_join_company_user_login_account, "zhouba");
        click(user, R.id.linear_user_sex_man);
        waitClickInterval();
        click(user, R.id.tv_join_company);

        // Both the profile step and the code step finish once the server has stored the row.
        idleUntil(() -> user.isFinishing() && next.isFinishing());
        JsonObject row = server.store().find("users", "mobile", "13900000021");
        assertEquals("zhouba", Store.str(row, "userName"));
        assertEquals("周八", Store.str(row, "realName"));
        // Choosing the man row stores sex as "1".
        assertEquals("1", Store.str(row, "sex"));
        // The steps give the login screen the mobile; no password was set on the way.
        assertEquals("13900000021", text(login, R.id.et_name_login));
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoggedInUserCompletesTheProfile() {
        loginAs("wangwu", "Abc12345");
        RegistUserActivity profile = launch(screen("RegistUserActivity"));
        // For a logged-in user the screen loads the current profile. The real name arrives from
        // the server and is polled for before the account and mobile fields are read.
        idleUntil(() -> text(profile, R.id.et_real_name).equals("王五"));
        assertEquals("wangwu", text(profile, R.id.et_join_company_user_login_account));
        assertEquals("13800000003", text(profile, R.id.et_join_company_user_phone));
        click(profile, R.id.linear_expand_more_info);
        // The expand row reveals the optional fields, the nickname and the address.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.linear_more_info).getVisibility());
        type(profile, R.id.et_user_nick_name, "小五");
        type(profile, R.id.et_address, "天河区");
        click(profile, R.id.tv_join_company);

        idleUntil(profile::isFinishing);
        // The optional fields are stored on the row of user U1003, the account logged in above.
        JsonObject row = server.store().find("users", "userId", "U1003");
        assertEquals("小五", Store.str(row, "nickName"));
        assertEquals("天河区", Store.str(row, "currentAddress"));
    }

    @Test
    public void theGuideEndsOnTheLoginScreenAndIsNotShownAgain() {
        // Nothing in the app opens the guide: it is started as its entry.
        GuidePageActivity guide = launch(screen("GuidePageActivity"));
        ViewPager pages = guide.findViewById(R.id.viewpager);
        // The guide has three pages, and the start button is on the last one, at index 2.
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        clickText(pages, "立即体验");
        // The button starts the login screen, closes the guide and sets the no_show_guide
        // preference flag.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertTrue(ShareInfo.newInstance(guide).getBoolean("no_show_guide"));
    }
}
