/*
 * Exercises the parts that many screens share: the member and department pickers, the H5 bridge
 * calls, the file reader, the date, call and option dialogs, message notices and paged chat
 * history. Pages are imitated by building a BridgeWebView on the home screen and calling its
 * registered handlers with JSON. A picker's outcome is caught as EventBus events by an Events
 * collector that is registered just before the confirming tap. The view helpers search a screen's
 * tree depth first for text or a view class, so taps can be aimed at a single row. Most tests log
 * in first and then check the screens that get started, the dialogs that are shown or the values
 * the pieces return.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalin.commonunification.activity.ReadFileActivity;
import com.cytalin.commonunification.app.CommonApplication;
import com.cytalin.commonunification.dialog.CallPhoneDialog;
import com.cytalin.commonunification.dialog.NewSelectDateDialog;
import com.cytalin.commonunification.dialog.OptionListPop;
import com.cytalin.commonunification.utils.NotificationUtil;
import com.cytalin.commonunification.utils.RegisterHandler;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.modulebridgelibrary.activity.PickOrganFromCompanyActivity;
import com.cytalin.modulebridgelibrary.activity.PickUserListActivity;
import com.cytalin.unificationapilibrary.im.db.dbservice.LocalMessageService;
import com.cytalin.unificationapilibrary.im.chat.entity.ImChatMessageEntity;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmain.ui.home.HomeActivity;
import com.cytalin.unificationmanagement.library.customview.BasePopWindow;
import com.cytalin.unificationmanagement.library.customview.FunctionItem;
import com.cytalin.unificationmanagement.library.customview.wheelview.WheelView;
import com.cytalin.unificationroot.event.EventBusObject;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/** The pickers, dialogs, file reader and notices that many job areas use (shared0). */
public class SharedPiecesTest extends AppTestBase {

    /** Collects the EventBus events a caller of the pickers would receive. */
    public static class Events {
        /**
         * Each EventBusObject posted after registration is kept in arrival order.
         */
        final List<EventBusObject> got = new ArrayList<>();

        public void onEvent(EventBusObject e) {
            got.add(e);
        }

        EventBusObject of(String type) {
            // Returns the first kept event of the given type, or null when none came.
            for (EventBusObject e : got) if (type.equals(e.getType())) return e;
            return null;
        }
    }

    /** The H5 bridge of the app's web screens (RegisterHandler) on a page view of this screen. */
    private static BridgeWebView bridge(Activity screen, String... handlers) {
        // The RegisterHandler is bound to this view, and the named handlers are registered on it.
        // callJavaHandler then plays the page's part, with JSON data and an optional callback.
        BridgeWebView web = new BridgeWebView(screen);
        RegisterHandler registerHandler = new RegisterHandler(screen, web);
        for (String h : handlers) registerHandler.registerHandler(h);
        return web;
    }

    private static Events listen() {
        // Only events posted after this registration are caught, so tests call listen just before
        // the tap that posts.
        Events events = new Events();
        EventBus.getDefault().register(events);
        return events;
    }

    private static void waitForText(View root, String text) {
        idleUntil(() -> texts(root).contains(text));
    }

    /** The view showing exactly this text (visible ones only). */
    private static View viewWithText(View v, String text) {
        // An invisible view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the characters of the shown CharSequence. The search is depth
        // first in child order and returns the first match.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view with this id in the row that shows the text (a tree row's tick box). */
    private static void tapInRow(View root, String text, int id) {
        ((View) viewWithText(root, text).getParent()).findViewById(id).performClick();
        // The condition is already true, so this is a single pass of idleUntil after the tap.
        idleUntil(() -> true);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T firstOf(View v, Class<T> type) {
        // Depth first, checking the view itself before its children, and null when no view of that
        // class exists. isInstance guards the cast, hence the suppressed warning.
        if (type.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = firstOf(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aCardPicksMembersWithRolesFromTheOrganisationTree() {
        HomeActivity home = loginAs("zhangsan", "Abc12345");
        Intent intent = StartActivityTools.getActivityIntent(home, "PickUserListActivity");
        intent.putExtra("clearFlag", true);
        intent.putExtra("bussinessType", "task_detail_add_user");
        intent.putExtra("operType", "identity");
        // The picker is started by its screen name with clearFlag, bussinessType and operType
        // extras, here for identities.
        PickUserListActivity picker = launch(intent);
        View root = picker.getWindow().getDecorView();
        // Each tree level loads after the tap on the one above, so every name is awaited before it
        // is tapped: school, then department, then its members.
        waitForText(root, "示范中学");
        clickText(root, "示范中学");
        waitForText(root, "学生处");
        clickText(root, "学生处");
        waitForText(root, "李四");
        assertTrue(texts(root).containsAll(Arrays.asList("教务处", "高一(1)班")));
        // The member is ticked through the linear_select view in its row, after which the counter
        // reads 1.
        tapInRow(root, "李四", R.id.linear_select);
        assertEquals("已选择:1人", ((TextView) picker.findViewById(R.id.tv_select_count)).getText().toString());

        // The role of a picked member comes from the user_type dictionary (creator and forwarder left out).
        clickText(root, "执行者");
        Dialog roles = shownDialog();
        WheelView wheel = firstOf(roles.getWindow().getDecorView(), WheelView.class);
        // The role wheel fills asynchronously, and four entries are expected once the two roles
        // are left out.
        idleUntil(() -> wheel.getAdapter().getCount() == 4);
        wheel.setSelection(1);
        clickText(roles.getWindow().getDecorView(), "确定");
        // Wheel entry 1 is stored as user_type "3" on identity I2002 in the static userNormalMap,
        // and the row then shows the new role label.
        assertEquals("3", PickUserListActivity.userNormalMap.get("I2002").get("user_type"));
        assertTrue(texts(root).contains("跟踪者"));

        Events events = listen();
        clickText(root, "确定");
        assertNotNull(events.of("card_detail_select_user_in_organ"));
        // Confirming posts the card_detail_select_user_in_organ event, closes the picker and
        // leaves only I2002 in userNormalMap.
        assertEquals(Arrays.asList("I2002"), new ArrayList<>(PickUserListActivity.userNormalMap.keySet()));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aPagePicksUsersBySearchAndFromContacts() {
        HomeActivity home = loginAs("zhangsan", "Abc12345");
        // A page's jumpOrganization call with fromUserIdFlag "1" starts the user picker.
        bridge(home, "jumpOrganization").callJavaHandler("jumpOrganization", "{\"fromUserIdFlag\":\"1\"}", null);
        PickUserListActivity picker = launch(awaitStarted());
        View root = picker.getWindow().getDecorView();
        TextView count = picker.findViewById(R.id.tv_select_count);

        EditText search = picker.findViewById(R.id.et_search_record);
        search.setText("赵");
        // The search runs on the keyboard's search action, not on typing.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = picker.findViewById(R.id.listview_search_user);
        waitForText(results, "赵六");
        clickText(results, "赵六");
        search.setText("");
        // After one pick from the search results, the search is cleared and the contacts tab gives
        // the second pick.
        clickText(root, "常用联系人");
        View contacts = picker.findViewById(R.id.pick_user_from_contact);
        waitForText(contacts, "李四");
        clickText(contacts, "李四");
        assertEquals("已选择:2人", count.getText().toString());

        // The picked list: removing one there updates the count on the way back.
        clickText(root, "已选择:2人");
        Activity selected = launch(awaitStarted());
        View list = selected.findViewById(R.id.listview_select_user);
        idleUntil(() -> texts(list).containsAll(Arrays.asList("赵六", "李四")));
        tapInRow(list, "李四", R.id.iv_select_del);
        // The picked-list screen is destroyed directly, and the count on the picker goes from 2 to
        // 1 after the one removal.
        new Instrumentation().callActivityOnDestroy(selected);
        assertEquals("已选择:1人", count.getText().toString());

        Events events = listen();
        waitClickInterval();
        clickText(root, "确定");
        EventBusObject result = events.of("get_selected_organ_user_list_for_apply");
        // The result map is keyed by user id, and only U1004, the pick left after the removal,
        // remains.
        assertEquals(Arrays.asList("U1004"), new ArrayList<>(((Map<?, ?>) result.getObject()).keySet()));
    }

    @Test
    public void aPagePicksADepartment() {
        HomeActivity home = loginAs("zhangsan", "Abc12345");
        // type "1" with singleFlag "1" starts the department picker instead of the user picker.
        bridge(home, "jumpOrganization").callJavaHandler("jumpOrganization", "{\"type\":\"1\",\"singleFlag\":\"1\"}", null);
        PickOrganFromCompanyActivity picker = launch(awaitStarted());
        View root = picker.getWindow().getDecorView();
        waitForText(root, "示范中学");
        clickText(root, "示范中学");
        waitForText(root, "学生处");
        // Departments only: the members of the tree are left out.
        assertFalse(texts(root).contains("张三"));
        // The department is ticked through its row's iv_select_icon, so the event map holds only
        // its id, O4002.
        tapInRow(root, "学生处", R.id.iv_select_icon);

        Events events = listen();
        clickText(root, "确定");
        EventBusObject result = events.of("notification_selected_organ_from_company");
        assertEquals(Arrays.asList("O4002"), new ArrayList<>(((Map<?, ?>) result.getObject()).keySet()));
    }

    @Test
    public void aPageOpensAStoredFileOnlyInsideTheDownloadFolder() {
        HomeActivity home = loginAs("zhangsan", "Abc12345");
        // The file's bytes are put into the server store under F9001 and fetched from the
        // unauthenticated download path.
        server.store().files.put("F9001", "期末考试安排".getBytes(StandardCharsets.UTF_8));
        String url = server.baseUrl() + "/storage/unauth/download/F9001";
        BridgeWebView web = bridge(home, "openFileOrPicture");

        // type "1" downloads the link under fileName into the download root and shows the text in
        // ReadFileActivity.
        web.callJavaHandler("openFileOrPicture", "{\"type\":\"1\",\"linkStr\":\"" + url + "\",\"fileName\":\"exam.txt\"}", null);
        ReadFileActivity reader = launch(awaitStarted());
        waitForText(reader.findViewById(R.id.frame_read_file), "期末考试安排");
        assertTrue(new File(FileDownloadUtils.getDefaultSaveRootPath(), "exam.txt").exists());

        // A fileName with ../ would land outside the download root, so the reader closes at once
        // and nothing is written in the parent folder.
        web.callJavaHandler("openFileOrPicture", "{\"type\":\"1\",\"linkStr\":\"" + url + "\",\"fileName\":\"../exam2.txt\"}", null);
        ReadFileActivity refused = launch(awaitStarted());
        assertTrue(refused.isFinishing());
        assertFalse(new File(new File(FileDownloadUtils.getDefaultSaveRootPath()).getParentFile(), "exam2.txt").exists());

        // type "0" with a fileUrl shows a picture dialog with a 1/1 counter and a save action but
        // no delete.
        web.callJavaHandler("openFileOrPicture", "{\"type\":\"0\",\"fileUrl\":\"" + url + "\"}", null);
        View picture = shownDialog().getWindow().getDecorView();
        assertTrue(texts(picture).containsAll(Arrays.asList("1/1", "保存")));
        assertFalse(texts(picture).contains("删除"));
    }

    @Test
    public void aPageGetsTheDateItsPickerReturns() {
        HomeActivity home = loginAs("zhangsan", "Abc12345");
        BridgeWebView web = bridge(home, "openDatePicker");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        final String[] answer = new String[1];

        // The callback keeps the answer. Confirming without moving the wheels returns today, and
        // type "1" gives the date alone.
        web.callJavaHandler("openDatePicker", "{\"type\":\"1\",\"title\":\"截止日期\"}", data -> answer[0] = data);
        View dialog = shownDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("截止日期"));
        clickText(dialog, "确定");
        assertEquals(today, answer[0]);

        web.callJavaHandler("openDatePicker", "{\"type\":\"2\",\"title\":\"开始时间\"}", data -> answer[0] = data);
        clickText(shownDialog().getWindow().getDecorView(), "确定");
        // type "2" adds the time: today, T, hours and minutes, zero seconds and milliseconds, then
        // an offset such as +0800.
        assertTrue(answer[0], answer[0].matches(today + "T\\d\\d:\\d\\d:00\\.000[+-]\\d{4}"));
    }

    @Test
    public void aPresetDateGetsTheDaysOfItsOwnMonth() {
        HomeActivity home = loginAs("zhangsan", "Abc12345");
        final Object[] answer = new Object[1];
        new NewSelectDateDialog(home, "选择日期", "2025-01-31").tipShow(data -> answer[0] = data);
        clickText(shownDialog().getWindow().getDecorView(), "确定");
        // A preset date is shown as given and comes back unchanged when confirmed.
        assertEquals("2025-01-31", answer[0]);

        // February 2025 has 28 days: a tap on the row below the 28th (the wheel wraps) picks the 1st
        new NewSelectDateDialog(home, "选择日期", "2025-02-28").tipShow(data -> answer[0] = data);
        View dialog = shownDialog().getWindow().getDecorView();
        View day = dialog.findViewById(R.id.day);
        idleUntil(() -> day.getHeight() > 0);
        // The touch lands at five sixths of the day wheel's height, below its middle row, and the
        // DOWN and UP events 10 ms apart form a tap.
        float x = day.getWidth() / 2f, y = day.getHeight() * 5f / 6;
        day.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        day.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        clickText(dialog, "确定");
        assertEquals("2025-02-01", answer[0]);
    }

    @Test
    public void callAndOptionDialogsReturnTheirChoice() {
        HomeActivity home = loginAs("zhangsan", "Abc12345");
        new CallPhoneDialog(home, "13800000002").tipShow(null);
        // The call button starts an ACTION_DIAL intent whose data is tel: followed by the number.
        clickText(shownDialog().getWindow().getDecorView(), "呼叫");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        final Object[] picked = new Object[1];
        // Two options with the types 1 and 3, so a click at position 1 hands the callback the
        // second item, the one with type 3.
        OptionListPop pop = new OptionListPop(home, Arrays.asList(new FunctionItem(-1, "新建工作板", 1), new FunctionItem(-1, "归档工作板", 3)));
        pop.showAsDropDown(home.findViewById(R.id.linear_home_bottom), new BasePopWindow.PopWindowCallBack() {
            @Override
            public void tipCallBack(Object tip) {
                picked[0] = tip;
            }
        });
        ListView options = pop.getContentView().findViewById(R.id.list_option);
        options.performItemClick(null, 1, 1);
        assertEquals(3, ((FunctionItem) picked[0]).getType());
        // The pop window closes once a choice is made.
        assertFalse(pop.isShowing());
    }

    @Test
    public void aNewMessageIsNotifiedOnlyInTheBackgroundAndVibratesAsSet() {
        Application app = RuntimeEnvironment.getApplication();
        List<Activity> started = new ArrayList<>();
        // Started activities are tracked so that the test can later stop all of them and put the
        // app in the background.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity a) { started.add(a); }
            public void onActivityStopped(Activity a) { started.remove(a); }
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        loginAs("zhangsan", "Abc12345");
        DbUserService users = DbUserService.getInstance(app, DbUser.class);
        DbUser user = users.getUser(CommonApplication.getAppImp().getLoginName(), CommonApplication.getAppImp().getLoginPassword());
        // Vibration is switched on for the stored login user before any notice is made.
        user.setMsgVibrator("1");
        users.insert(user);
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationUtil.createNotification(app, "李四", "您有一条新的消息");
        // While an activity is still started, no notice is posted.
        assertEquals(0, shadowOf(notices).size());

        // A copy of the list is iterated, since onActivityStopped removes each activity from the
        // original during the loop.
        for (Activity a : new ArrayList<>(started)) new Instrumentation().callActivityOnStop(a);
        NotificationUtil.createNotification(app, "李四", "您有一条新的消息");
        // In the background the notice is posted under id 52222 with the sender as its title, and
        // the device vibrates.
        assertEquals("李四", shadowOf(notices).getNotification(52222).extras.getString("android.title"));
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void chatHistoryComesInPagesOfTwentyNewestFirst() {
        LocalMessageService messages = LocalMessageService.getInstance(RuntimeEnvironment.getApplication(), ImChatMessageEntity.class);
        // Stores 25 messages in one record, one minute apart, from M1 as the oldest to M25 as the
        // newest.
        for (int i = 1; i <= 25; i++) {
            ImChatMessageEntity m = new ImChatMessageEntity();
            m.setMessageId("M" + i);
            m.setRecordId("R1");
            m.setSendTime(String.format("2024-05-01 10:%02d:00", i));
            messages.insert(m);
        }
        // An empty time asks for the newest page: 20 rows, newest first, from M25 down to M6.
        List<ImChatMessageEntity> page = messages.getMessageByRecordId("R1", "");
        assertEquals(20, page.size());
        assertEquals("M25", page.get(0).getMessageId());
        // Passing the send time of the page's last row, M6, fetches the older rest: the five from
        // M5 down to M1.
        List<ImChatMessageEntity> older = messages.getMessageByRecordId("R1", page.get(19).getSendTime());
        assertEquals(Arrays.asList("M5", "M4", "M3", "M2", "M1"), ids(older));
    }

    /**
     * Maps the messages to their ids in list order, so a whole page can be compared in one
     * assertion.
     */
    private static List<String> ids(List<ImChatMessageEntity> list) {
        List<String> out = new ArrayList<>();
        for (ImChatMessageEntity m : list) out.add(m.getMessageId());
        return out;
    }
}
