/*
 * Collects a company's name, industry category and location on one screen and submits them as a
 * company registration request. Industry and location are chosen on separate picker screens, which
 * report back through EventBus events. This activity handles those events on the main thread and
 * stores the picked values in fields, and registCompany reads those fields when the submit button
 * is pressed. On a valid response it opens the success screen with the returned data and closes
 * itself; otherwise a toast shows the server's message or a fixed failure text. It registers with
 * EventBus in onCreate and unregisters in onDestroy, so picker results are handled only while it
 * exists.
 */
package com.cytalin.unificationmain.ui.registrat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.schoolstudent.R;
import com.cytalin.unification.usermanagement.app.UnificationUserManagementApp;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationapilibrary.commonapi.response.RegistDataResponse;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationmanagement.library.customview.ClearEditText;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.cytalin.unificationmanagement.library.customview.titleleftview.NewTitleLeftView;
import com.cytalin.unificationroot.event.EventBusObject;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.json.JSONObject;

/**
 * 注册界面-单位注册
 */
public class RegistCompanyActivity extends BaseActivity {
    private LinearLayout linear_back;
    private ClearEditText et_regist_company_name;
    private NewTitleLeftView titleview_industry_category, titleview_location;
    private TextView tv_regist_company;
    private String mobile;
    /**
     * Codes taken from the picked entries' getValue(), not their labels. They are null until the
     * matching pick event arrives, and the deeper levels are reset to null when a shorter
     * selection is reported, so an earlier, deeper pick is not sent.
     */
    private String province, city, district, industryCategory1, industryCategory2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_company);
        setImmergeState(com.cytalin.oppomodule.R.color.unification_resource_module_titlecolor,
                com.cytalin.oppomodule.R.id.linear_bar);
        setActionBarBackground(com.cytalin.oppomodule.R.id.linear_actionbar,
                com.cytalin.oppomodule.R.color.unification_resource_module_titlecolor, Color.WHITE);
        // Phone number handed over by the previous screen under the "mobile" extra; null if that
        // extra is absent.
        mobile = getIntent().getStringExtra("mobile");
        initView();
        setListener();
        // Registering last means the title views that the event handler writes into are already
        // bound when events can be handled.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        linear_back = (LinearLayout) findViewById(com.cytalin.oppomodule.R.id.linear_back);
        et_regist_company_name = (ClearEditText) findViewById(R.id.et_regist_company_name);
        titleview_industry_category = (NewTitleLeftView) findViewById(R.id.titleview_industry_category);
        titleview_location = (NewTitleLeftView) findViewById(R.id.titleview_location);
        tv_regist_company = (TextView) findViewById(R.id.tv_regist_company);
    }

    private void setListener() {
        setActionbarIcon(com.cytalin.oppomodule.R.drawable.back, com.cytalin.oppomodule.R.id.left_icon, null);
        // Every click listener on this screen is wrapped in ClickProxy with the same 500L value
        // and a null third argument.
        linear_back.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null));
        tv_regist_company.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registCompany();
            }
        }, null));
        et_regist_company_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The submit button's selected state only mirrors whether the name field has text,
                // for example "" gives false and "A" gives true; the click listener calls
                // registCompany either way.
                if (et_regist_company_name.getText().length() > 0) {
                    tv_regist_company.setSelected(true);
                } else {
                    tv_regist_company.setSelected(false);
                }
            }
        });
        titleview_industry_category.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is opened by name through StartActivityTools, and its choice comes
                // back as a "regist_company_show_picked_industry" event rather than as an activity
                // result.
                Intent intent = StartActivityTools.getActivityIntent(RegistCompanyActivity.this, "PickIndustryActivity");
                startActivity(intent);
            }
        }, null));
        titleview_location.setOnClickListener(new ClickProxy(500L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like the industry picker, this one answers with a
                // "regist_company_show_picked_location" event.
                Intent intent = StartActivityTools.getActivityIntent(RegistCompanyActivity.this, "PickLocationActivity");
                startActivity(intent);
            }
        }, null));
    }

    /**
     * 注册单位信息
     */
    private void registCompany() {
        // Request headers come from the app implementation. The body is built in a LinkedMap,
        // which keeps the keys in insertion order.
        Map<String, String> header = UnificationUserManagementApp.getAppImp().getHeader();
        Map params = new LinkedMap();
        params.put("enterpriseName", et_regist_company_name.getText().toString());// 单位名称
        // Location and industry values are put in as-is, so any level not yet picked, or cleared
        // by a shorter pick, goes into the map as null.
        params.put("province", province);// 省份
        params.put("city", city);// 地级市
        params.put("district", district);// 区县
        params.put("industryCategory1", industryCategory1);// 行业门类
        params.put("industryCategory2", industryCategory2);// 行业大类
        RegisterRequestApi.registCompanyByAuth(header, new JSONObject(params), new RequestListener<RegistDataResponse>() {
            @Override
            public void requestCallBack(RegistDataResponse response) {
                // There are three outcomes. A null response shows the fixed failure toast, an
                // invalid response shows the server's message, and a valid response opens the
                // success screen.
                if (response != null) {
                    if (response.isVaild()) {
                        // The returned data goes to the success screen as the "regist_data" extra,
                        // with registType "regist_company". Calling finish() afterwards takes this
                        // form off the back stack, so going back from the success screen does not
                        // return here.
                        Intent intent = StartActivityTools.getActivityIntent(RegistCompanyActivity.this, "RegistCompanySuccessActivity");
                        intent.putExtra("registType", "regist_company");
                        intent.putExtra("regist_data", response.getData());
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.showToast(RegistCompanyActivity.this, response.getMessage());
                    }
                } else {
                    ToastUtil.showToast(RegistCompanyActivity.this, "单位注册失败");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // EventBus keeps a reference to each registered subscriber, so without this call the
        // destroyed activity would stay reachable and would keep receiving picker events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles both picker events, and the list length tells how deep the selection went. For
     * example, a two-entry list [province, city] sets province and city, sets district to null,
     * and shows the two labels joined with no separator. A list of any other length, such as 0 or
     * 4, changes nothing.
     */
    public void onEventMainThread(EventBusObject eventBusObject) {
        if ("regist_company_show_picked_location".equals(eventBusObject.getType())) {
            // This is an unchecked cast: an event of this type is expected to carry a List of
            // DictEntity.
            List<DictEntity> locationDictList = (List<DictEntity>) eventBusObject.getObject();
            if (locationDictList.size() == 3) {
                DictEntity provinceDict = locationDictList.get(0);
                if (provinceDict != null) {
                    province = provinceDict.getValue();
                }
                DictEntity cityDict = locationDictList.get(1);
                if (cityDict != null) {
                    city = cityDict.getValue();
                }
                DictEntity areaDict = locationDictList.get(2);
                if (areaDict != null) {
                    district = areaDict.getValue();
                }
                // The three labels are joined with no separator to form the text of the location
                // row.
                titleview_location.setSelectType(provinceDict.getLabel() + cityDict.getLabel() + areaDict.getLabel(), "");
            } else if (locationDictList.size() == 2) {
                DictEntity provinceDict = locationDictList.get(0);
                if (provinceDict != null) {
                    province = provinceDict.getValue();
                }
                DictEntity cityDict = locationDictList.get(1);
                if (cityDict != null) {
                    city = cityDict.getValue();
                }
                district = null;
                titleview_location.setSelectType(provinceDict.getLabel() + cityDict.getLabel(), "");
            } else if (locationDictList.size() == 1) {
                DictEntity provinceDict = locationDictList.get(0);
                if (provinceDict != null) {
                    province = provinceDict.getValue();
                }
                city = null;
                district = null;
                titleview_location.setSelectType(provinceDict.getLabel(), "");
            }
        } else if ("regist_company_show_picked_industry".equals(eventBusObject.getType())) {
            List<DictEntity> industryDictList = (List<DictEntity>) eventBusObject.getObject();
            // Works like the location branch with two levels. A single-entry list sets
            // industryCategory1 and clears industryCategory2.
            if (industryDictList.size() == 2) {
                DictEntity categoryDict1 = industryDictList.get(0);
                if (categoryDict1 != null) {
                    industryCategory1 = categoryDict1.getValue();
                }
                DictEntity categoryDict2 = industryDictList.get(1);
                if (categoryDict2 != null) {
                    industryCategory2 = categoryDict2.getValue();
                }
                titleview_industry_category.setSelectType(categoryDict1.getLabel() + categoryDict2.getLabel(), "");
            } else if (industryDictList.size() == 1) {
                DictEntity categoryDict1 = industryDictList.get(0);
                if (categoryDict1 != null) {
                    industryCategory1 = categoryDict1.getValue();
                }
                industryCategory2 = null;
                titleview_industry_category.setSelectType(categoryDict1.getLabel(), "");
            }
        }
    }
}
