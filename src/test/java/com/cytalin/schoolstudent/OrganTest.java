/*
 * Tests a company's organisation screen and the help guide screen. openCompany builds the company
 * OrganEntity the screen expects and launches it for the given identity. The first test expands
 * departments, opens a profile, folds a department, and searches. The second registers an EventBus
 * subscriber, leaves the company through the "more" menu, and checks that the server lost the
 * identity and that a login request carried the account. The third feeds a help message with two
 * entries and checks which of them start a page.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unificationapilibrary.im.chat.entity.ImChatMessageEntity;
import com.cytalin.unificationapilibrary.im.organ.entity.OrganEntity;
import com.cytalin.unificationroot.event.EventBusObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/** The organisation screen: the company's tree of departments and people, search, leaving the company. */
public class OrganTest extends ImTestBase {

    /** Opens the organisation screen on the company as the contacts screen's company row does. */
    private Activity openCompany(String identityId) {
        OrganEntity company = new OrganEntity("E3001", "示范中学");
        // Type "1" and the identity id are set, and the server base URL becomes the gateway, which
        // later reaches the profile as its serverUrl.
        company.setType("1");
        company.setIdentityId(identityId);
        company.setBusinessDomainGateway(server.baseUrl());
        Intent intent = StartActivityTools.getActivityIntent(home, "OrganListActivity");
        intent.putExtra("organ", company);
        return launch(intent);
    }

    @Test
    public void theTreeOpensLevelByLevelAndLeadsToProfiles() {
        login("zhangsan");
        Activity organs = openCompany("I2001");
        View root = organs.getWindow().getDecorView();
        assertTrue(texts(root).contains("示范中学"));
        idleUntil(() -> texts(root).contains("学生处"));
        assertTrue(texts(root).contains("教务处"));

        // A department opens below itself: nested departments are marked by depth, people by their department.
        clickText(root, "学生处");
        idleUntil(() -> texts(root).contains("李四"));
        List<String> shown = texts(root);
        // The message argument prints what was shown if the check fails.
        assertTrue(shown.toString(), shown.contains("•  高一(1)班") && shown.contains("(学生处)"));
        clickText(root, "•  高一(1)班");
        idleUntil(() -> texts(root).contains("孙七"));

        clickText(root, "李四");
        // Tapping a person starts a profile screen carrying its user id and the gateway set in
        // openCompany.
        Intent profile = awaitStarted();
        assertEquals("U1002", profile.getStringExtra("userId"));
        assertEquals(server.baseUrl(), profile.getStringExtra("serverUrl"));

        // Folding hides the department's contents; it opens again without asking the server.
        waitClickInterval();
        clickText(root, "学生处");
        // Checked with no wait: folding needs no server answer.
        assertFalse(texts(root).contains("李四"));

        EditText search = organs.findViewById(R.id.et_search_record);
        search.setText("赵");
        ListView list = organs.findViewById(R.id.ListView);
        // Filtering updates the list after the text change, so the result is awaited.
        idleUntil(() -> texts(list).contains("赵六"));
        assertFalse(texts(list).contains("学生处"));
        clickText(list, "赵六");
        assertEquals("U1004", awaitStarted().getStringExtra("userId"));
        search.setText("");
        idleUntil(() -> texts(list).contains("学生处"));
    }

    /** Collects the login request the screen hands on after leaving. */
    public static class LoginEvents {
        /**
         * Filled as EventBus delivers events; only those of type "login_api" are kept.
         */
        final List<EventBusObject> got = new ArrayList<>();

        /**
         * Greenrobot EventBus 2 finds subscriber methods by the name onEvent, so this name must
         * stay as it is.
         */
        public void onEvent(EventBusObject e) {
            if ("login_api".equals(e.getType())) got.add(e);
        }
    }

    @Test
    public void aMemberLeavesTheCompanyAndLogsInAgain() {
        login("sunqi");
        Activity organs = openCompany("I2005");
        View root = organs.getWindow().getDecorView();
        idleUntil(() -> texts(root).contains("学生处"));
        LoginEvents events = new LoginEvents();
        // Registered before leaving so the login request posted on leaving is caught.
        EventBus.getDefault().register(events);

        clickText(root, "更多");
        clickRow(find(shownDialog().getWindow().getDecorView(), ListView.class), "退出单位");
        // Leaving finishes the screen; the server checks run only after that.
        idleUntil(organs::isFinishing);
        assertNull(server.store().find("identities", "identityId", "I2005"));
        // The user's current identity on the server is cleared to an empty string.
        assertEquals("", stubserver.Store.str(server.store().find("users", "userId", "U1005"), "currentIdentityId"));
        // The event's object is a map whose "mobile" entry holds the account used to log in again.
        assertEquals("sunqi", ((Map<?, ?>) events.got.get(0).getObject()).get("mobile"));
    }

    @Test
    public void theHelpGuideListsTheEntriesOfItsMessageAndOpensTheirPages() {
        login("zhangsan");
        ImChatMessageEntity msg = new ImChatMessageEntity();
        // Content type "21" marks the help message; the second entry has an empty appUrl.
        msg.setMessageContentType("21");
        msg.setMessageContent("{\"ldspRegistryUserhelpChildMetaList\":[{\"title\":\"如何加入单位\",\"urlTitle\":\"查看\",\"appUrl\":\"join\"},"
                + "{\"title\":\"如何发起群聊\",\"urlTitle\":\"查看\",\"appUrl\":\"\"}]}");
        Intent intent = StartActivityTools.getActivityIntent(home, "HelpListActivity");
        // helpUrl is the base that an entry's appUrl is appended to, as the last assertion shows.
        intent.putExtra("msg", msg).putExtra("helpUrl", "https://help.example/#/");
        Activity help = launch(intent);
        ListView guide = help.findViewById(R.id.listview_newuser_guide);
        assertTrue(texts(guide).containsAll(java.util.Arrays.asList("如何加入单位", "如何发起群聊")));
        // An entry without a page opens nothing.
        clickText(rowWith(guide, "如何发起群聊"), "查看 》");
        // The entry with an empty appUrl starts nothing.
        assertNull(nextStarted());
        clickText(rowWith(guide, "如何加入单位"), "查看 》");
        assertEquals("https://help.example/#/join", awaitStarted().getStringExtra("url"));
    }
}
