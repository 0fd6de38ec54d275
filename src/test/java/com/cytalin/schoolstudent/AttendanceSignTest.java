/*
 * Robolectric tests of signing in at a place and of following the team's and one member's
 * sign-ins, run with native graphics so photos are really drawn and decoded. The located latitude
 * follows the system property baidu.location.latitude, which the @After hook clears after each
 * test. The first test fine-tunes the place, takes a watermark photo, checks the uploaded file in
 * the server store and submits the sign-in. The second test inserts sign-in rows straight into the
 * store, then checks the team summary, the maps' marker counts, read through reflection, and a
 * member's track. Each screen started for a result gets that result only when returnResult passes
 * it back.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.TextureMapView;
import com.cytalin.commonunification.localresource.activity.WaterCameraActivity;
import com.cytalin.unificationattendancemodule.ui.sign.activity.KaoQinGroupTrackLocationMapActivity;
import com.cytalin.unificationattendancemodule.ui.sign.activity.KaoQinGroupTrackMainActivity;
import com.cytalin.unificationattendancemodule.ui.sign.activity.LocationSharpTuningActivity;
import com.cytalin.unificationattendancemodule.ui.sign.activity.PersonMoreDetailTrackLocationMapActivity;
import com.cytalin.unificationattendancemodule.ui.sign.activity.PersonTrackDetailActivity;
import com.cytalin.unificationattendancemodule.ui.sign.activity.PersonTrackLoactionMapActivity;
import com.cytalin.unificationattendancemodule.ui.sign.activity.SignActivity;
import com.cytalin.unificationattendancemodule.ui.sign.activity.SignAddActivity;
import com.cytalin.unificationmanagement.library.customview.showImg.view.AddImgShowView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/** Job A51: signing in at a place (fine-tuned, with a watermark photo) and the team's and a member's footprints. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttendanceSignTest extends AttendanceTestBase {

    @After
    public void homeLocation() {
        // Clearing the latitude brings the next test back to the default position, which reads
        // 39.915119 on the sign-in screen.
        System.clearProperty("baidu.location.latitude");
    }

    /** Gives a screen started for a result the result the started screen set. */
    private static void returnResult(Activity caller, Intent started, Activity callee) {
        // The callee must have set its result first; its code and intent are delivered to the
        // caller as the answer to the started intent.
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    @Test
    public void signsInAtAFineTunedPlaceWithAPhoto() throws Exception {
        SignActivity sign = openKaoQinTab(openAttendance("zhangsan"), "签到");
        // Waits until the default location is shown before anything is clicked.
        idleUntil(() -> text(sign, R.id.locationText).startsWith("纬度39.915119"));
        assertEquals("示范中学", text(sign, R.id.organName));

        // fine-tuning: the place located on the tuning screen comes back to the sign-in screen
        System.setProperty("baidu.location.latitude", "39.920000");
        // The tuning screen locates at the latitude just set, so its single candidate place lies
        // at 39.920000.
        clickText(sign.getWindow().getDecorView(), "地点微调");
        Intent tuningIntent = nextScreen();
        LocationSharpTuningActivity tuning = launch(tuningIntent);
        ListView places = tuning.findViewById(R.id.listview);
        idleUntil(() -> places.getAdapter().getCount() == 1);
        shadowOf(places).performItemClick(0);
        // Picking the place and returning the tuning result updates the sign-in text; the
        // longitude stays 116.403963.
        returnResult(sign, tuningIntent, tuning);
        assertEquals("纬度39.920000 经度116.403963附近", text(sign, R.id.locationText));

        waitClickInterval();
        sign.findViewById(R.id.sign_btn).performClick();
        Intent addIntent = nextScreen();
        // The add screen gets the tuned latitude as the string "39.92".
        assertEquals("39.92", addIntent.getStringExtra("locationX"));
        SignAddActivity add = launch(addIntent);
        ((EditText) add.findViewById(R.id.edit_view)).setText("拜访家长");
        // the watermark camera shows its shot under the place and hands it back; the photo is uploaded
        clickText(add.findViewById(R.id.addimage), "+");
        Intent cameraIntent = nextScreen();
        // a device with one back camera
        shadowOf(add.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // One camera, id 0, is registered with default info before the camera screen starts, so it
        // can open a camera.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        WaterCameraActivity camera = launch(cameraIntent);
        clickText(camera.getWindow().getDecorView(), "拍照");
        // After the shot the preview image is visible and the place text shows on the camera
        // screen.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.iv_img).getVisibility());
        assertTrue(screenTexts(camera).contains("纬度39.920000 经度116.403963附近"));
        waitClickInterval();
        clickText(camera.getWindow().getDecorView(), "使用照片");
        returnResult(add, cameraIntent, camera);
        AddImgShowView photos = add.findViewById(R.id.addimage);
        idleUntil(() -> photos.getAllData().size() == 1);
        // The photo view holds the id of the uploaded file, and the stored bytes are looked up by
        // that id.
        String fileId = photos.getAllData().get(0).fileId;
        byte[] stored = server.store().files.get(fileId);
        // The stored bytes must decode to a bitmap whose pixel at (160, 100) is Color.GRAY.
        assertEquals(Color.GRAY, BitmapFactory.decodeByteArray(stored, 0, stored.length).getPixel(160, 100));
        clickText(add.getWindow().getDecorView(), "提交");
        idleUntil(add::isFinishing);
        assertEquals("签到成功", lastToast());

        // The finished add screen's result goes back to the sign-in screen, whose list then shows
        // the new sign-in.
        returnResult(sign, addIntent, add);
        ListView list = sign.findViewById(R.id.list);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        // The stored row keeps the remark, the tuned latitude and the uploaded file id.
        JsonObject row = server.store().where("signins", "identityId", "I2001").get(0);
        assertEquals("拜访家长", row.get("remarks").getAsString());
        assertEquals("39.92", row.get("locationLat").getAsString());
        assertEquals(fileId, row.get("fileIds").getAsString());
        list.measure(0, 0);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("拜访家长"));
    }

    /**
     * Inserts one sign-in row with the store's next S id, a fixed longitude of 116.41, an address
     * made of the place plus "地址" and no files.
     */
    private void signin(String identityId, String day, String time, String place, String lat) {
        JsonObject s = new JsonObject();
        s.addProperty("keyId", server.store().nextId("S"));
        s.addProperty("identityId", identityId);
        s.addProperty("signinDate", day);
        s.addProperty("signinTime", time);
        s.addProperty("locationName", place);
        s.addProperty("locationAddr", place + "地址");
        s.addProperty("locationLat", lat);
        s.addProperty("locationLon", "116.41");
        s.addProperty("fileIds", "");
        server.store().insert("signins", s);
    }

    @SuppressWarnings("unchecked")
    private static int markers(Activity screen) throws Exception {
        // The map's overlays come from a non-public getOverlays method reached by reflection, and
        // their count is used as the number of markers drawn.
        Object map = ((TextureMapView) screen.findViewById(R.id.bmapView)).getMap();
        Method overlays = map.getClass().getDeclaredMethod("getOverlays");
        overlays.setAccessible(true);
        return ((List<Object>) overlays.invoke(map)).size();
    }

    @Test
    public void followsTheTeamsAndAMembersFootprints() throws Exception {
        String today = LocalDate.now().toString();
        // I2002 signs in twice today and I2004 once, so two members have signed and three markers
        // exist for the team.
        signin("I2002", today, "09:30:00", "区教育局", "39.92");
        signin("I2002", today, "14:00:00", "少年宫", "39.93");
        signin("I2004", today, "10:00:00", "图书馆", "39.94");
        SignActivity sign = openKaoQinTab(openAttendance("zhangsan"), "签到");
        sign.findViewById(R.id.right_icon).performClick();
        KaoQinGroupTrackMainActivity team = launch(nextScreen());
        idleUntil(() -> text(team, R.id.tv_sign_title).length() > 0);
        // Two members signed in and two did not.
        assertEquals("已签到 2人", text(team, R.id.tv_sign_title));
        assertEquals("未签到 2人", text(team, R.id.tv_nosign_title));
        List<String> shown = screenTexts(team);
        assertTrue(shown.containsAll(Arrays.asList("李四", "少年宫", "赵六", "图书馆", "张三", "孙七")));

        clickText(team.getWindow().getDecorView(), "足迹分布");
        KaoQinGroupTrackLocationMapActivity teamMap = launch(nextScreen());
        idleUntil(() -> loaded(teamMap));
        // One marker for each of the three sign-ins inserted above.
        assertEquals(3, markers(teamMap));

        ListView signed = team.findViewById(R.id.listview_sign);
        shadowOf(signed).performItemClick(0);
        Intent detailIntent = nextScreen();
        // The first signed-in row opens I2002's detail, which shows 李四 with two sign-ins this
        // month.
        assertEquals("I2002", detailIntent.getStringExtra("memberId"));
        PersonTrackDetailActivity detail = launch(detailIntent);
        idleUntil(() -> text(detail, R.id.tv_sign_count).equals("本月签到2次"));
        assertEquals("李四", text(detail, R.id.tv_mem_name));
        assertEquals(2, markers(detail));

        clickText(detail.getWindow().getDecorView(), "足迹分布");
        PersonTrackLoactionMapActivity personMap = launch(nextScreen());
        idleUntil(() -> {
            // markers() throws checked exceptions, so inside the wait condition they are rethrown
            // unchecked.
            try {
                return markers(personMap) == 2;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals("李四的足迹分布", text(personMap, R.id.title));

        // Item 1 of the track list opens the map of that day's sign-ins, titled with the member
        // and today's date.
        shadowOf((ListView) detail.findViewById(R.id.ListView_track)).performItemClick(1);
        PersonMoreDetailTrackLocationMapActivity more = launch(nextScreen());
        idleUntil(() -> text(more, R.id.title).startsWith("李四"));
        assertEquals("李四 " + today, text(more, R.id.title));
        assertEquals(2, markers(more));
    }
}
