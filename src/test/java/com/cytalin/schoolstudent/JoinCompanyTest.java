/*
 * Covers joining a company as a logged-in user and the join step reached during registration. In
 * the first test, the user opens the join screen by route name and picks a company through the
 * picker activity. The user then waits for the post list loaded from the server, chooses an organ
 * on a web page dialog, and submits; the server's join application row is then checked. The second
 * test registers a new number and skips the join step after choosing a company. It checks that the
 * success page marks three skipped steps and that going to login finishes every registration
 * screen.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cytalin.commonunification.activity.PickShequJiedaoActivity;
import com.cytalin.unificationmain.ui.login.LoginActivity;
import com.cytalin.unificationmain.ui.registrat.RegistNextActivity;
import com.cytalin.unificationmain.ui.registrat.RegistSuccessActivity;
import com.cytalin.unificationmain.ui.registrat.RegistUserActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/**
 * Job A8 and the join step of A7: RegistUserAddInFoActivity with the company picker, the post list
 * and the organ page. The screen is in the build once CommonWebViewDialog is (RegisterHandler).
 */
public class JoinCompanyTest extends RegistrationTestBase {


    /** Taps the company row, picks the company in the picker and hands the pick back. */
    private static void pickCompany(Activity join, String search, String name) {
        // The company row starts the picker; the intent captured here is later used to deliver the
        // picker's result to the join screen.
        click(join, R.id.titleview_company);
        Intent pickIntent = awaitStarted();
        PickShequJiedaoActivity pick = launch(pickIntent);
        type(pick, R.id.et_search_record, search);
        pickItem(pick.findViewById(R.id.listview_location), name);
        // receiveResult hands the picker's result code and intent to the join screen as if the
        // picker had returned, matched by the captured intent.
        shadowOf(join).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
    }

    @Test
    public void aUserJoinsACompanyWithAPostAndAnOrgan() {
        loginAs("wangwu", "Abc12345");
        Activity join = launch(screen("RegistUserAddInFoActivity"));
        // For a logged-in user the next (skip) button is hidden; the registration flow in the
        // second test shows and uses it.
        assertEquals(View.GONE, join.findViewById(R.id.tv_join_next).getVisibility());
        pickCompany(join, "天河科技", "天河科技创新有限公司");

        RecyclerView posts = join.findViewById(R.id.recyclerview_post);
        // Picking a company loads its post list; three posts are expected for this company.
        idleUntil(() -> posts.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, join.findViewById(R.id.linear_post_and_address).getVisibility());
        click(join, R.id.tv_join_company);
        // Submitting with a post but no organ is refused with a toast.
        assertEquals("请选择机构", ShadowToast.getTextOfLatestToast());

        // The organ is chosen on the local H5 page, which answers through the bridge's "back".
        click(join, R.id.titleview_address);
        BridgeWebView page = shownDialog().findViewById(R.id.apply_card_info);
        // callJavaHandler calls the page's registered "back" handler directly with the JSON the
        // page would send, so no script needs to run.
        page.callJavaHandler("back", "{\"data\":{\"organId\":\"O5101\",\"organNames\":\"研发部\"}}", null);
        idleUntil(() -> texts(join.getWindow().getDecorView()).contains("研发部"));
        waitClickInterval();
        click(join, R.id.tv_join_company);
        idleUntil(() -> shownDialog() != null && texts(shownDialog().getWindow().getDecorView()).contains("申请已提交,等待单位审核..."));
        clickText(shownDialog().getWindow().getDecorView(), "确定");
        assertTrue(join.isFinishing());

        // The application is found by the chosen company's enterprise id. Its organ id comes from
        // the bridge call and its post name from the post list.
        JsonObject application = server.store().where("joinApplies", "enterpriseId", "E3102").get(0);
        assertEquals("U1003", Store.str(application, "userId"));
        assertEquals("O5101", Store.str(application, "organId"));
        assertEquals("研发工程师", Store.str(application, "userPostName"));
        assertEquals("1", Store.str(application, "applyStatus"));
    }

    @Test
    public void theStepsSkippedShowOnTheSuccessPage() {
        LoginActivity login = openLogin();
        // registType selects the personal registration path.
        RegistNextActivity next = launch(screen("RegistNextActivity").putExtra("registType", "regist_personal"));
        type(next, R.id.et_regist_name, "13900000031");
        click(next, R.id.tv_regist_sendcode);
        // sentCode reads the code sent to this number.
        type(next, R.id.et_regist_code, sentCode("13900000031"));
        click(next, R.id.tv_regist_next);
        RegistUserActivity user = launch(awaitStarted());
        click(user, R.id.tv_join_next);

        Activity join = launch(awaitStarted());
        // Reached from registration, the join screen shows its step bar.
        assertEquals(View.VISIBLE, join.findViewById(R.id.linear_step).getVisibility());
        pickCompany(join, "社区", "阳光社区居委会");
        assertEquals(View.VISIBLE, join.findViewById(R.id.linear_post_and_address).getVisibility());
        // Skipping after choosing a company, without submitting, leads to the success page.
        click(join, R.id.tv_join_next);

        RegistSuccessActivity success = launch(awaitStarted());
        assertEquals("已跳过", text(success, R.id.tv_2));
        assertEquals("已跳过", text(success, R.id.tv_3));
        assertEquals("已跳过", text(success, R.id.tv_4));
        click(success, R.id.tv_regist_login);
        // Going to login finishes all four registration screens, and the login screen opened at
        // the start shows the new number.
        assertTrue(success.isFinishing() && join.isFinishing() && user.isFinishing() && next.isFinishing());
        assertEquals("13900000031", text(login, R.id.et_name_login));
    }
}
