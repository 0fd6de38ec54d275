/*
 * Drives the identity switch from the home popup and from the company list, then checks each place
 * the switch is stored. Those places are the server user's current identity, the new token in
 * shared info and the server's sessions table, the locally stored user, and the local identity
 * row's token and gateway. Each test records the token first, so assertSwitchedTo can prove a new
 * one was issued. The third test seeds a local company row whose identity the server lacks, and
 * checks that tapping it changes neither the token nor the stored identity.
 */
package com.cytalin.schoolstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cytalin.instantmessage.base.utils.ShareInfo;
import com.cytalin.modulebridgelibrary.dialog.SelectOrganPopView;
import com.cytalin.unification.usermanagement.ui.setting.activity.SelectCompanyListActivity;
import com.cytalin.unificationapilibrary.login.db.dbservice.DbCompanyService;
import com.cytalin.unificationapilibrary.login.entity.CompanyEntity;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationmain.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Job A16: switching the identity (company) at the server, from the popup and from the company list. */
public class IdentitySwitchTest extends AccountTestBase {

    /**
     * Returns the first adapter position whose CompanyEntity has the given enterprise name. A
     * missing name fails the test with an AssertionError rather than passing a bad position on to
     * performItemClick.
     */
    private static int row(ListView list, String enterpriseName) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (enterpriseName.equals(((CompanyEntity) adapter.getItem(i)).getEnterpriseName())) return i;
        }
        throw new AssertionError("no " + enterpriseName);
    }

    /**
     * The session token kept in the app's shared info; it changes when a new session is issued, so
     * tests compare it before and after a switch.
     */
    private static String token() {
        return ShareInfo.newInstance(RuntimeEnvironment.getApplication()).getString("token");
    }

    /** The switch as the app stores it: the token, the user's identity and the identity's gateways. */
    private void assertSwitchedTo(String identityId, String oldToken) {
        assertEquals(identityId, Store.str(serverUser("qianjiu"), "currentIdentityId"));
        assertNotEquals(oldToken, token());
        // The session row is looked up by the app's current token, so this proves the server bound
        // that very token to the new identity, not merely that some session exists.
        assertEquals(identityId, Store.str(server.store().find("sessions", "token", token()), "identityId"));
        assertEquals(identityId, storedUser().getCurrentIdentityId());
        // The local identity row must carry the new token and the server's base URL as its
        // business gateway.
        DbIdentityEntity identity = DbIdentityService.getInstance(RuntimeEnvironment.getApplication(), DbIdentityEntity.class).getIdentity(identityId);
        assertEquals(token(), identity.getUserToken());
        assertEquals(server.baseUrl(), identity.getBusinessGatewayUrl());
    }

    @Test
    public void thePopupSwitchesTheCompany() {
        HomeActivity home = loginAs("qianjiu", "Abc12345");
        String before = token();
        SelectOrganPopView pop = new SelectOrganPopView(home);
        Object[] returned = new Object[1];
        // A lambda cannot assign a local variable, so the one-element array carries the picked
        // entity out of the callback to the test.
        pop.showAsDropDown(home.findViewById(R.id.linear_home_bottom), result -> returned[0] = result);
        ListView list = pop.getContentView().findViewById(R.id.listview_filter);
        // The popup fills its list after a server answer; waiting for two rows makes sure row()
        // scans a loaded list.
        idleUntil(() -> list.getAdapter().getCount() == 2);

        int school = row(list, "育才中学");
        // Passing a null view still fires the list's item click listener, which is all the switch
        // needs.
        list.performItemClick(null, school, school);
        // The callback comes only after the server round trip, so stored state is checked after it
        // fires.
        idleUntil(() -> returned[0] != null);
        assertEquals("I2007", ((CompanyEntity) returned[0]).getIdentityId());
        assertSwitchedTo("I2007", before);
        // the home screen rebuilds its tabs for the new company
        assertEquals(HomeActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void theCompanyListSwitchesAndMarksTheCompany() {
        loginAs("qianjiu", "Abc12345");
        String before = token();
        SelectCompanyListActivity screen = open(SelectCompanyListActivity.class);
        ListView list = screen.findViewById(R.id.listview_company);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        // on opening, the current company (实验小学, I2006) is already marked
        assertEquals(View.VISIBLE, list.getAdapter().getView(row(list, "实验小学"), null, list).findViewById(R.id.iv_select_status).getVisibility());
        int school = row(list, "育才中学");
        list.performItemClick(null, school, school);
        // With no callback here, the test polls until both the server's current identity and the
        // local token have changed. Waiting on only one of them could check the stored state
        // halfway through the switch.
        idleUntil(() -> "I2007".equals(Store.str(serverUser("qianjiu"), "currentIdentityId")) && !before.equals(token()));
        assertSwitchedTo("I2007", before);
        // The row view is built afresh from the adapter with no convertView, so its mark reflects
        // the adapter's state after the switch.
        View marked = list.getAdapter().getView(row(list, "育才中学"), null, list).findViewById(R.id.iv_select_status);
        assertEquals(View.VISIBLE, marked.getVisibility());
    }

    @Test
    public void anIdentityTheServerNoLongerHasIsNotSwitchedTo() {
        loginAs("qianjiu", "Abc12345");
        String before = token();
        // This company exists only in the local database: its identity id is unknown to the
        // server, so the switch request for it fails.
        CompanyEntity gone = new CompanyEntity();
        gone.setKeyId("E3009U1006");
        gone.setEnterpriseId("E3009");
        gone.setEnterpriseName("已退出的学校");
        gone.setIdentityId("I2999");
        gone.setUserId("U1006");
        DbCompanyService.getInstance(RuntimeEnvironment.getApplication(), CompanyEntity.class).insert(gone);

        SelectCompanyListActivity screen = open(SelectCompanyListActivity.class);
        ListView list = screen.findViewById(R.id.listview_company);
        // Three rows: the list also shows the row inserted locally above.
        idleUntil(() -> list.getAdapter().getCount() == 3);
        int row = row(list, "已退出的学校");
        list.performItemClick(null, row, row);
        idleUntil(() -> "切换身份失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, the token and the stored identity must still hold their
        // pre-switch values.
        assertEquals(before, token());
        assertEquals("I2006", storedUser().getCurrentIdentityId());
    }
}
