/*
 * Robolectric tests that log in against the stub server, open the home tab or a company's home
 * page, and check the texts shown and the screens each tap starts. Started screens are caught by
 * opened, which waits for the next started intent and checks its simple class name; only some of
 * them are then launched to inspect their page. The company tests share openCompany, which reaches
 * the company page through the street picker's search. The pull-down checks read the refresh
 * view's private mRefreshing flag by reflection.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalin.unificationappmodule.ui.appmarket.view.AppHomeAnnounceView;
import com.cytalin.unificationappmodule.ui.appmarket.view.HomeAdView4;
import com.cytalin.unificationmain.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Job A43 and A47: the home page (首页 tab), a company's home page, the community address book. */
public class AppHomeTest extends AppAreaTestBase {

    @Test
    public void theHomePageShowsTheCompanysModulesAndOpensThem() throws Exception {
        // Each waitForText idles until the text shows anywhere under the decor view. The three
        // waits let the modules load before containsAll checks them all at once.
        HomeActivity home = loginAs("zhangsan", "Abc12345");
        Activity page = openTab(home, "首页");
        View root = page.getWindow().getDecorView();
        waitForText(root, "期中考试安排通知");
        waitForText(root, "奖学金评定办法");
        waitForText(root, "图书馆");
        assertTrue(texts(root).containsAll(Arrays.asList("示范中学", "业务办理", "社区通讯录", "我的应用", "考勤打卡",
                "政策服务", "学生资助政策解读", "校园服务", "图书馆")));
        // The announcement bar comes first, whatever the order of the modules.
        ViewGroup modules = page.findViewById(R.id.linear_mybusiness_root);
        assertTrue(modules.getChildAt(0) instanceof AppHomeAnnounceView);

        // The announcement and its 更多 open their pages, behind the token the web screen appends.
        clickText(root, "期中考试安排通知");
        // The intent's URL is checked first, and only then is the intent launched so its page
        // content can be read.
        Intent detail = opened("MyWebViewActivity");
        assertEquals(server.baseUrl() + "/h5/notice/detail/B1", detail.getStringExtra("url"));
        assertTrue(loadedPage(launch(detail)).contains("期中考试于5月20日开始"));
        // The 更多 link is found inside the announcement view at index 0 rather than by its text.
        modules.getChildAt(0).findViewById(R.id.tv_announce_more).performClick();
        assertTrue(loadedPage(launch(opened("MyWebViewActivity"))).contains("清明节放假通知</a> 校办"));
        waitClickInterval();
        clickText(root, "社区通讯录");
        assertEquals(server.baseUrl() + "/erp/third/auth/addressbook/getAddressBookList",
                opened("ShequContactListActivity").getStringExtra("api_url"));
        waitClickInterval();
        clickText(root, "管理");
        assertEquals("1", opened("MyAppListActivity").getStringExtra("actionBarStyle"));
    }

    @Test
    public void withoutACompanyTheHomePageShowsHowToJoinOne() {
        // wangwu has no company, so the page shows the join prompt and hides the company layout.
        HomeActivity home = loginAs("wangwu", "Abc12345");
        Activity page = openTab(home, "首页");
        assertEquals("首页", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_company_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rel_has_company).getVisibility());
    }

    /** A company's home page as the guest switch of the street picker opens it. */
    private Activity openCompany() {
        loginAs("zhangsan", "Abc12345");
        Activity pick = launch(screen("PickShequJiedaoActivity").putExtra("operType", "join_tmp_company"));
        ((TextView) pick.findViewById(R.id.et_search_record)).setText("天河科技");
        // Typing into the search box is what fills listview_location, so the row is awaited before
        // it is tapped.
        ListView list = pick.findViewById(R.id.listview_location);
        idleUntil(() -> rows(list).contains("天河科技创新有限公司"));
        tapRow(list, "天河科技创新有限公司");
        return launch(opened("CompanyMainActivity"));
    }

    @Test
    public void aCompanysHomePageShowsThatCompanysContent() {
        Activity company = openCompany();
        View root = company.getWindow().getDecorView();
        waitForText(root, "企业服务");
        assertEquals("天河科技创新有限公司", ((TextView) company.findViewById(R.id.title)).getText().toString());
        assertTrue(texts(root).containsAll(Arrays.asList("园区通讯录", "暂无公告信息")));
        // Ad category types 3 to 8 are laid out without their entries.
        ViewGroup ads = company.findViewById(R.id.linear_ad_root);
        // Ads arrive after the page text, so the test waits for the first child before checking
        // its type.
        idleUntil(() -> ads.getChildCount() > 0);
        assertTrue(ads.getChildAt(0) instanceof HomeAdView4);
        assertEquals(Arrays.asList(), texts(ads));
        // a pull-down reloads the page and ends once its modules are back
        View pull = company.findViewById(R.id.scrollView);
        pullDown(pull);
        assertTrue(ReflectionHelpers.<Boolean>getField(pull, "mRefreshing"));
        // The flag is true right after the finger lifts and false once the reload finishes.
        idleUntil(() -> !ReflectionHelpers.<Boolean>getField(pull, "mRefreshing"));
    }

    @Test
    public void theAddressBookSearchesAndCalls() {
        Activity company = openCompany();
        View root = company.getWindow().getDecorView();
        waitForText(root, "园区通讯录");
        clickText(root, "园区通讯录");
        Activity book = launch(opened("ShequContactListActivity"));
        ListView list = ((com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshListView)
                book.findViewById(R.id.listview_contact)).getRefreshableView();
        // Waits for all three contacts before comparing the exact rows.
        idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("园区物业 02066660001", "园区保安室 02066660110", "园区食堂 13600002222"), rows(list));
        ((TextView) book.findViewById(R.id.et_search_record)).setText("1360");
        // No wait here: the filter is checked right after setText, so filtering has to follow the
        // text change synchronously.
        assertEquals(Arrays.asList("园区食堂 13600002222"), rows(list));
        // a pull-down reloads the contacts and keeps the search applied
        View pull = book.findViewById(R.id.listview_contact);
        pullDown(pull);
        assertTrue(ReflectionHelpers.<Boolean>getField(pull, "mRefreshing"));
        idleUntil(() -> !ReflectionHelpers.<Boolean>getField(pull, "mRefreshing"));
        // After the reload the list still shows only the filtered row.
        assertEquals(Arrays.asList("园区食堂 13600002222"), rows(list));
        tapRow(list, "园区食堂");
        // Tapping a row opens a dialog, and its 呼叫 button starts an intent with the tel: URI of
        // that row's number.
        clickText(shownDialog().getWindow().getDecorView(), "呼叫");
        assertEquals("tel:13600002222", awaitStarted().getDataString());
        ((TextView) book.findViewById(R.id.et_search_record)).setText("");
        // Clearing the search brings back all three rows.
        assertEquals(3, rows(list).size());
    }
}
