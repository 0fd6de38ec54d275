/*
 * Tests the my-apps screens. grid() waits until the adapter holds four cells: three apps plus a
 * trailing add cell with empty text. cell() builds each cell from the adapter to find one by its
 * text. A tap is judged by the route of the activity it opens: a native screen, a local H5 bundle
 * page, or the server's H5 address once the bundle folder is deleted. Removal goes through long
 * press, delete icon and a confirming dialog, and is checked in the server's table. The last test
 * counts the home-refresh events posted over the list screen's life.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.cytalin.unificationapilibrary.application.entity.AppEntity;
import com.cytalin.unificationmanagement.library.customview.pulltorefresh.PullToRefreshGridView;
import com.cytalin.unificationroot.event.EventBusObject;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import org.robolectric.android.controller.ActivityController;
import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Job A45: my apps — open each by its route, delete one, add from the market. */
public class MyAppsTest extends AppAreaTestBase {

    private static GridView grid(Activity screen) {
        // The view is a pull-to-refresh wrapper; the adapter is on the grid inside it.
        GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.grid_myapp)).getRefreshableView();
        idleUntil(() -> grid.getAdapter().getCount() == 4);
        return grid;
    }

    private static View cell(GridView grid, String app) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Cells are built afresh from the adapter rather than read from laid-out children, so
            // a cell is found whether or not it is on screen.
            View cell = grid.getAdapter().getView(i, null, grid);
            if (texts(cell).contains(app)) return cell;
        }
        throw new AssertionError(app);
    }

    private static void tap(GridView grid, String app) {
        // Waits out the click interval before each tap so taps in a row each register.
        waitClickInterval();
        cell(grid, app).performClick();
    }

    @Test
    public void myAppsOpenByTheirRoute() {
        loginAs("zhangsan", "Abc12345");
        Activity manager = launch(screen("MyAppManagerActivity"));
        GridView grid = grid(manager);
        assertEquals(Arrays.asList("考勤打卡", "工作板", "通知公告", ""), rows(grid));

        tap(grid, "考勤打卡");
        opened("KaoQinHostActivity");
        tap(grid, "工作板");
        assertEquals("1", opened("BoardMainActivity").getStringExtra("actionBarStyle"));
        // The notice app has its bundle on the device (fetched at start): the local page opens.
        tap(grid, "通知公告");
        Intent web = opened("MyWebViewActivity");
        File bundle = new File(FileDownloadUtils.getDefaultSaveRootPath(), "localhtml/notice/H5-notice-1");
        // With the bundle folder present, the URL is a file URL to index.html inside that folder,
        // and the native action bar is turned off with "0".
        assertEquals("file:///" + bundle.getPath() + "/index.html", web.getStringExtra("url"));
        assertEquals("0", web.getStringExtra("showNativeActionbar"));
        assertEquals("A5003", ((AppEntity) web.getSerializableExtra("appEntity")).getApplicationId());
        // The last cell adds apps from the market.
        waitClickInterval();
        // Position 3 is the trailing add cell, whose text is empty.
        grid.getAdapter().getView(3, null, grid).performClick();
        opened("AppMarketActivity");
    }

    @Test
    public void withoutItsBundleFolderAnH5AppOpensItsAddress() {
        loginAs("zhangsan", "Abc12345");
        File bundle = new File(FileDownloadUtils.getDefaultSaveRootPath(), "localhtml/notice/H5-notice-1");
        assertTrue(bundle.isDirectory());
        // Deleting the unpacked folder makes the app fall back to the server's H5 address.
        com.cytalin.instantmessage.base.utils.FileUtils.deleteFolderFile(bundle.getPath(), true);
        GridView grid = grid(launch(screen("MyAppManagerActivity")));
        tap(grid, "通知公告");
        assertEquals(server.baseUrl() + "/h5/notice/index.html", opened("MyWebViewActivity").getStringExtra("url"));
    }

    @Test
    public void aLongPressLetsTheUserRemoveAnApp() {
        loginAs("zhangsan", "Abc12345");
        Activity manager = launch(screen("MyAppManagerActivity"));
        GridView grid = grid(manager);
        cell(grid, "工作板").performLongClick();
        // A long press on one app turns on the delete icon of other cells too, checked here on a
        // different cell.
        assertEquals(View.VISIBLE, cell(grid, "考勤打卡").findViewById(R.id.iv_app_icon_del).getVisibility());

        cell(grid, "工作板").findViewById(R.id.iv_app_icon_del).performClick();
        clickText(shownDialog().getWindow().getDecorView(), "确定");
        idleUntil(() -> grid.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("考勤打卡", "通知公告", ""), rows(grid));
        // The removed app must also be gone from the server's table, looked up by its market
        // application id.
        assertEquals(0, server.store().where("myApps", "marketApplicationId", "M5002").size());
    }

    @Test
    public void theMyAppsListAddsFromTheMarketAndRefreshesTheHomePage() {
        loginAs("zhangsan", "Abc12345");
        List<EventBusObject> refreshes = caught("manager_app_refresh_app_home");
        // Built through a controller so the test itself drives the screen through pause, stop and
        // destroy below.
        ActivityController<Activity> controller = controller(screen("MyAppListActivity").putExtra("actionBarStyle", "1"));
        Activity apps = controller.setup().get();
        assertEquals(View.VISIBLE, apps.findViewById(R.id.left_icon).getVisibility());
        grid(apps);
        waitClickInterval();
        apps.findViewById(R.id.iv_add).performClick();
        opened("AppMarketActivity");
        controller.pause().stop().destroy();
        // Exactly one home-refresh event is posted by the time the screen is destroyed after
        // opening the market.
        assertEquals(1, refreshes.size());
    }
}
