/*
 * Lists the phone's contacts by initial letter and lets the user look up the app account behind a
 * tapped number. onCreate loads the contacts at once if READ_CONTACTS is granted; otherwise it
 * asks for it, and onRequestPermissionsResult either loads them or shows the empty state with a
 * toast. loadContacts normalises and deduplicates numbers, assigns sort letters, sorts the list
 * and hands it to MobileContactListAdapter, whose letter headers depend on that order. A tap
 * passes the row's entity to queryUser, which asks the registry server and opens the profile
 * screen.
 */
package com.cytalin.unificationimmodule.ui.contact.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cytalin.commonunification.utils.PermissionUtil;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.PinyinUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unificationapilibrary.app.ApiApplication;
import com.cytalin.unificationapilibrary.im.contact.ImContactRequestApi;
import com.cytalin.unificationapilibrary.mobileapi.entity.MobileContactEntity;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationimmodule.ui.contact.adapter.MobileContactListAdapter;
import com.cytalin.unificationmanagement.library.customview.NetStatusView;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;

import org.apache.commons.collections.map.LinkedMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 手机通讯录：列出手机联系人（按首字母），点击查询该手机号的注册用户，打开其详细信息加好友
 */
public class MobileContactListActivity extends BaseActivity {

    private ListView listview_mobile_contact;
    private NetStatusView net_status_view;
    private MobileContactListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_contact_list_layout);
        setImmergeState(R.id.linear_bar);
        setActionBarTitle("手机通讯录", R.id.title);
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        net_status_view = (NetStatusView) findViewById(R.id.net_status_view);
        listview_mobile_contact = (ListView) findViewById(R.id.listview_mobile_contact);
        adapter = new MobileContactListAdapter(this);
        listview_mobile_contact.setAdapter(adapter);
        listview_mobile_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // queryUser uses only the tapped entity's mobile and real name.
                queryUser(adapter.getItem(position));
            }
        });

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            // The request code comes from PermissionUtil, so onRequestPermissionsResult can
            // recompute it to recognise the reply for this permission.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                    PermissionUtil.PermissionCode.getPermissionCode(Manifest.permission.READ_CONTACTS));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionUtil.PermissionCode.getPermissionCode(Manifest.permission.READ_CONTACTS)) {
            // An empty grantResults array is treated the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                // On denial nothing is loaded, so the status view is switched to its no-data
                // state.
                net_status_view.setNetDisConnectView(NetStatusView.NetStatus.NET_SUCCESS_NO_DATA);
                ToastUtil.showToast(this, PermissionUtil.PermissionDesc.getPermissionDesc(Manifest.permission.READ_CONTACTS));
            }
        }
    }

    /**
     * 读取手机联系人：每个手机号一行，号码去掉空格、横线和+86
     */
    private void loadContacts() {
        List<MobileContactEntity> contacts = new ArrayList<>();
        List<String> mobiles = new ArrayList<>();
        // Queries phone-number rows, not contacts, so a contact with several numbers yields one
        // entry per distinct number; the projection makes column 0 the name and column 1 the
        // number.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                // Every non-digit is dropped, so spaces, dashes, brackets and the plus sign all
                // vanish; a null number becomes empty and is skipped below.
                String mobile = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("[^0-9]", "");
                // "+86" followed by an 11-digit number becomes 13 digits after the cleanup above
                // and is cut back to those 11 digits; shorter numbers that start with 86 are left
                // as they are.
                if (mobile.startsWith("86") && mobile.length() == 13) {
                    mobile = mobile.substring(2);
                }
                // The first phone row with a given number wins, and later rows with the same
                // number are dropped even under another name; contains scans the whole list, so
                // this check grows quadratically with the number of rows.
                if (mobile.isEmpty() || mobiles.contains(mobile)) {
                    continue;
                }
                mobiles.add(mobile);
                MobileContactEntity entity = new MobileContactEntity();
                // A contact without a name is shown and sorted by its number.
                entity.setRealName(name == null || name.isEmpty() ? mobile : name);
                entity.setMobile(mobile);
                String pinyin = PinyinUtil.hanziToPinyin(entity.getRealName(), "");
                // Only the first pinyin character counts; anything that is not A–Z after
                // upper-casing, such as a digit, a symbol or an empty conversion, goes into the
                // "#" group.
                String letter = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
                entity.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
                contacts.add(entity);
            }
            cursor.close();
        }
        // Puts "#" after every letter and otherwise orders by letter; Collections.sort is stable,
        // so contacts that share a letter keep the cursor's order.
        Collections.sort(contacts, new Comparator<MobileContactEntity>() {
            @Override
            public int compare(MobileContactEntity o1, MobileContactEntity o2) {
                // True when exactly one of the pair is "#"; that one sorts after the other.
                if ("#".equals(o1.getSortLetters()) != "#".equals(o2.getSortLetters())) {
                    return "#".equals(o1.getSortLetters()) ? 1 : -1;
                }
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        });
        // Clearing first means the adapter holds only this load's rows.
        adapter.clear();
        adapter.addData(contacts);
        net_status_view.setNetDisConnectView(contacts.isEmpty() ? NetStatusView.NetStatus.NET_SUCCESS_NO_DATA
                : NetStatusView.NetStatus.NET_SUCCESS_HAS_DATA);
    }

    /**
     * 查询手机号对应的注册用户，已注册则打开其详细信息
     */
    private void queryUser(final MobileContactEntity contact) {
        Map<String, String> header = ImApplication.getAppImp().getHeader();
        Map<String, String> paramMap = new LinkedMap();
        paramMap.put("keyWord", contact.getMobile());
        // The lookup goes to the registry server URL, with the mobile number sent as the keyWord
        // parameter.
        ImContactRequestApi.getUserByMobile(new ConfigServer() {
            @Override
            public String getServerUrl() {
                return ApiApplication.getRegistryServerUrl();
            }
        }, header, paramMap, new RequestListener<BaseResponse<Map<String, Object>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, Object>, String> response) {
                // A null or invalid response only shows a toast, using the server message when
                // there is one.
                if (response == null || !response.isVaild()) {
                    ToastUtil.showToast(MobileContactListActivity.this, response == null ? "查询失败" : response.getMessage());
                    return;
                }
                Map<String, Object> user = response.getData();
                // A valid response with no user data means no account uses this number.
                if (user == null || user.isEmpty()) {
                    ToastUtil.showToast(MobileContactListActivity.this, contact.getRealName() + "尚未注册");
                    return;
                }
                Intent intent = StartActivityTools.getActivityIntent(MobileContactListActivity.this, "UserProfileFromRegistryActivity");
                intent.putExtra("userId", String.valueOf(user.get("userId")));
                // Boolean.TRUE.equals yields false when the flag is missing or not a Boolean, for
                // example the string "true".
                intent.putExtra("inOraganFlag", Boolean.TRUE.equals(user.get("inOraganFlag")));
                startActivity(intent);
            }
        });
    }
}
