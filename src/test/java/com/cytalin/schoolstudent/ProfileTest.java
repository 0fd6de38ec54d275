/*
 * Checks that name, sex and signature edits made from the profile screen reach the user record at
 * the server. The name is edited in a text dialog and the sex in a choice dialog, both on the
 * profile screen. The signature is edited on a screen of its own. Robolectric does not route
 * activity results between screens by itself, so the test hands that screen's result back to the
 * profile screen. The second test checks that an empty name or signature is refused and that the
 * stored name does not change.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cytalin.unification.usermanagement.ui.setting.activity.MySettingActivity;
import com.cytalin.unification.usermanagement.ui.setting.activity.MySignatureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Job A11: the "my" menu and the profile (name, sex, signature) kept at the server. */
public class ProfileTest extends AccountTestBase {

    @Test
    public void nameSexAndSignatureAreChangedAtTheServer() {
        MySettingActivity profile = openProfile();
        // The account starts as 男, so choosing 女 below is a real change.
        assertEquals("男", text(profile, R.id.tv_sex));

        clickText(profile.findViewById(R.id.relat_name), "姓名");
        ((EditText) dialogView().findViewById(R.id.et_text)).setText("张三丰");
        clickText(dialogView(), "确定");
        // The name dialog's answer reaches the server asynchronously, so the store is polled until
        // realName holds the new value.
        idleUntil(() -> "张三丰".equals(Store.str(serverUser("zhangsan"), "realName")));

        clickText(profile.findViewById(R.id.relat_sex), "性别");
        tap(dialogView(), "女");
        idleUntil(() -> "女".equals(text(profile, R.id.tv_sex)));
        // At the server the choice 女 is kept as the code "0".
        assertEquals("0", Store.str(serverUser("zhangsan"), "sex"));

        clickText(profile.findViewById(R.id.linear_signature), "个性签名");
        MySignatureActivity signature = launch(awaitStarted());
        ((EditText) signature.findViewById(R.id.et_signature)).setText("天天向上");
        // The counter shows typed length over limit: the four characters of 天天向上 give 4/25.
        assertEquals("4/25", text(signature, R.id.tv_view));
        clickText(signature.findViewById(R.id.linear_actionbar_root), "确定");
        assertTrue(signature.isFinishing());
        // The request the profile screen made is taken from its shadow, and the signature screen's
        // result code and data are passed to receiveResult, which runs the profile screen's
        // onActivityResult.
        Intent asked = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(asked, shadowOf(signature).getResultCode(), shadowOf(signature).getResultIntent());
        idleUntil(() -> "天天向上".equals(Store.str(serverUser("zhangsan"), "signature")));
        // The new name is also expected on the profile screen's own label, which is polled as
        // well.
        idleUntil(() -> "张三丰".equals(text(profile, R.id.tv_name)));
    }

    @Test
    public void anEmptyNameOrSignatureIsRefused() {
        MySettingActivity profile = openProfile();
        clickText(profile.findViewById(R.id.relat_name), "姓名");
        clickText(dialogView(), "确定");
        // An empty name is refused inside the dialog with a toast, before any request.
        assertEquals("请输入名称！", ShadowToast.getTextOfLatestToast());

        clickText(profile.findViewById(R.id.linear_signature), "个性签名");
        MySignatureActivity signature = launch(awaitStarted());
        clickText(signature.findViewById(R.id.linear_actionbar_root), "确定");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(signature.isFinishing());
        // The refused signature screen stays open and has set no result, so its result code is
        // still the default RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(signature).getResultCode());
        // The server still holds the account's original name.
        assertEquals("张三", Store.str(serverUser("zhangsan"), "realName"));
    }
}
