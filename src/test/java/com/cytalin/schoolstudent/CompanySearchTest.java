/*
 * Checks the company search screen's joined, applying and recent sections, opening companies from
 * them, and the server's paged list of recently visited companies behind the customer-service
 * search. The first test goes from a UI search to a guest entry, then reopens the screen to see
 * the recent section fill. The second test records visits through direct calls as U1006. It then
 * reads a page from the server and the list shown in the UI.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.im.organ.entity.OrganEntity;

import org.junit.Test;

import java.util.Arrays;

/** Company search ("单位查询") and customer-service search ("客服查询"). */
public class CompanySearchTest extends ImTestBase {

    @Test
    public void aUserFindsACompanyEntersItAndSeesItAmongHisRecentOnes() {
        login("qianjiu");
        Activity search = open("CompanySearchActivity");
        View joined = search.findViewById(R.id.companysearch_joined);
        View applying = search.findViewById(R.id.companysearch_applying);
        // The two sections load separately. The wait covers both: joined must show more than one
        // text, and applying must list the pending company.
        idleUntil(() -> texts(joined).size() > 1 && texts(applying).contains("示范中学"));
        assertEquals(2, list(search, R.id.listview_joined_company).getCount());

        // A company's name opens its organisation.
        clickText(joined, texts(joined).get(1));
        OrganEntity organ = (OrganEntity) awaitStarted().getSerializableExtra("organ");
        assertTrue(Arrays.asList("E3002", "E3003").contains(organ.getId()));

        EditText box = search.findViewById(R.id.et_search_record);
        box.setText("示范");
        ListView results = search.findViewById(R.id.listview_search_company);
        idleUntil(() -> texts(results).contains("示范中学"));
        // A search result opens the company with an identity entity for E3001.
        clickRow(results, "示范中学");
        Intent company = awaitStarted();
        assertEquals("E3001", ((DbIdentityEntity) company.getSerializableExtra("identityEntity")).getEnterpriseId());

        // Reopening the search lists the company just entered among the recent ones.
        Activity again = open("CompanySearchActivity");
        View recent = again.findViewById(R.id.companysearch_lastsearch);
        idleUntil(() -> texts(recent).contains("示范中学"));
    }

    @Test
    public void recentCompaniesComeInPagesNewestFirst() throws Exception {
        // Three guest switches in order record three visits, so E3003 is the newest.
        for (String e : new String[]{"E3001", "E3002", "E3003"}) {
            call("U1006", "POST", "/registry/auth/registry/switchIdentityForGuest?enterpriseId=" + e, null);
        }
        com.google.gson.JsonObject page = call("U1006", "GET",
                "/registry/auth/registry/getMyRecentlySearchIdentityList?pageNum=2&pageSize=2", null).getAsJsonObject("data");
        assertEquals(1, page.getAsJsonArray("list").size());
        assertEquals("E3001", page.getAsJsonArray("list").get(0).getAsJsonObject().get("enterpriseId").getAsString());

        login("qianjiu");
        Activity service = open("CompanySearchByKeyWordActivity");
        ListView recent = list(service, R.id.listview_company);
        idleUntil(() -> texts(recent).size() == 3);
        // The UI lists the same three companies, newest first.
        assertEquals(Arrays.asList("育才中学", "实验小学", "示范中学"), texts(recent));
        // A company opens the customer-service page of the app's pitayaMobile bundle.
        clickRow(recent, "示范中学");
        Intent web = awaitStarted();
        assertTrue(web.getStringExtra("url").endsWith("/localhtml/pitayaMobile/H5-pitayaMobile-1/index.html#/customerService"));
        assertTrue(loadedPage(launch(web)).contains("在线客服"));
    }
}
