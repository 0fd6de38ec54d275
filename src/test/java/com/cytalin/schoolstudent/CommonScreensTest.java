/*
 * Drives shared screens and dialogs from a logged-in HomeActivity under Robolectric and checks
 * what each shows or hands back. Each test logs in first. It then either builds a view or dialog
 * directly on the home activity, or launches a screen intent built by screen(). Results are read
 * through shadows: the next started activity, the activity result, the latest toast, or the window
 * attributes. Helpers such as loginAs, launch, texts, clickText, rows and shownDialog come from
 * AppAreaTestBase.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import com.cytalin.commonunification.dialog.CommonWebViewDialog;
import com.cytalin.commonunification.dialog.SelectMapAppDialog;
import com.cytalin.commonunification.dialog.TipWebViewDialog;
import com.cytalin.commonunification.utils.BridgeDataEntity;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationmain.ui.home.HomeActivity;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.showImg.view.AddImgShowView;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;

/** Job A49 and the common dialogs: watermark camera, dictionary picker, QR codes, map apps, H5 dialogs. */
public class CommonScreensTest extends AppAreaTestBase {

    @Test
    public void theWatermarkCameraPrintsWhenWhereAndWho() {
        HomeActivity home = loginAs("zhangsan", "Abc12345");
        AddImgShowView images = new AddImgShowView(home);
        images.setWaterCamera(true);
        images.setWaterCameraInfo("2024-05-06 08:31:00", "天河区软件路1号");
        // With the watermark camera turned on, tapping the + cell starts the camera for a result.
        // The view was built on home, so the intent is read from the home activity's shadow.
        clickText(images, "+");
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        // The camera is launched as a real activity so its overlay texts can be read from the
        // decor view.
        Activity camera = launch(intent);
        View root = camera.getWindow().getDecorView();
        assertTrue(texts(root).containsAll(Arrays.asList("08:31", "张三", "天河区软件路1号", "拍照", "取消")));
        // Only the dotted date prefix is pinned here. The full text list is the failure message,
        // so a mismatch shows what was drawn.
        assertTrue(texts(root).toString(), texts(root).stream().anyMatch(t -> t.startsWith("2024.05.06")));
        // Cancel has to finish the camera activity.
        clickText(root, "取消");
        assertTrue(camera.isFinishing());
    }

    @Test
    public void theDictionaryPickerReturnsTheChosenEntry() {
        loginAs("zhangsan", "Abc12345");
        // The extras name the dictionary to list and the entry that is current. The title extra is
        // the picker's header text.
        Activity picker = launch(screen("CommonDictSelectActivity").putExtra("title", "重复").putExtra("dictType", "1")
                .putExtra("currentDictId", "2"));
        View root = picker.getWindow().getDecorView();
        assertEquals(Arrays.asList("不重复", "每天", "每周", "每月", "每年"), rows(picker.findViewById(R.id.listview_select_board)));
        // The row has to be on screen as text before clickText can find it.
        waitForText(root, "每月");
        clickText(root, "每月");
        clickText(root, "确定");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The fourth of the five rows gives value 3, so in this list values count from 0 in row
        // order.
        assertEquals("3", ((DictEntity) shadowOf(picker).getResultIntent().getSerializableExtra("dict")).getValue());
    }

    @Test
    public void theMapPickerNamesAMissingMapApp() {
        HomeActivity home = loginAs("zhangsan", "Abc12345");
        // An empty data map is enough to open the chooser. tipShow puts it up as the dialog that
        // shownDialog returns.
        new SelectMapAppDialog(home, new HashMap<>()).tipShow();
        View dialog = shownDialog().getWindow().getDecorView();
        GridView apps = dialog.findViewById(R.id.gridview_mapapp);
        assertEquals(Arrays.asList("百度地图", "高德地图", "腾讯地图"), rows(apps));
        // Robolectric's package manager has no map apps installed, so picking one shows a toast
        // naming the missing app.
        tapRow(apps, "高德地图");
        assertEquals("未安装高德地图", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageDialogsGiveThePageItsDataAndCloseOnBack() {
        HomeActivity home = loginAs("zhangsan", "Abc12345");
        // Both web dialog classes load the same page and answer the same bridge handlers, so one
        // loop runs the same checks on each.
        for (BaseDialog dialog : Arrays.asList(new CommonWebViewDialog(home, "file:///organ/index.html"),
                new TipWebViewDialog(home, "file:///organ/index.html"))) {
            // A one-element array lets the lambda write a value back, because captured locals must
            // be effectively final.
            final Object[] back = new Object[1];
            // The JSON given here must come back unchanged from the page's userInfo handler.
            if (dialog instanceof CommonWebViewDialog) ((CommonWebViewDialog) dialog).setLocalData("{\"userId\":\"U1001\"}");
            else ((TipWebViewDialog) dialog).setLocalData("{\"userId\":\"U1001\"}");
            // The tipShow callback receives whatever the page passes to its back handler.
            dialog.tipShow(o -> back[0] = o);
            BridgeWebView page = dialog.findViewById(R.id.apply_card_info);
            final String[] answer = new String[1];
            // callJavaHandler acts as the page side of the bridge. The reply has arrived by the
            // time the call returns, which is why answer[0] is checked straight away.
            page.callJavaHandler("userInfo", "", d -> answer[0] = d);
            assertEquals("{\"userId\":\"U1001\"}", answer[0]);
            // The back handler closes the dialog and hands the parsed keyStr payload to the
            // tipShow callback.
            page.callJavaHandler("back", "{\"keyStr\":\"done\"}", null);
            assertFalse(dialog.isShowing());
            assertEquals("done", ((BridgeDataEntity) back[0]).getKeyStr());
        }
    }

    @Test
    public void theWebDialogScreenTakesTheLowerPartOfTheScreen() {
        loginAs("zhangsan", "Abc12345");
        Activity sheet = launch(screen("MyWebViewDialogActivity").putExtra("url", "http://example.org/form")
                .putExtra("tokenFlag", "1"));
        WindowManager.LayoutParams window = sheet.getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, window.gravity);
        // The window height is 80% of DisplayUtil.heightPixels cut to an int. For example, 1920
        // pixels gives 1536.
        assertEquals((int) (DisplayUtil.heightPixels * 0.8), window.height);
    }
}
