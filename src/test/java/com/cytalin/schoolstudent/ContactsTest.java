/*
 * Tests the contacts tab: its favourites list, text filtering, the fixed entry rows and the
 * support list, each checked by the activity it starts. The second test registers PhoneBook as the
 * contacts provider, so the phone-contacts screen reads two fixed rows. It then checks that they
 * are grouped by initial with normalised numbers, and that only the registered number leads to a
 * profile.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.cytalin.unificationimmodule.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The "联系人" tab (job A26): favourite contacts and companies from the stand-in, search, the entries. */
public class ContactsTest extends ImTestBase {

    /** The phone's contacts: a registered user's mobile (as typed in a phone book) and a stranger's. */
    public static class PhoneBook extends ContentProvider {
        /**
         * The query is ignored and the same two rows come back every time, in the columns asked
         * for. Each row holds a name then a number, so MatrixCursor accepts them only if exactly
         * two columns are requested.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            // The numbers carry spaces, a +86 prefix and hyphens, so the screen has to normalise
            // them before matching users.
            c.addRow(new Object[]{"王老师", "139 0000 0009"});
            c.addRow(new Object[]{"李四", "+86 138-0000-0002"});
            return c;
        }

        /**
         * onCreate reports the provider ready, and the write operations change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void listsFavouritesAndCompaniesFiltersAndOpensEntries() {
        login("zhangsan");
        Activity tab = openTab(home, "联系人");
        ListView contacts = list(tab, R.id.pulltorefresh_listview);
        // The list holds two rows once loaded. The text check searches the whole window, so it
        // also sees the company name.
        idleUntil(() -> contacts.getCount() == 2);
        assertTrue(texts(tab.getWindow().getDecorView()).containsAll(Arrays.asList("李四", "赵六", "示范中学")));
        // The organisation tree opens from a company's row, with that company; no entry opens it without one.
        assertFalse(texts(tab.getWindow().getDecorView()).contains("组织架构"));

        ((EditText) tab.findViewById(R.id.et_search_record)).setText("赵");
        // A single character of either name leaves one row, while both characters together match
        // nothing, so the filter matches the whole typed text.
        assertEquals(1, contacts.getCount());
        ((EditText) tab.findViewById(R.id.et_search_record)).setText("李赵");
        assertEquals(0, contacts.getCount());
        ((EditText) tab.findViewById(R.id.et_search_record)).setText("李");
        assertEquals(1, contacts.getCount());
        ((EditText) tab.findViewById(R.id.et_search_record)).setText("");
        // Clearing the filter brings both rows back.
        idleUntil(() -> contacts.getCount() == 2);

        clickRow(contacts, "李四");
        Intent profile = awaitStarted();
        assertTrue(profile.getComponent().getClassName().endsWith("UserProfileFromRegistryActivity"));
        assertEquals("U1002", profile.getStringExtra("userId"));
        String[][] entries = {{"新朋友", "NewFriendListActivity"}, {"我的好友", "MyFriendListActivity"},
                {"手机通讯录", "MobileContactListActivity"}};
        // Each fixed entry must start the activity whose class name ends with the listed simple
        // name.
        for (String[] e : entries) {
            clickText(tab.getWindow().getDecorView(), e[0]);
            assertTrue(e[0], awaitStarted().getComponent().getClassName().endsWith("." + e[1]));
        }

        // 技术支持: the company's support contacts, each opening its profile.
        clickText(tab.getWindow().getDecorView(), "技术支持");
        Activity support = launch(awaitStarted());
        ListView supporters = list(support, R.id.listview_myfriend);
        idleUntil(() -> supporters.getCount() == 2);
        assertTrue(texts(supporters).containsAll(Arrays.asList("李四", "赵六")));
        clickRow(supporters, "赵六");
        // A support contact opens the profile for U1004.
        assertEquals("U1004", awaitStarted().getStringExtra("userId"));
    }

    @Test
    public void phoneContactsAreListedByLetterAndLeadToTheRegisteredUser() {
        // The provider is registered before login, so the screen's contacts query reaches
        // PhoneBook.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new PhoneBook());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        login("zhangsan");
        Activity phone = open("MobileContactListActivity");
        ListView list = list(phone, R.id.listview_mobile_contact);
        // Rows are grouped under their initial letter, L before W, and each number is shown as
        // plain digits with the prefix and separators gone.
        assertEquals(Arrays.asList("L", "李四", "13800000002", "W", "王老师", "13900000009"), texts(list));

        clickRow(list, "王老师");
        // A number that belongs to no registered user gives a not-registered toast naming the
        // contact.
        idleUntil(() -> "王老师尚未注册".equals(ShadowToast.getTextOfLatestToast()));
        clickRow(list, "李四");
        Intent profile = awaitStarted();
        assertEquals("U1002", profile.getStringExtra("userId"));
        // The registered number opens U1002's profile, with inOraganFlag set to true.
        assertTrue(profile.getBooleanExtra("inOraganFlag", false));
    }
}
