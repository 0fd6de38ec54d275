/*
 * Covers the organisation manager screen and the certification form end to end against the test
 * server, then the server's own checks on certification applications. The UI test sets userType on
 * U1001's record and logs in. It follows the manager screen's certification entry to the form,
 * fills in organisation type, card type, code and two photos, and finally reads the stored
 * certificate back. Photos reach the form through pickPhoto, which answers the picker intent the
 * form started, so each pick has to come right after the click that opened the picker.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cytalin.unificationmanagement.library.customview.wheelview.WheelView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubserver.Store;

/** Organisation management ("组织管理") and the company's certification ("单位认证") with its uploads. */
public class CompanyAuthTest extends ImTestBase {

    /** Answers the image picker the screen opened with a photo file, as the picker does. */
    private static void pickPhoto(Activity screen, String name) throws Exception {
        // receiveResult matches the result to a pending request by the intent that was started, so
        // it must be the same intent that awaitStarted returns.
        Intent picker = awaitStarted();
        // A real 60 by 40 JPEG is written to the app cache so the form can show and upload an
        // actual file. The name keeps the two photos apart.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The form reads the chosen paths as a string list under the data extra.
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getAbsolutePath());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
    }

    @Test
    public void theManagerAppliesForTheCompanysCertificationWithUploadedPhotos() throws Exception {
        // The user record is changed before login, so the session opened afterwards sees userType
        // 1.
        server.store().find("users", "userId", "U1001").addProperty("userType", "1");
        login("zhangsan");
        // Storage read permission is granted up front so the photo steps do not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        Activity manager = open("CompanyManagerActivity");
        View badge = manager.findViewById(R.id.iv_certificate_status);
        // Waiting for the badge gives the company data time to load before its name is checked.
        idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertTrue(texts(manager.getWindow().getDecorView()).contains("示范中学"));

        clickText(manager.getWindow().getDecorView(), "单位认证");
        Intent opened = awaitStarted();
        // The entry passes the company id and its current certification status, here 1, to the
        // form.
        assertEquals("E3001", opened.getStringExtra("enterpriseId"));
        assertEquals("1", opened.getStringExtra("certificationStatus"));
        Activity auth = launch(opened);
        View root = auth.getWindow().getDecorView();
        idleUntil(() -> texts(root).contains("示范中学"));

        // The organisation type comes from its dialog; its card types follow it.
        clickText(root, "组织类型");
        Dialog types = shownDialog();
        WheelView wheel = find(types.getWindow().getDecorView(), WheelView.class);
        // The second wheel item is the organisation type whose card types include the organisation
        // code certificate.
        wheel.setSelection(1);
        clickText(types.getWindow().getDecorView(), "确定");
        idleUntil(() -> texts(root).contains("组织机构代码证"));
        assertTrue(texts(root).contains("政府/事业单位认证"));
        // No card type chosen yet: neither the photo nor the submit goes on.
        auth.findViewById(R.id.frame_company_idcard).performClick();
        assertEquals("请选择证件类型", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // The agreement is ticked first, so the missing card type is the only fault left. A toast
        // count that rises by exactly one shows the submit raised a single error.
        auth.findViewById(R.id.frame_agreen_usagement).performClick();
        int toasts = ShadowToast.shownToastCount();
        auth.findViewById(R.id.tv_create_certificate_apply).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请选择证件类型", ShadowToast.getTextOfLatestToast());
        assertFalse(auth.isFinishing());
        // This second click unticks the agreement. The first submit at the end therefore fails on
        // it, and passes once it is ticked again.
        auth.findViewById(R.id.frame_agreen_usagement).performClick();
        RecyclerView cardTypes = auth.findViewById(R.id.recyclerview_company_idcardtype);
        // Row 1 of the card types is the organisation code type, which relabels the code field.
        cardTypes.getChildAt(1).performClick();
        assertTrue(texts(root).contains("组织机构代码"));
        ((EditText) auth.findViewById(R.id.et_company_registno)).setText("12345678-9");

        auth.findViewById(R.id.frame_company_idcard).performClick();
        pickPhoto(auth, "organ");
        idleUntil(() -> auth.findViewById(R.id.iv_company_idcard_show).getVisibility() == View.VISIBLE);
        auth.findViewById(R.id.frame_company_admin_idcard).performClick();
        pickPhoto(auth, "admin");
        idleUntil(() -> auth.findViewById(R.id.iv_company_admin_show).getVisibility() == View.VISIBLE);

        auth.findViewById(R.id.tv_create_certificate_apply).performClick();
        auth.findViewById(R.id.frame_agreen_usagement).performClick();
        auth.findViewById(R.id.tv_create_certificate_apply).performClick();
        // Success is reported in a dialog after the uploads and the apply call complete, so the
        // test waits for that text.
        idleUntil(() -> shownDialog() != null && texts(shownDialog().getWindow().getDecorView()).contains("认证申请发送成功"));
        clickText(shownDialog().getWindow().getDecorView(), "确定");
        assertTrue(auth.isFinishing());

        // The stored certificate carries type 1 and the typed code. Both photo file ids must name
        // files the server received.
        JsonObject cert = server.store().find("certificates", "enterpriseId", "E3001");
        assertEquals("1", Store.str(cert, "certificationType"));
        assertEquals("12345678-9", Store.str(cert, "organCode"));
        assertTrue(server.store().files.containsKey(Store.str(cert, "organFile")));
        assertTrue(server.store().files.containsKey(Store.str(cert, "certificateAdminFile")));
    }

    /** The stand-in's answer message to a call that it refuses. */
    private String refusal(String userId, String path, String json) throws Exception {
        try {
            call(userId, "POST", path, json);
        } catch (AssertionError e) {
            return e.getMessage();
        }
        fail("accepted: " + path);
        return null;
    }

    @Test
    public void onlyAMemberAppliesWithItsPhotosAndACertifiedCompanyTakesNoApplication() throws Exception {
        String apply = "/registry/auth/certificate/enterpriseCertificateApply";
        // F9101 is stored as a one-byte file so the full body points at an upload that exists.
        server.store().files.put("F9101", new byte[]{1});
        String full = "\"certificatesType\":\"0\",\"socialCreditCode\":\"91\",\"businessLicensePhoto\":\"F9101\","
                + "\"legalPersonName\":\"王校长\",\"certificateAdminFile\":\"F9101\"";
        // Each request differs from a valid one in a single point: a non-member user, an already
        // certified company, an unknown licence file, or an empty legal person name.
        assertTrue(refusal("U1003", apply, "{\"enterpriseId\":\"E3001\"," + full + "}").contains("您不是该单位成员"));
        assertTrue(refusal("U1006", apply, "{\"enterpriseId\":\"E3002\"," + full + "}").contains("单位已完成认证"));
        // The replaced text only matches the licence photo id that sits before legalPersonName.
        // certificateAdminFile stays valid, so only the missing licence photo is reported.
        assertTrue(refusal("U1001", apply, "{\"enterpriseId\":\"E3001\"," + full.replace("F9101\",\"legal", "F0\",\"legal") + "}")
                .contains("请上传证件照片"));
        assertTrue(refusal("U1001", apply, "{\"enterpriseId\":\"E3001\"," + full.replace("王校长", "") + "}").contains("请填写法人姓名"));

        // A certified company's certificate is shown read-only.
        login("qianjiu");
        // The form is opened directly with status 2 to check the read-only view of a certified
        // company.
        Intent intent = com.cytalin.instantmessage.base.utils.StartActivityTools.getActivityIntent(home, "CompanyAuthenticationActivity");
        intent.putExtra("enterpriseId", "E3002").putExtra("certificationStatus", "2");
        Activity auth = launch(intent);
        assertFalse(auth.findViewById(R.id.et_company_registno).isEnabled());
        assertEquals(View.GONE, auth.findViewById(R.id.linear_create_certificate).getVisibility());
    }
}
