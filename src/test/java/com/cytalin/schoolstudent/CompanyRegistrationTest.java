/*
 * Walks U1003, who belongs to no company, through finding and joining a company, registering a new
 * one, and viewing join applications. It checks both the screens and what the server's store holds
 * afterwards. Most tests log in through loginWangwu, which also keeps the HomeActivity in the home
 * field for views built later; the guest test sets home itself. Screens are chained by launching
 * the intent each click started via awaitStarted, so a click that starts nothing fails the test.
 * Server records are read back through application and the store's find and where lookups.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cytalin.commonunification.activity.PickIndustryActivity;
import com.cytalin.commonunification.activity.PickLocationActivity;
import com.cytalin.commonunification.activity.PickShequJiedaoActivity;
import com.cytalin.commonunification.view.HomeNoCompanyView;
import com.cytalin.commonunification.view.NoCompanyView;
import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationappmodule.ui.appmarket.activity.CreateCompanyHelpActivity;
import com.cytalin.unificationmain.ui.home.HomeActivity;
import com.cytalin.unificationmain.ui.registrat.ApplyCompanyListActivity;
import com.cytalin.unificationmain.ui.registrat.ApplyJoinCompanyStatusActivity;
import com.cytalin.unificationmain.ui.registrat.JoinCompanySearchCompanyActivity;
import com.cytalin.unificationmain.ui.registrat.RegistCompanyActivity;
import com.cytalin.unificationmain.ui.registrat.RegistCompanySuccessActivity;
import com.cytalin.unificationmain.ui.registrat.RegistJoinCompanyTypeActivity;
import com.cytalin.unificationmain.ui.registrat.RegistTypeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.Store;

/** Jobs A8 to A10: joining a company, registering one, and the join applications (as wangwu, in no company). */
public class CompanyRegistrationTest extends RegistrationTestBase {

    /**
     * The logged-in home activity, used as the context for views built in a test and for reading
     * ShareInfo. It is set by loginWangwu or directly by the guest test.
     */
    private HomeActivity home;

    private HomeActivity loginWangwu() {
        return home = loginAs("wangwu", "Abc12345");
    }

    /**
     * Returns U1003's join application for the given company, or null if there is none. If several
     * match, the first in store order wins.
     */
    private JsonObject application(String enterpriseId) {
        for (JsonObject a : server.store().where("joinApplies", "userId", "U1003")) {
            if (enterpriseId.equals(Store.str(a, "enterpriseId"))) return a;
        }
        return null;
    }

    @Test
    public void aCompanyIsFoundByNameOrCodeAndJoined() {
        loginWangwu();
        // Nothing in the app opens the join choices: the screen is started as its entry.
        RegistJoinCompanyTypeActivity type = launch(screen("RegistJoinCompanyTypeActivity"));
        click(type, R.id.linear_join_company_by_name);
        JoinCompanySearchCompanyActivity search = launch(awaitStarted());

        type(search, R.id.et_search_company, "天河科技");
        // A partial name gives no match: half a second later the company panel is still hidden.
        idleFor(500);
        assertEquals(View.GONE, search.findViewById(R.id.linear_search_company_info).getVisibility());
        type(search, R.id.et_search_company, "天河科技创新有限公司");
        idleUntil(() -> search.findViewById(R.id.linear_search_company_info).getVisibility() == View.VISIBLE);
        // KJ0002 is the registry code shown for the company that was matched.
        assertEquals("KJ0002", text(search, R.id.tv_company_code));

        // Switching the tab to code search changes the hint, and the same box then looks companies
        // up by registry code.
        clickText(search.findViewById(R.id.tab_join_company_by_type), "按单位码");
        assertEquals("搜索单位码", ((android.widget.TextView) search.findViewById(R.id.et_search_company)).getHint().toString());
        type(search, R.id.et_search_company, "SQ0001");
        idleUntil(() -> "阳光社区居委会".equals(text(search, R.id.tv_company_name)));
        click(search, R.id.linear_apply_join_company);

        // Applying opens the status screen and finishes the search screen.
        ApplyJoinCompanyStatusActivity status = launch(awaitStarted());
        assertTrue(search.isFinishing());
        assertEquals("等待单位审核...", text(status, R.id.tv_apply_status));
        assertEquals("阳光社区居委会", text(status, R.id.tv_7));
        assertEquals("王五", text(status, R.id.tv_2));
        // The new application is stored with applyStatus 1, the state the status screen shows as
        // waiting for review.
        assertEquals("1", Store.str(application("E3101"), "applyStatus"));
    }

    @Test
    public void aSecondApplicationWhileOneIsPendingIsRefused() {
        loginWangwu();
        // The first application is sent and its status screen launched, so a pending one exists
        // before the second try.
        JoinCompanySearchCompanyActivity search = launch(screen("JoinCompanySearchCompanyActivity"));
        type(search, R.id.et_search_company, "滨江街道办事处");
        idleUntil(() -> search.findViewById(R.id.linear_search_company_info).getVisibility() == View.VISIBLE);
        click(search, R.id.linear_apply_join_company);
        launch(awaitStarted());
        JoinCompanySearchCompanyActivity again = launch(screen("JoinCompanySearchCompanyActivity"));
        type(again, R.id.et_search_company, "滨江街道办事处");
        idleUntil(() -> again.findViewById(R.id.linear_search_company_info).getVisibility() == View.VISIBLE);
        click(again, R.id.linear_apply_join_company);
        // The second apply starts nothing and leaves the screen open. The count of 2 is U1003's
        // earlier rejected application plus the pending one just made.
        idleFor(1000);
        assertNull(nextStarted());
        assertFalse(again.isFinishing());
        assertEquals(2, server.store().where("joinApplies", "userId", "U1003").size());
    }

    @Test
    public void theCompanyPickerSearchesAndReturnsTheCompanyBeforeLogin() {
        // The registration steps pick the company before anyone is logged in.
        openLogin();
        PickShequJiedaoActivity pick = launch(screen("PickShequJiedaoActivity"));
        ListView list = pick.findViewById(R.id.listview_location);
        // The typed text filters the list down to one company, and picking it returns at once.
        type(pick, R.id.et_search_record, "社区");
        pickItem(list, "阳光社区居委会");
        assertEquals(1, list.getAdapter().getCount());

        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The result carries the picked company under curOrgan, with the test server's base URL as
        // its gateway.
        DictEntity company = (DictEntity) shadowOf(pick).getResultIntent().getSerializableExtra("curOrgan");
        assertEquals("E3101", company.getEnterpriseId());
        assertEquals(server.baseUrl(), company.getDomainGatewayUrl());
    }

    @Test
    public void theGuestSwitchOpensACompanyWithAGuestToken() {
        home = loginAs("zhangsan", "Abc12345");
        String ownToken = ShareInfo.newInstance(home).getString("token");
        // The controller is kept so the picker can be taken through its lifecycle again after the
        // company opens. The operType extra selects the guest switch.
        ActivityController<PickShequJiedaoActivity> picker = Robolectric.buildActivity(PickShequJiedaoActivity.class,
                screen("PickShequJiedaoActivity").putExtra("operType", "join_tmp_company")).setup();
        PickShequJiedaoActivity pick = picker.get();
        type(pick, R.id.et_search_record, "天河科技");
        pickItem(pick.findViewById(R.id.listview_location), "天河科技创新有限公司");

        // Picking a company starts its screen with a guest identity that has an empty identity id.
        // That identity's token also becomes the current ShareInfo token.
        Intent company = awaitStarted();
        DbIdentityEntity identity = (DbIdentityEntity) company.getSerializableExtra("identityEntity");
        assertEquals("", identity.getIdentityId());
        assertEquals("E3102", identity.getEnterpriseId());
        assertEquals("E3102", ((DictEntity) company.getSerializableExtra("company")).getEnterpriseId());
        assertEquals(identity.getUserToken(), ShareInfo.newInstance(home).getString("token"));
        // The server session for the guest token is bound to E3102.
        JsonObject session = server.store().find("sessions", "token", identity.getUserToken());
        assertEquals("E3102", Store.str(session, "enterpriseId"));
        // Back on the picker, the user's own identity token is used again.
        picker.pause().stop().restart().start().resume();
        assertEquals(ownToken, ShareInfo.newInstance(home).getString("token"));
    }

    @Test
    public void aCompanyIsRegisteredWithItsIndustryAndLocation() {
        loginWangwu();
        // Login calls made from here on are collected in logins, so the final login's password can
        // be checked.
        List<Object> logins = caught("login_api");
        // Nothing in the app opens the registration choices: the screen is started as its entry.
        RegistTypeActivity types = launch(screen("RegistTypeActivity").putExtra("mobile", "13800000003"));
        click(types, R.id.linear_regist_company);
        RegistCompanyActivity regist = launch(awaitStarted());
        type(regist, R.id.et_regist_company_name, "王五工作室");

        click(regist, R.id.titleview_industry_category);
        PickIndustryActivity industry = launch(awaitStarted());
        pickItem(industry.findViewById(R.id.listview_industry1), "信息技术服务业");
        pickItem(industry.findViewById(R.id.listview_industry2), "软件和信息技术服务");
        // right_text confirms the two-level industry choice and closes the picker.
        click(industry, R.id.right_text);
        assertTrue(industry.isFinishing());
        // The field label joins the first-level and second-level names with no separator.
        assertEquals("信息技术服务业软件和信息技术服务", regist.<com.cytalin.unificationmanagement.library.customview.titleleftview.NewTitleLeftView>findViewById(R.id.titleview_industry_category).getSelectType().getLabelName());

        click(regist, R.id.titleview_location);
        PickLocationActivity location = launch(awaitStarted());
        ListView places = location.findViewById(R.id.listview_location);
        pickItem(places, "广东省");
        pickItem(places, "深圳市");
        pickItem(places, "南山区");
        // The location picker finishes by itself once the third level is picked, so no confirm
        // step is needed.
        idleUntil(location::isFinishing);
        assertTrue(texts(regist.getWindow().getDecorView()).contains("广东省深圳市南山区"));

        click(regist, R.id.tv_regist_company);
        RegistCompanySuccessActivity success = launch(awaitStarted());
        JsonObject company = server.store().find("enterprises", "enterpriseName", "王五工作室");
        // The success screen shows the registry code the server gave the new company.
        assertEquals(Store.str(company, "registryCode"), text(success, R.id.tv_company_code));
        assertEquals("王五工作室", text(success, R.id.tv_company_name));
        // The picked location and industry are stored as codes, in district and industryCategory2.
        assertEquals("440305", Store.str(company, "district"));
        assertEquals("I65", Store.str(company, "industryCategory2"));
        JsonObject user = server.store().find("users", "userId", "U1003");
        // Registering makes the new company's identity the user's current identity.
        assertEquals(Store.str(server.store().find("identities", "enterpriseId", Store.str(company, "enterpriseId")), "identityId"),
                Store.str(user, "currentIdentityId"));

        // The login button finishes the screen and logs in again with the password typed at the
        // first login.
        click(success, R.id.tv_regist_login);
        assertTrue(success.isFinishing());
        assertEquals("Abc12345", ((Map<?, ?>) logins.get(0)).get("password"));
    }

    @Test
    public void aCompanyNeedsANewNameAndThePickerGoesBackALevel() {
        loginWangwu();
        RegistCompanyActivity regist = launch(screen("RegistCompanyActivity"));
        // An empty name is reported first. Once a name is typed, the next missing field, the
        // industry, is reported.
        click(regist, R.id.tv_regist_company);
        idleUntil(() -> "请输入单位名称".equals(ShadowToast.getTextOfLatestToast()));
        type(regist, R.id.et_regist_company_name, "滨江街道办事处");
        // waitClickInterval lets enough time pass that the second click on the same button is
        // handled.
        waitClickInterval();
        click(regist, R.id.tv_regist_company);
        idleUntil(() -> "请选择所属行业".equals(ShadowToast.getTextOfLatestToast()));

        PickLocationActivity location = launch(screen("PickLocationActivity"));
        ListView places = location.findViewById(R.id.listview_location);
        // Picking a province that has subdivisions moves the list one level down. Back returns to
        // the province list and keeps the picker open; only back at the top level finishes it.
        pickItem(places, "北京市");
        idleUntil(() -> position(places, "北京城区") >= 0);
        click(location, R.id.linear_back);
        idleUntil(() -> position(places, "广东省") >= 0);
        assertFalse(location.isFinishing());
        waitClickInterval();
        click(location, R.id.linear_back);
        assertTrue(location.isFinishing());
    }

    @Test
    public void myApplicationsOpenTheirStatus() {
        loginWangwu();
        ApplyCompanyListActivity list = launch(screen("ApplyCompanyListActivity"));
        ListView rows = list.findViewById(R.id.listview_apply_company);
        // U1003 has exactly one application in the store, and it was rejected.
        idleUntil(() -> rows.getAdapter().getCount() == 1);
        List<String> row = texts(rows.getAdapter().getView(0, null, rows));
        assertTrue(row.contains("滨江街道办事处"));
        assertTrue(row.contains("广东省深圳市南山区"));
        pickItem(rows, "滨江街道办事处");

        ApplyJoinCompanyStatusActivity status = launch(awaitStarted());
        assertEquals("审核未通过", text(status, R.id.tv_apply_status));
        assertEquals("王五", text(status, R.id.tv_2));
        assertEquals("滨江街道办事处", text(status, R.id.tv_7));
    }

    @Test
    public void theNoCompanyViewsShowPendingApplicationsAndOpenTheirScreens() {
        loginWangwu();
        // The stored application is set to pending (1) before the view is built, so the home view
        // shows the applying section.
        server.store().where("joinApplies", "userId", "U1003").get(0).addProperty("applyStatus", "1");
        HomeNoCompanyView homeView = new HomeNoCompanyView(home);
        View applying = homeView.findViewById(R.id.linear_apply);
        idleUntil(() -> applying.getVisibility() == View.VISIBLE);
        ListView rows = homeView.findViewById(R.id.listview_applying_company);
        // A row shows, in order, the company name, the apply time and the organisation text.
        assertEquals(Arrays.asList("滨江街道办事处", "2024-03-01 09:30", "暂无机构"), texts(rows.getAdapter().getView(0, null, rows)));

        homeView.findViewById(R.id.linear_company_help).performClick();
        CreateCompanyHelpActivity help = launch(awaitStarted());
        click(help, R.id.tv_back);
        assertTrue(help.isFinishing());

        homeView.findViewById(R.id.linear_join_company).performClick();
        // Joining asks for confirmation in a dialog, and confirming starts a screen.
        clickText(shownDialog().getWindow().getDecorView(), "确定");
        assertTrue(nextStarted() != null);

        NoCompanyView view = new NoCompanyView(home);
        view.findViewById(R.id.create_company).performClick();
        Intent create = nextStarted();
        // NoCompanyView passes the user's mobile number on to the registration screen.
        assertEquals(RegistCompanyActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("13800000003", create.getStringExtra("mobile"));
        view.findViewById(R.id.linear_apply_list).performClick();
        assertEquals(ApplyCompanyListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
