/*
 * Checks the cache screen, the about screens and the agreement page after logging in. Files of
 * known sizes are written under the downloader's save root, so the sizes shown and the files
 * removed can be compared. The version check is driven by adding release rows and file bytes to
 * the server store. In one case it is also driven by changing the installed version name through
 * the package manager shadow. Screens started by taps are caught with awaitStarted and brought up
 * with launch.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cytalin.unification.usermanagement.ui.setting.activity.AboutAppActivity;
import com.cytalin.unification.usermanagement.ui.setting.activity.AboutAppInfoActivity;
import com.cytalin.unification.usermanagement.ui.setting.activity.CacheManagementActivity;
import com.cytalin.unification.usermanagement.ui.setting.activity.MyMenuActivity;
import com.cytalin.unification.usermanagement.ui.setting.activity.UserAgreementActivity;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Job A15: clearing the cache, the about screens and the agreement page. */
public class CacheAboutTest extends AccountTestBase {

    /**
     * Writes the given count of zero bytes to f.bin in a folder under the save root, making the
     * parent folders first; the byte count sets the size the cache screen shows.
     */
    private static File cached(String folder, int bytes) throws IOException {
        File f = new File(FileDownloadUtils.getDefaultSaveRootPath() + "/" + folder + "/f.bin");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    @Test
    public void chatDataAndCachedResourcesAreClearedSeparately() throws IOException {
        loginAs("zhangsan", "Abc12345");
        File img = cached("imgCache", 1024), voice = cached("voice", 1024), download = cached("download", 2048);
        clickText(open(MyMenuActivity.class).findViewById(R.id.linear_app_cache), "清理空间");
        CacheManagementActivity cache = launch(awaitStarted());
        // The chat total counts all three files, 1024 + 1024 + 2048 = 4096 bytes or 4.0KB, while
        // the cache total counts only the 2048-byte download, 2.0KB.
        idleUntil(() -> "4.0KB".equals(text(cache, R.id.tv_chat_data_size)) && "2.0KB".equals(text(cache, R.id.tv_cache_data_size)));

        cache.findViewById(R.id.tv_chat_data_clear).performClick();
        clickText(dialogView(), "确定");
        // Clearing chat data removes the image and voice files but keeps the download, so the chat
        // total falls to that file's 2048 bytes.
        assertFalse(img.exists() || voice.exists());
        assertTrue(download.exists());
        idleUntil(() -> "2.0KB".equals(text(cache, R.id.tv_chat_data_size)));

        cache.findViewById(R.id.tv_cache_clear).performClick();
        clickText(dialogView(), "确定");
        assertFalse(download.exists());
        idleUntil(() -> "0B".equals(text(cache, R.id.tv_cache_data_size)));
    }

    @Test
    public void aboutChecksTheVersionAndOpensTheAgreement() {
        loginAs("zhangsan", "Abc12345");
        clickText(open(MyMenuActivity.class).findViewById(R.id.linear_about), "关于");
        AboutAppInfoActivity about = launch(awaitStarted());
        assertEquals("关于校园学生", text(about, R.id.title));
        assertEquals("Version 1.0.0", text(about, R.id.tv_app_current_ver));

        clickText(about.findViewById(R.id.newtitleview_about_check_version), "检查新版本");
        idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // The new release copies the first version row, so only its version and file id differ;
        // the 3000-byte file lets the downloaded length be checked.
        JsonObject release = server.store().table("appVersions").get(0).deepCopy();
        release.addProperty("releaseVersion", "1.1.0");
        release.addProperty("releaseFileId", "apk-1.1.0");
        server.store().insert("appVersions", release);
        server.store().files.put("apk-1.1.0", new byte[3000]);
        waitClickInterval();
        waitClickInterval();
        clickText(about.findViewById(R.id.newtitleview_about_check_version), "检查新版本");
        // The installed 1.0.0 is older than 1.1.0, so this check shows a download dialog and then
        // starts an ACTION_VIEW intent for the saved apk.
        idleUntil(() -> shownDialog() != null && texts(dialogView()).contains("正在下载新版本"));
        // the new release is downloaded and handed to the installer
        Intent install = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(3000, new File(FileDownloadUtils.getDefaultSaveRootPath() + "/download/apk-1.1.0.apk").length());

        clickText(about.getWindow().getDecorView(), "《服务协议》");
        Intent agreement = awaitStarted();
        UserAgreementActivity page = launch(agreement);
        assertEquals("服务协议", text(page, R.id.title));
        WebView web = page.findViewById(R.id.webview_agreement);
        assertEquals("https://www.company.example/agreement.html", shadowOf(web).getLastLoadedUrl());

        // versions are compared part by part: 1.10.0 is newer than an installed 1.9.0
        Application app = RuntimeEnvironment.getApplication();
        // The shadow's package info is changed in place, so the app now reads 1.9.0 as installed;
        // compared as plain strings, "1.10.0" would sort below "1.9.0", since '1' comes before '9'
        // in the third character.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9.0";
        JsonObject minor = release.deepCopy();
        minor.addProperty("releaseVersion", "1.10.0");
        minor.addProperty("releaseFileId", "apk-1.10.0");
        server.store().insert("appVersions", minor);
        server.store().files.put("apk-1.10.0", new byte[3000]);
        // Resetting first means a null latest toast shows that this check raised no toast.
        ShadowToast.reset();
        waitClickInterval();
        waitClickInterval();
        clickText(about.findViewById(R.id.newtitleview_about_check_version), "检查新版本");
        // the update is downloaded and handed to the installer, not answered with 已是最新版本
        Intent[] installer = new Intent[1];
        // Waits for whichever comes first, a toast or a started intent; the one-slot array lets
        // the lambda keep the intent it found.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null || (installer[0] = nextStarted()) != null);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals(3000, new File(FileDownloadUtils.getDefaultSaveRootPath() + "/download/apk-1.10.0.apk").length());
    }

    @Test
    public void aboutUsShowsTheBundledPage() {
        loginAs("zhangsan", "Abc12345");
        AboutAppActivity about = open(AboutAppActivity.class);
        assertEquals("关于我们", text(about, R.id.title));
        // the X5 stand-in shows the page in a system WebView it holds
        WebView web = (WebView) ((ViewGroup) about.findViewById(R.id.webView1)).getChildAt(0);
        assertEquals("file:///android_asset/html/about1.html", shadowOf(web).getLastLoadedUrl());
        about.findViewById(R.id.left_icon).performClick();
        assertTrue(about.isFinishing());
    }
}
