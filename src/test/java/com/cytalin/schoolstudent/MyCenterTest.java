/*
 * Tests the discover tab and the to-do-by-company screen. The discover page loads units and
 * services; after the unit list is opened, the app holds the personal token, and a pull reloads
 * the page with personal modules. A scanned user code reaches the capture screen through a system
 * property and must open that user's profile. The to-do screen is pulled and must end its refresh,
 * leaving one row per unit.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.zxing.activity.CaptureActivity;
import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.unificationmain.ui.home.HomeActivity;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.ui.mycenter.activity.MyCenterActivity;
import com.cytalin.unificationappmodule.ui.mycenter.activity.MyCenterTaskByCompanyActivity;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Job A48: the discover page (发现 tab): ads, units and services, and the QR scan. */
public class MyCenterTest extends AppAreaTestBase {

    @Test
    public void theDiscoverPageShowsUnitsAndThenThePersonalServices() {
        MyCenterActivity discover = openTab(loginAs("zhangsan", "Abc12345"), "发现");
        View root = discover.getWindow().getDecorView();
        // The unit and service texts arrive in separate loads, so each is awaited before the full
        // set is checked.
        waitForText(root, "我的单位");
        waitForText(root, "水电缴费");
        assertTrue(texts(root).containsAll(Arrays.asList("发现", "校园服务", "生活服务", "水电缴费", "我的待办", "业务办理")));
        clickText(root, "我的单位");
        ListView units = root.findViewById(R.id.listview_company);
        idleUntil(() -> rows(units).equals(Arrays.asList("示范中学")));

        // Back on the screen it acts as the person: a pull shows the personal modules.
        DbUser user = DbUserService.getInstance(discover, DbUser.class).getUser("zhangsan", "Abc12345");
        // Compares the shared-info token with the personalToken of the user stored locally.
        assertEquals(user.getPersonalToken(), ShareInfo.newInstance(discover).getString("token"));
        pullDown(discover.findViewById(R.id.scrollView));
        waitForText(root, "常用服务");
        // After the pull, the business module's text is gone while the personal ones are present.
        assertFalse(texts(root).contains("业务办理"));
        assertTrue(texts(root).containsAll(Arrays.asList("问卷调查", "我的单位")));
    }

    @Test
    public void aScannedUserCodeOpensThatUsersProfile() {
        HomeActivity home = loginAs("zhangsan", "Abc12345");
        // Opened first because, per its comment, this tab is the one that handles the scanned
        // code.
        openTab(home, "消息"); // the tab that acts on a scanned code (get_capture_code)
        MyCenterActivity discover = openTab(home, "发现");
        discover.findViewById(R.id.right_icon).performClick();
        // The right icon opens a popup window whose content holds the option list.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tapRow((ListView) pop.findViewById(R.id.list_option), "扫一扫");
        Intent capture = opened("CaptureActivity");

        // The scanned code is supplied through this system property before launch; clearing it in
        // finally keeps it from reaching later tests.
        System.setProperty(CaptureActivity.CODE_PROPERTY, "{\"userId\":\"U1002\",\"id\":\"I2002\",\"type\":\"friend\"}");
        try {
            launch(capture);
        } finally {
            System.clearProperty(CaptureActivity.CODE_PROPERTY);
        }
        Intent profile = opened("UserProfileFromRegistryActivity");
        assertEquals("I2002", profile.getStringExtra("identityId"));
        assertEquals("U1002", profile.getStringExtra("userId"));
    }

    @Test
    public void theToDoScreenByCompanyEndsItsRefreshWhenEveryUnitHasAnswered() {
        loginAs("zhangsan", "Abc12345");
        MyCenterTaskByCompanyActivity todo = launch(new Intent(RuntimeEnvironment.getApplication(), MyCenterTaskByCompanyActivity.class));
        View root = todo.getWindow().getDecorView();
        waitForText(root, "示范中学");
        PullToRefreshScrollView scroll = todo.findViewById(R.id.scrollview_mycenter_task);
        pullDown(scroll);
        // mRefreshing is read by reflection: true right after the pull, and the wait below lasts
        // until it turns false.
        assertTrue(ReflectionHelpers.<Boolean>getField(scroll, "mRefreshing"));
        idleUntil(() -> !ReflectionHelpers.<Boolean>getField(scroll, "mRefreshing"));
        // the reload replaces the list: still one row per unit
        ListView units = todo.findViewById(R.id.listview_company_task);
        // The row text joins the unit name and a count; a single row shows the reload did not
        // append a second copy.
        assertEquals(Arrays.asList("示范中学 5"), rows(units));
    }
}
