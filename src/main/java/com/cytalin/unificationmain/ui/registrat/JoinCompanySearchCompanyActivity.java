/*
 * Lets the user find a company by its full name or by its code, then ask to join it. A two-tab bar
 * chooses the search mode. Each non-blank edit of the search field sends the matching request.
 * Each request is numbered through searchSeq, so only the newest answer updates companyMap and
 * switches between the empty panel and the result panel. Tapping apply sends the stored
 * enterpriseId. On success it opens ApplyJoinCompanyStatusActivity in the waiting state, posts an
 * EventBus event and finishes.
 */
package com.cytalin.unificationmain.ui.registrat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.BaseResponse;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.schoolstudent.R;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmain.app.UnificationManagementAppImp;
import com.cytalin.unificationmanagement.library.customview.ClearEditText;
import com.cytalin.unificationmanagement.library.customview.customtab.listener.CustomTabEntity;
import com.cytalin.unificationmanagement.library.customview.customtab.listener.OnTabSelectListener;
import com.cytalin.unificationmanagement.library.customview.customtab.view.MyTabLayout;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

public class JoinCompanySearchCompanyActivity extends BaseActivity {


    private MyTabLayout tab_join_company_by_type;
    private LinearLayout linear_back;
    private ImageView    iv_company;
    private ClearEditText et_search_company;
    private LinearLayout linear_company;
    private LinearLayout linear_apply_join_company;
    private LinearLayout linear_search_company_info;
    private TextView     tv_company_code;
    private TextView     tv_company_name;
    private TextView     tv_company_address;
    private TextView     tv_company_type;
    private DbUser user;

    /**
     * Holds the latest search's result: its valid response overwrites it, including with null when
     * nothing matched. applyJoinCompany reads enterpriseId and enterpriseName from it.
     */
    private Map<String, String> companyMap;

    /** Number of the most recently sent search; only its response is applied. */
    private int searchSeq;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_join_company_search_name_layout);

        setImmergeState(com.cytalin.oppomodule.R.color.unification_resource_module_titlecolor, com.cytalin.oppomodule.R.id.linear_bar);
        setActionBarBackground(R.id.rel_actionbar, com.cytalin.oppomodule.R.color.unification_resource_module_titlecolor, Color.WHITE);
        // The user is looked up with the login name and password from UnificationManagementAppImp.
        // When no user is found, applyJoinCompany sends empty strings for the mobile and real
        // name.
        user = DbUserService.getInstance(UnificationManagementAppImp.getAppImp().getApplication(), DbUser.class).getUser(UnificationManagementAppImp.getAppImp().getLoginName(), UnificationManagementAppImp.getAppImp().getLoginPassword());

        initView();

        setListener();
    }


    private void initView(){
        linear_back = (LinearLayout) findViewById(com.cytalin.oppomodule.R.id.linear_back);
        tab_join_company_by_type = (MyTabLayout) findViewById(R.id.tab_join_company_by_type);
        et_search_company = (ClearEditText) findViewById(R.id.et_search_company);
        linear_company = (LinearLayout) findViewById(R.id.linear_company);
        iv_company = (ImageView) findViewById(R.id.iv_company);
        linear_apply_join_company = (LinearLayout) findViewById(R.id.linear_apply_join_company);
        linear_search_company_info = (LinearLayout) findViewById(R.id.linear_search_company_info);
        tv_company_code = (TextView) findViewById(R.id.tv_company_code);
        tv_company_name = (TextView) findViewById(com.cytalin.oppomodule.R.id.tv_company_name);
        tv_company_address = (TextView) findViewById(R.id.tv_company_address);
        tv_company_type = (TextView) findViewById(R.id.tv_company_type);

        // Tab order matters: position 0 is search by name and 1 is search by code, in both
        // onTabSelect and afterTextChanged.
        List<CustomTabEntity> tabEntityList = new ArrayList<>();
        tabEntityList.add(new CustomTabEntity(){
            @Override
            public String getTabTitle() {
                return "按单位名称";
            }
        });
        tabEntityList.add(new CustomTabEntity(){
            @Override
            public String getTabTitle() {
                return "按单位码";
            }
        });

        tab_join_company_by_type.setTabData(tabEntityList);
        // This call runs before setListener attaches the tab listener, so selecting tab 0 here
        // does not reach onTabSelect. The icon and hint it would set come from the layout instead.
        tab_join_company_by_type.clickTab(null, 0);
    }


    private void setListener(){
        setActionbarIcon(com.cytalin.oppomodule.R.drawable.back, com.cytalin.oppomodule.R.id.left_icon, null);

        linear_back.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null));

        linear_apply_join_company.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyJoinCompany();
            }
        }, null));

        tab_join_company_by_type.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(View view, int position) {

                // Going to the name tab clears the field, which fires afterTextChanged on blank
                // input and resets the panels. Going to the code tab keeps the current text, so no
                // new search starts until the text changes.
                if (position == 0){
                    iv_company.setImageResource(R.drawable.company_name);
                    et_search_company.setHint("搜索单位名称(全称)");
                    // Both branches make tv_company_code visible. Neither one hides it.
                    tv_company_code.setVisibility(View.VISIBLE);
                    et_search_company.setText(null);
                }else if (position == 1){
                    iv_company.setImageResource(R.drawable.company_code);
                    et_search_company.setHint("搜索单位码");
                    tv_company_code.setVisibility(View.VISIBLE);
                }
            }

            // Reselecting a tab does nothing, so the search field and results stay as they are.
            @Override
            public void onTabReselect(View view, int position) {

            }

            @Override
            public void onTabLongClick(View view, int position) {

            }
        });


        et_search_company.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every non-blank edit sends a request for the current tab. Blank input only swaps
                // the panels, leaves companyMap as it was and drops the answer still awaited.
                if (!StringUtils.isBlank(et_search_company.getText().toString())){
                    // getCurrentTab is read at the moment of the edit. Text typed on the code tab
                    // is therefore sent as companyCode, never as companyName.
                    if (tab_join_company_by_type.getCurrentTab() == 0){
                        searchCompanyByName();
                    }else if (tab_join_company_by_type.getCurrentTab() == 1){
                        searchCompanyByCode();
                    }
                }else {
                    // Bumping searchSeq without sending anything makes every pending callback see
                    // a stale number and return. For example, a request numbered 4 still in flight
                    // when the field is cleared finds searchSeq at 5 and does nothing.
                    searchSeq++;
                    linear_company.setVisibility(View.VISIBLE);
                    linear_search_company_info.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Sends the field's current text as companyName along with the app's auth header. Valid
     * non-null data shows the result panel, and any other outcome shows the empty panel.
     */
    private void searchCompanyByName(){

        Map<String, String> header = UnificationManagementAppImp.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("companyName", et_search_company.getText().toString());
        // The number is taken before the request is sent. Typing "ab" quickly sends requests 1 and
        // 2, and if answer 1 arrives after request 2 went out, it is dropped.
        final int seq = ++searchSeq;

        RegisterRequestApi.searchCompanyByAuthByName(header, params, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> response) {
                if (seq != searchSeq){
                    return;
                }
                // A null or invalid response hides the result panel but does not touch companyMap,
                // so it still holds the previous valid search's result.
                if (response != null){
                    if (response.isVaild()){

                        companyMap = response.getData();

                        if (companyMap != null){
                            linear_search_company_info.setVisibility(View.VISIBLE);
                            linear_company.setVisibility(View.GONE);
                            // The display keys enterpriseName and registryCode are read straight
                            // from the map. A missing key yields null and blank text.
                            tv_company_name.setText(companyMap.get("enterpriseName"));
                            tv_company_code.setText(companyMap.get("registryCode"));
                        }else {
                            linear_company.setVisibility(View.VISIBLE);
                            linear_search_company_info.setVisibility(View.GONE);
                        }
                    }else {
                        linear_company.setVisibility(View.VISIBLE);
                        linear_search_company_info.setVisibility(View.GONE);
                    }
                }else {
                    linear_company.setVisibility(View.VISIBLE);
                    linear_search_company_info.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Same flow as searchCompanyByName, except the text is sent as companyCode to the code-search
     * endpoint. It shares searchSeq, so a name search and a code search also cancel each other's
     * older answers.
     */
    private void searchCompanyByCode(){

        Map<String, String> header = UnificationManagementAppImp.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        params.put("companyCode", et_search_company.getText().toString());
        final int seq = ++searchSeq;

        RegisterRequestApi.searchCompanyByAuthByCode(header, params, new RequestListener<BaseResponse<Map<String, String>, String>>() {
            @Override
            public void requestCallBack(BaseResponse<Map<String, String>, String> response) {
                // The same stale-answer check applies here. Only the callback whose number still
                // equals searchSeq may change companyMap or the panels.
                if (seq != searchSeq){
                    return;
                }
                if (response != null){
                    if (response.isVaild()){

                        companyMap = response.getData();

                        if (companyMap != null){
                            linear_search_company_info.setVisibility(View.VISIBLE);
                            linear_company.setVisibility(View.GONE);
                            // The code and name fields are set in the reverse order from the name
                            // search, but both get the same map values.
                            tv_company_code.setText(companyMap.get("registryCode"));
                            tv_company_name.setText(companyMap.get("enterpriseName"));
                        }else {
                            linear_company.setVisibility(View.VISIBLE);
                            linear_search_company_info.setVisibility(View.GONE);
                        }
                    }else {
                        linear_company.setVisibility(View.VISIBLE);
                        linear_search_company_info.setVisibility(View.GONE);
                    }
                }else {
                    linear_company.setVisibility(View.VISIBLE);
                    linear_search_company_info.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Asks to join the company in companyMap, sending its enterpriseId wrapped in a JSONObject
     * with the auth header. The mobile and real name are copied into final locals so the callback
     * can pass them on.
     */
    private void applyJoinCompany(){

        final String userMobile = user != null ? user.getUserMobile() : "";
        final String userRealName = user != null ? user.getUserRealName() : "";

        Map<String, String> header = UnificationManagementAppImp.getAppImp().getHeader();
        Map<String, String> params = new LinkedMap();
        // companyMap is whatever the latest valid search stored. The result panel can be hidden
        // after a failed search while the map still holds an older match.
        params.put("enterpriseId",companyMap.get("enterpriseId"));

        RegisterRequestApi.applyJoinCompanyByAuth(header, new JSONObject(params), new RequestListener<BaseResponse>() {
            @Override
            public void requestCallBack(BaseResponse response) {
                if (response != null){
                    // Only a valid response leads anywhere. A null or invalid one leaves this
                    // screen open, with no message.
                    if (response.isVaild()){

                        Intent intent = StartActivityTools.getActivityIntent(JoinCompanySearchCompanyActivity.this, "ApplyJoinCompanyStatusActivity");
                        intent.putExtra("realName",userRealName);
                        intent.putExtra("mobile",userMobile);
                        // Hard-coding "1" makes ApplyJoinCompanyStatusActivity show its waiting
                        // text and image for the new request.
                        intent.putExtra("applyStatus","1");
                        intent.putExtra("companyName", companyMap.get("enterpriseName"));
                        intent.putExtra("companyId", companyMap.get("enterpriseId"));
                        startActivity(intent);

                        // Posts this event string to any EventBus subscriber that listens for it.
                        // This screen then finishes itself, leaving the status screen on top.
                        EventBus.getDefault().post(new EventBusObject("finish_regist_next_ui_activity_when_success"));
                        finish();
                    }
                }
            }
        });
    }
}
