/*
 * Exercises MyWebViewActivity's JS bridge by calling its Java handlers directly through
 * BridgeWebView.callJavaHandler, then checking each handler's answer, the screen it starts, the
 * events it posts or the files it writes. openNotice logs in, opens 通知公告 from the app grid and
 * launches the web screen from the started intent with a localData extra added; it also keeps the
 * BridgeWebView and so must run first in every test. web reaches the WebView inside it for the
 * loaded URL and evaluated JavaScript. call collects a handler's callback data and returns NONE
 * when the callback never ran.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.cytalin.commonunification.utils.BridgeDataEntity;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.unificationappmodule.ui.htmlapp.activity.MyWebViewActivity;
import com.cytalin.unificationroot.event.EventBusObject;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import org.apache.commons.collections.map.LinkedMap;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/** Job A46: H5 apps on MyWebViewActivity; each handler a page may call answers it as its code does. */
public class WebBridgeTest extends AppAreaTestBase {
    /**
     * Differs from every real answer, null included: goTaskDetail answers null, while back and
     * reload never call back at all.
     */
    private static final String NONE = "<no answer>";

    /**
     * Both are set by openNotice and replaced on each call of it.
     */
    private MyWebViewActivity screen;
    private BridgeWebView page;

    /** An H5 app as my apps' grid opens it (with the given user data for the page). */
    private void openNotice(String localData) {
        loginAs("zhangsan", "Abc12345");
        Activity apps = launch(screen("MyAppManagerActivity"));
        idleUntil(() -> texts(apps.getWindow().getDecorView()).contains("通知公告"));
        clickText(apps.getWindow().getDecorView(), "通知公告");
        // localData is added to the intent the grid started before the screen is launched;
        // userInfo later answers with it unchanged.
        screen = launch(opened("MyWebViewActivity").putExtra("localData", localData));
        // The BridgeWebView is the first child of linear_webview.
        page = (BridgeWebView) ((ViewGroup) screen.findViewById(R.id.linear_webview)).getChildAt(0);
    }

    private android.webkit.WebView web() {
        return (android.webkit.WebView) page.getChildAt(0);
    }

    /** The page calls a Java handler; returns its answer (NONE when it gives none). */
    private String call(String handler, String data) {
        // A one-element array lets the callback lambda write the answer.
        final String[] answer = {NONE};
        // callJavaHandler gives false when no handler is registered under that name; the handler's
        // name is the failure message.
        assertTrue(handler, page.callJavaHandler(handler, data, d -> answer[0] = d));
        // Idling 50 ms lets handlers that answer from posted work reach the callback before the
        // answer is read.
        idleFor(50);
        return answer[0];
    }

    @Test
    public void anH5AppShowsItsPageAndAnswersIt() {
        openNotice("{\"userName\":\"张三\"}");
        String token = ShareInfo.newInstance(screen).getString("token");
        File bundle = new File(FileDownloadUtils.getDefaultSaveRootPath(), "localhtml/notice/H5-notice-1");
        assertEquals("file:///" + bundle.getPath() + "/index.html/" + Uri.encode(token), shadowOf(web()).getLastLoadedUrl());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_actionbar).getVisibility());
        // The native action bar is hidden and only the close button shows over the page.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_close_webview).getVisibility());
        assertTrue(texts(screen.findViewById(R.id.linear_app_data)).contains("通知公告"));

        assertEquals("{\"userName\":\"张三\"}", call("userInfo", ""));
        // Native calls wait for the page to load; a submit elsewhere asks the page to refresh.
        shadowOf(web()).getWebViewClient().onPageFinished(web(), shadowOf(web()).getLastLoadedUrl());
        EventBus.getDefault().post(new EventBusObject("html_submit_after_update"));
        // The html_submit_after_update event makes the screen evaluate refreshH5Method in the
        // page.
        assertTrue(shadowOf(web()).getLastEvaluatedJavascript().contains("refreshH5Method"));
        View frame = screen.findViewById(R.id.rl_key_board);
        idleUntil(() -> frame.getHeight() > 0);
        // Halving rl_key_board's height reads to the screen as the keyboard opening, and it calls
        // keyBoardWillShow in the page.
        frame.layout(0, 0, frame.getWidth(), frame.getHeight() / 2);
        assertTrue(shadowOf(web()).getLastEvaluatedJavascript().contains("keyBoardWillShow"));

        List<EventBusObject> cardUpdates = caught("update_cardinfo");
        // back with refresh "1" posts one update_cardinfo event, gives no answer and finishes the
        // screen.
        assertEquals(NONE, call("back", "{\"refresh\":\"1\"}"));
        assertEquals(1, cardUpdates.size());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void handlersOpenTheScreensThePageAsksFor() {
        // Each pair is a definitionCode and the approval screen jumpAttendApplicationNativeKey
        // opens for it.
        String[][] applications = {{"jiaban", "ApprovalExtraWork_activity"}, {"xiaojia", "ApprovalXiaojiaActivity"},
                {"qingjia", "ApprovalLeave_Activity"}, {"buka", "ApprovalBukaActivity"},
                {"waichu", "ApprovalOutActivity"}, {"chuchai", "ApprovalBussinessTripActivity"}};
        openNotice(null);

        assertNull(call("goTaskDetail", "{\"taskId\":\"K7001\"}"));
        Intent task = opened("ApplyCardDetailActivity");
        assertEquals("K7001", task.getStringExtra("cardId"));
        // The detail opened from the page gets taskType "02".
        assertEquals("02", task.getStringExtra("taskType"));

        call("chatWithNativeKey", "{\"businessId\":\"B88\"}");
        opened("CardChatRecordListActivity");
        // The bridge data reaches CardChatRecordListActivity through ExtraDataUtil rather than the
        // intent.
        assertEquals("B88", ((BridgeDataEntity) ExtraDataUtil.getInstance().get("CardChatRecordListActivity", "bridgeData")).getBusinessId());

        for (String[] a : applications) {
            call("jumpAttendApplicationNativeKey", "{\"definitionCode\":\"" + a[0] + "\",\"definitionId\":\"F" + a[0] + "\"}");
            // definitionId is F followed by the code, so jiaban sends "Fjiaban" on to
            // ApprovalExtraWork_activity.
            assertEquals("F" + a[0], opened(a[1]).getStringExtra("definitionId"));
        }

        call("gonextcontain", "{\"targetType\":\"0\",\"tokenFlag\":\"1\",\"targetJumpUrl\":\"http://example.org/next\"}");
        Intent next = opened("MyWebViewActivity");
        assertEquals("http://example.org/next", next.getStringExtra("url"));
        // targetType "0" opens another MyWebViewActivity at the target URL with
        // showNativeActionbar "0".
        assertEquals("0", next.getStringExtra("showNativeActionbar"));
        call("gonextcontain", "{\"targetType\":\"1\",\"targetJumpUrl\":\"http://example.org/next\"}");
        // A local page of the memorandum is opened without a token, under the page's title.
        call("openFileOrPicture", "{\"type\":\"2\",\"fileUrl\":\"file:///memo/edit.html\",\"title\":\"备忘\",\"hiddenBarFlag\":\"1\"}");
        Intent memo = opened("MyWebViewActivity");
        assertEquals("file:///memo/edit.html", memo.getStringExtra("url"));
        assertEquals("1", memo.getStringExtra("tokenFlag"));
        assertEquals("备忘", memo.getStringExtra("nativeTitle"));
        // After the memorandum page nothing else has been started.
        assertNull(nextStarted());
    }

    @Test
    public void choicesMadeElsewhereGoBackToThePage() {
        openNotice(null);
        final String[] answer = {NONE};
        // The callback is kept because the answer comes later, from an event, not during the call.
        page.callJavaHandler("jumpOrganization", "{\"organType\":\"2\",\"selectList\":[\"I2002\"]}", d -> answer[0] = d);
        Intent pick = opened("PickUserListActivity");
        assertEquals("identity", pick.getStringExtra("operType"));
        assertEquals("business_add_user", pick.getStringExtra("bussinessType"));
        // The preselected ids arrive as the keys of the selectedList map.
        assertEquals(Arrays.asList("I2002"), Arrays.asList(((Map<?, ?>) pick.getSerializableExtra("selectedList")).keySet().toArray()));
        Map<String, Object> user = new LinkedMap();
        user.put("identityId", "I2002");
        user.put("userId", "U1002");
        user.put("identityName", "李四");
        Map<String, Object> picked = new LinkedMap();
        picked.put("I2002", user);
        EventBus.getDefault().post(new EventBusObject("get_selected_organ_user_list_for_apply", picked));
        // Each picked identity becomes one object: identityId as id, userId as is, identityName as
        // name, and an empty photo.
        assertEquals("[{\"id\":\"I2002\",\"userId\":\"U1002\",\"name\":\"李四\",\"photo\":\"\"}]", answer[0]);

        // A task made for the page answers it when that screen returns.
        answer[0] = NONE;
        page.callJavaHandler("createBusinessTaskWithNativeKey", "{\"businessId\":\"B9\"}", d -> answer[0] = d);
        // The task screen is started for a result; the page's answer waits for that result.
        Intent create = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("B9", ((BridgeDataEntity) create.getSerializableExtra("bridgeData")).getBusinessId());
        shadowOf(screen).receiveResult(create, Activity.RESULT_OK, new Intent());
        // RESULT_OK makes the handler answer with null, distinct from NONE.
        assertNull(answer[0]);

        answer[0] = NONE;
        page.callJavaHandler("alertMsg", "{\"title\":\"提示\",\"msg\":\"确定提交吗\"}", d -> answer[0] = d);
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains("确定提交吗"));
        clickText(shownDialog().getWindow().getDecorView(), "确定");
        // 确定 in the alert answers "1".
        assertEquals("1", answer[0]);
        // reload and successLoadPageMethod go to the screen, which keeps the page as it is.
        assertEquals(NONE, call("reload", "{}"));
        assertEquals(NONE, call("successLoadPageMethod", "{}"));
        // Neither call answers the page or closes the screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aPagePlaysAndRecordsVoice() throws Exception {
        openNotice(null);
        File played = new File(FileDownloadUtils.getDefaultSaveRootPath(), "voice/beiwangTmp.mp3");
        // Registering a 300 ms media entry for the file's path lets the shadow player prepare and
        // play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played.getPath()), new ShadowMediaPlayer.MediaInfo(300, 0));
        final String[] answer = {NONE};
        // NO_WRAP keeps the Base64 text free of line breaks inside the JSON string.
        String voice = Base64.encodeToString("ID3 voice".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        page.callJavaHandler("recordMethod", "{\"type\":\"1\",\"voiceData\":\"" + voice + "\"}", d -> answer[0] = d);
        idleUntil(() -> "1".equals(answer[0]));
        // type "1" decodes voiceData into voice/beiwangTmp.mp3 before playing it.
        assertEquals("ID3 voice", new String(java.nio.file.Files.readAllBytes(played.toPath()), StandardCharsets.UTF_8));

        // Recording: what the microphone wrote comes back to the page.
        page.callJavaHandler("recordMethod", "{\"type\":\"2\"}", d -> answer[0] = d);
        View dialog = shownDialog().getWindow().getDecorView();
        File recorded = new File(FileDownloadUtils.getDefaultSaveRootPath(), "voice/recordTmp.m4a");
        clickText(dialog, "开始录音");
        try (FileOutputStream out = new FileOutputStream(recorded)) {
            // These bytes stand for what the recorder writes into voice/recordTmp.m4a.
            out.write("m4a".getBytes(StandardCharsets.UTF_8));
        }
        // 1100 ms of recording time is reported as voiceTime "1".
        idleFor(1100);
        clickText(dialog, "完成");
        // The answer carries the recorded file's bytes in Base64 and the length in seconds.
        assertEquals("{\"voiceData\":\"" + Base64.encodeToString("m4a".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)
                + "\",\"voiceTime\":\"1\"}", answer[0]);
    }

    @Test
    public void downloadsStayInsideTheDownloadFolder() {
        openNotice(null);
        server.store().files.put("F9002", "PK-data".getBytes(StandardCharsets.UTF_8));
        // The download address serves F9002's bytes from the unauth storage route.
        String url = server.baseUrl() + "/storage/unauth/download/F9002";
        call("downLoadPageMethod", "{\"fileName\":\"plan.pdf\",\"linkStr\":\"" + url + "\"}");
        // A pdf opens in ReadFileActivity under the page's file name.
        assertEquals("plan.pdf", opened("ReadFileActivity").getStringExtra("fileName"));
        call("downLoadPageMethod", "{\"fileName\":\"photo.png\",\"linkStr\":\"" + url + "\"}");
        // An image opens the picture dialog at its first and only picture, shown as 1/1.
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains("1/1"));
        shownDialog().dismiss();

        call("downLoadPageMethod", "{\"fileName\":\"data.zip\",\"linkStr\":\"" + url + "\"}");
        assertEquals(Intent.ACTION_GET_CONTENT, awaitStarted().getAction());
        // Other types are saved under their own name in the download root, then a GET_CONTENT
        // chooser is started.
        assertTrue(new File(FileDownloadUtils.getDefaultSaveRootPath(), "data.zip").exists());
        call("downLoadPageMethod", "{\"fileName\":\"../data2.zip\",\"linkStr\":\"" + url + "\"}");
        // A name reaching out of the download root through ../ ends in 下载失败.
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        idleFor(500);
        // After the pause no data2.zip exists in the root's parent folder.
        assertFalse(new File(new File(FileDownloadUtils.getDefaultSaveRootPath()).getParentFile(), "data2.zip").exists());
    }
}
