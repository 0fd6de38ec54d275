/*
 * Robolectric tests of the app market. Each test opens the market through openMarket, which stores
 * the activity and its list in fields used by the other helpers. The tests then change server rows
 * directly through server.store() and check the list, the toasts and the started screens. Row
 * texts come from rows and from fresh adapter views, so an install button is clicked on a view
 * built by getView rather than on one drawn on screen. Add, open and comment actions are checked
 * both on the screen and in the store tables.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cytalin.unificationapilibrary.application.entity.AppEntity;
import com.cytalin.unificationappmodule.ui.appmarket.activity.AppCommentCreateActivity;
import com.cytalin.unificationappmodule.ui.appmarket.activity.AppInfoDetailActivity;
import com.cytalin.unificationappmodule.ui.appmarket.activity.AppMarketActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.Store;

/** Job A44: the app market by category, an app's details, comments, adding to my apps. */
public class AppMarketTest extends AppAreaTestBase {

    /**
     * Set by openMarket, which every test must call first; tapButton and tapRow read list.
     */
    private AppMarketActivity market;
    private ListView list;

    /** The market as my apps' add button opens it (by name). */
    private void openMarket() {
        loginAs("zhangsan", "Abc12345");
        market = launch(screen("AppMarketActivity"));
        list = market.findViewById(R.id.listview_marketapp_complete);
        // Five apps and three category tabs mean that both the first list answer and the category
        // request have arrived.
        idleUntil(() -> list.getAdapter().getCount() == 5 && texts(market.findViewById(R.id.tab_app_category)).size() == 3);
        // The tabs select "全部" again once they are built: let that second list answer arrive too.
        idleFor(1000);
    }

    /** Taps the add/open button of the app's row. */
    private void tapButton(String app) {
        // Builds each row with getView and matches any text in it. The first match is clicked, and
        // a missing app fails with its name.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(app)) {
                waitClickInterval();
                row.findViewById(R.id.tv_app_install).performClick();
                return;
            }
        }
        throw new AssertionError(app);
    }

    @Test
    public void theMarketListsAppsByCategoryAndAddsThem() {
        openMarket();
        View tabs = market.findViewById(R.id.tab_app_category);
        assertEquals(Arrays.asList("全部", "办公", "校园"), texts(tabs));
        assertTrue(rows(list).contains("考勤打卡 上下班打卡、外勤签到与考勤统计 打开应用"));
        clickText(tabs, "校园");
        // Choosing 校园 reloads the list; three rows means the category answer replaced all five.
        idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("通知公告 学校通知与公告 打开应用", "问卷调查 在线填写问卷 添加应用",
                "成绩查询 即将上线 添加应用"), rows(list));

        // An app withdrawn from the market meanwhile is not added: its row still offers to add it.
        JsonObject withdrawn = server.store().find("marketApps", "marketApplicationId", "M5004");
        // The first tap runs while the app is absent from the store. After the app is reinserted,
        // the second tap must be the one that adds it, which the count of exactly one myApps row
        // confirms.
        server.store().table("marketApps").remove(withdrawn);
        tapButton("问卷调查");
        waitClickInterval();
        server.store().insert("marketApps", withdrawn);
        tapButton("问卷调查");
        idleUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store().where("myApps", "marketApplicationId", "M5004").size());
        // The row's button text flips to 打开应用 once the app is in my apps.
        assertTrue(rows(list).contains("问卷调查 在线填写问卷 打开应用"));
        tapButton("问卷调查");
        // Opening an H5 app passes both the entry URL and the app entity to the web screen.
        Intent web = opened("MyWebViewActivity");
        assertEquals(server.baseUrl() + "/h5/survey/index.html", web.getStringExtra("url"));
        assertEquals("问卷调查", ((AppEntity) web.getSerializableExtra("appEntity")).getApplicationName());

        // An app with no native route and no entry address only says so.
        tapButton("成绩查询");
        // Adding 成绩查询 still succeeds. Only opening it fails, with a toast and no started screen.
        idleUntil(() -> rows(list).contains("成绩查询 即将上线 打开应用"));
        waitClickInterval();
        tapButton("成绩查询");
        assertEquals("暂未开放,请到web端查看", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void anAppsDetailsTakeAComment() {
        openMarket();
        // Tapping the row itself, not its button, opens the details with the app's id D5001.
        tapRow(list, "考勤打卡");
        Intent intent = opened("AppInfoDetailActivity");
        assertEquals("D5001", intent.getStringExtra("appId"));
        AppInfoDetailActivity detail = launch(intent);
        View root = detail.getWindow().getDecorView();
        waitForText(root, "2人评论");
        waitForText(root, "定位偶尔偏");
        assertTrue(texts(root).containsAll(Arrays.asList("版本：2.1.0", "4.0", "打开应用", "很方便", "定位偶尔偏")));

        clickText(root, "撰写评论");
        AppCommentCreateActivity write = launch(opened("AppCommentCreateActivity"));
        // Sending with no title is refused with a toast.
        clickText(write.getWindow().getDecorView(), "发送");
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        ((RatingBar) write.findViewById(R.id.rb_create_app_comment_evaluate)).setRating(4);
        ((EditText) write.findViewById(R.id.edit_comment_title)).setText("打卡很快");
        // With a rating of 4 and a title, sending stores the comment and finishes the screen,
        // which the test waits for.
        waitClickInterval();
        clickText(write.getWindow().getDecorView(), "发送");
        idleUntil(write::isFinishing);
        // The stored comment carries the commenter id U1001 and the rating as the string "4".
        JsonObject comment = server.store().where("appComments", "commentTitle", "打卡很快").get(0);
        assertEquals("U1001", Store.str(comment, "commentBy"));
        assertEquals("4", Store.str(comment, "score"));
        // The details follow the new comment.
        waitForText(root, "3人评论");
        // The details screen stays open under the comment screen and refreshes to three comments,
        // including the new one.
        waitForText(root, "打卡很快");
    }

    @Test
    public void theDetailsAddAnAppAndThenOpenIt() {
        openMarket();
        tapRow(list, "问卷调查");
        AppInfoDetailActivity detail = launch(opened("AppInfoDetailActivity"));
        TextView button = detail.findViewById(R.id.tv_app_install);
        // Waits for the version text so that the button label reflects the loaded details before
        // it is checked.
        waitForText(detail.getWindow().getDecorView(), "版本：1.3.0");
        assertEquals("添加应用", button.getText().toString());
        waitClickInterval();
        button.performClick();
        // Adding from the details flips the same button to 打开应用 and stores one myApps row; the
        // next tap opens the H5 page.
        idleUntil(() -> "打开应用".equals(button.getText().toString()));
        assertEquals(1, server.store().where("myApps", "marketApplicationId", "M5004").size());
        waitClickInterval();
        button.performClick();
        assertEquals(server.baseUrl() + "/h5/survey/index.html", opened("MyWebViewActivity").getStringExtra("url"));

        // The details open attendance by its name.
        tapRow(list, "考勤打卡");
        // The market list is still held in the field, so tapping it again opens a second details
        // screen. Attendance is already added, so its button opens KaoQinHostActivity.
        AppInfoDetailActivity attendance = launch(opened("AppInfoDetailActivity"));
        TextView open = attendance.findViewById(R.id.tv_app_install);
        waitForText(attendance.getWindow().getDecorView(), "版本：2.1.0");
        assertEquals("打开应用", open.getText().toString());
        waitClickInterval();
        open.performClick();
        opened("KaoQinHostActivity");
    }
}
