/*
 * Shows one module as a titled list of policy entries loaded from a URL given in the module's
 * first component. getBussinessData keeps that component and calls getPolicyList, which reads
 * getLastestUrl from the component's mobile-load JSON and requests the list. The response fills
 * the adapter, and any missing or invalid step hides the whole view. Tapping the header opens
 * loadMoreUrl, and tapping an entry opens detailsUrl plus "/" and the entry's publish id, both in
 * the web view activity. In both cases a local H5 URL replaces the remote one when it resolves to
 * a non-blank value.
 */
package com.cytalin.unificationappmodule.ui.appmarket.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.commonunification.utils.H5ViewUtils;
import com.cytalin.commonunification.utils.ViewBindUtil;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.JsonValidator;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.commonapi.CommonRequestApi;
import com.cytalin.unificationapilibrary.commonapi.entity.MyBusinessEntity;
import com.cytalin.unificationapilibrary.commonapi.entity.MyBusinessRootEntity;
import com.cytalin.unificationapilibrary.commonapi.entity.PolicyData;
import com.cytalin.unificationapilibrary.commonapi.entity.PolicyEntity;
import com.cytalin.unificationapilibrary.commonapi.response.PolicyResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationappmodule.ui.appmarket.adapter.PolicyListAdapter;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表类
 *
 */
public class PolicyView extends LinearLayout {

    private TextView tv_mybusiness_root;
    private ListViewForScrollView listview_policy;
    private LinearLayout linear_mybusiness_manager;
    private PolicyListAdapter policyListAdapter;
    /**
     * The module's first component, set by getBussinessData; the request and both click handlers
     * read its mobile-load JSON, so it must be set before either is used.
     */
    private MyBusinessEntity businessEntity;

    public PolicyView(Context context) {
        super(context);
        initView();
    }

    public PolicyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PolicyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.policy_layout, this);
        // listview_policy and the other view fields are used on the next lines without
        // findViewById, so this binding step must run before the adapter is attached.
        ViewBindUtil.bindViews(this, this);
        policyListAdapter = new PolicyListAdapter(getContext());
        listview_policy.setAdapter(policyListAdapter);
        setListener();
    }

    private void setListener() {
        linear_mybusiness_manager.setOnClickListener(new ClickProxy(1000L, new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A blank string or one that is not a JSON object makes the header tap do nothing.
                String json = businessEntity.getComponentLoadMobile();
                if (StringUtils.isBlank(json)) {
                    return;
                }
                JsonValidator jsonValidator = new JsonValidator();
                if (jsonValidator.isJsonObject(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String loadMoreUrl = jsonObject.optString("loadMoreUrl");
                        // The local URL replaces the remote one only when non-blank; when both are
                        // blank, no activity is started.
                        String loadMoreLocalUrl = H5ViewUtils.getH5LocalUrl(jsonObject.optString("loadMoreLocalKey"), jsonObject.optString("loadMoreLocalUrl"));
                        if (!StringUtils.isBlank(loadMoreLocalUrl)) {
                            loadMoreUrl = loadMoreLocalUrl;
                        }
                        if (!StringUtils.isBlank(loadMoreUrl)) {
                            Intent intent = StartActivityTools.getActivityIntent(getContext(), "MyWebViewActivity");
                            // The flag is passed as the string "0", not as a boolean or int extra.
                            intent.putExtra("showNativeActionbar", "0");
                            intent.putExtra("url", loadMoreUrl);
                            getContext().startActivity(intent);
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }, null));
        listview_policy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter bound to the list, so the position maps
                // straight to the adapter's entry order.
                PolicyEntity policyEntity = (PolicyEntity) parent.getAdapter().getItem(position);
                if (policyEntity != null) {
                    String json = businessEntity.getComponentLoadMobile();
                    if (StringUtils.isBlank(json)) {
                        return;
                    }
                    JsonValidator jsonValidator = new JsonValidator();
                    if (jsonValidator.isJsonObject(json)) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String detailsUrl = jsonObject.optString("detailsUrl");
                            String detailsLocalUrl = H5ViewUtils.getH5LocalUrl(jsonObject.optString("detailsLocalKey"), jsonObject.optString("detailsLocalUrl"));
                            if (!StringUtils.isBlank(detailsLocalUrl)) {
                                detailsUrl = detailsLocalUrl;
                            }
                            if (!StringUtils.isBlank(detailsUrl)) {
                                Intent intent = StartActivityTools.getActivityIntent(getContext(), "MyWebViewActivity");
                                intent.putExtra("showNativeActionbar", "0");
                                // The publish id is appended as a path segment; for example, a
                                // detailsUrl of "d" and a publish id of 42 open "d/42".
                                intent.putExtra("url", detailsUrl + "/" + policyEntity.getPublishId());
                                getContext().startActivity(intent);
                            }
                        } catch (JSONException e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * The view is made visible before the request so it shows until a failure path hides it. Only
     * the first component is used, and any others are ignored.
     */
    public void getBussinessData(MyBusinessRootEntity moduleEntity) {
        tv_mybusiness_root.setText(moduleEntity.getModuleName());
        List<MyBusinessEntity> componentList = moduleEntity.getComponentList();
        if (componentList != null && componentList.size() > 0) {
            setVisibility(View.VISIBLE);
            businessEntity = componentList.get(0);
            if (businessEntity != null) {
                getPolicyList();
            } else {
                setVisibility(View.GONE);
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Every failure path, from blank JSON to a bad response, hides the view instead of leaving an
     * empty titled block.
     */
    private void getPolicyList() {
        final Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();
        String json = businessEntity.getComponentLoadMobile();
        if (!StringUtils.isBlank(json)) {
            JsonValidator jsonValidator = new JsonValidator();
            if (jsonValidator.isJsonObject(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Declared final so the anonymous ConfigServer can return it; the list request
                    // goes straight to this URL rather than to the business gateway.
                    final String getLastestUrl = jsonObject.optString("getLastestUrl");
                    if (!StringUtils.isBlank(getLastestUrl)) {
                        CommonRequestApi.getPolicyData(new ConfigServer() {

                            @Override
                            public String getServerUrl() {
                                return getLastestUrl;
                            }
                        }, header, new RequestListener<PolicyResponse>() {
                            @Override
                            public void requestCallBack(PolicyResponse response) {
                                if (response != null) {
                                    if (response.isVaild()) {
                                        if (response.getData() != null) {
                                            // Clearing before adding makes a refresh replace the
                                            // old entries instead of appending to them.
                                            policyListAdapter.clear();
                                            policyListAdapter.addData(response.getData().getList());
                                        } else {
                                            setVisibility(View.GONE);
                                        }
                                    } else {
                                        setVisibility(View.GONE);
                                    }
                                } else {
                                    setVisibility(View.GONE);
                                }
                            }
                        });
                    } else {
                        setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    setVisibility(View.GONE);
                }
            } else {
                setVisibility(View.GONE);
            }
        } else {
            setVisibility(View.GONE);
        }
    }

}
