/*
 * Shows a list of policy items loaded from a URL in a component's configuration, with a "more" row
 * and item taps that open pages in MyWebViewActivity. getBussinessData stores the root entity's
 * first component in businessEntity and calls getPolicyList, which reads getLastestUrl from that
 * component's componentLoadMobile JSON and fills the adapter from the response. Both click
 * handlers also read businessEntity, so they depend on getBussinessData having run first. Each
 * handler takes a remote URL from the JSON and replaces it with a file URL into a downloaded local
 * H5 bundle when the version database has a release for the configured key and that folder exists.
 * Missing or malformed configuration hides the view.
 */
package com.cytalin.unificationappmodule.ui.appmarket.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.cytalin.commonunification.utils.ClickProxy;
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
import com.cytalin.unificationapilibrary.register.db.dbservice.DbCheckH5VersionService;
import com.cytalin.unificationapilibrary.register.entity.CheckH5VersionEntity;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationappmodule.ui.appmarket.adapter.PolicyListAdapter;
import com.cytalin.unificationmanagement.library.customview.ListViewForScrollView;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DESC:政策指引---无类别
 */
public class PolicyNoCategoryView extends LinearLayout {

    private ListViewForScrollView listview_policy;
    private LinearLayout linear_mybusiness_manager;

    private PolicyListAdapter policyListAdapter;
    /**
     * The component whose JSON settings drive loading and navigation; it is null until
     * getBussinessData sets it, and both click handlers dereference it.
     */
    private MyBusinessEntity businessEntity;

    public PolicyNoCategoryView(Context context) {
        super(context);
        initView();
    }

    public PolicyNoCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PolicyNoCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.policy_nocategory_layout, this);
        listview_policy = (ListViewForScrollView) findViewById(R.id.listview_policy);
        policyListAdapter = new PolicyListAdapter(getContext());
        listview_policy.setAdapter(policyListAdapter);
        linear_mybusiness_manager = (LinearLayout) findViewById(R.id.linear_mybusiness_manager);
        setListener();
    }

    private void setListener() {
        linear_mybusiness_manager.setOnClickListener(new ClickProxy(1000L, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // componentLoadMobile is expected to be a JSON object with loadMoreUrl,
                // loadMoreLocalKey and loadMoreLocalUrl; optString gives "" for any key that is
                // absent.
                String componentLoadMobile = businessEntity.getComponentLoadMobile();
                if (!StringUtils.isBlank(componentLoadMobile) && new JsonValidator().isJsonObject(componentLoadMobile)) {
                    try {
                        JSONObject jsonObject = new JSONObject(componentLoadMobile);
                        String loadMoreUrl = jsonObject.optString("loadMoreUrl");
                        String loadMoreLocalKey = jsonObject.optString("loadMoreLocalKey");
                        String loadMoreLocalUrl = jsonObject.optString("loadMoreLocalUrl");
                        // Looks up the locally recorded H5 bundle for the configured key; the key
                        // may be "" when it is missing from the JSON.
                        CheckH5VersionEntity entity = DbCheckH5VersionService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), CheckH5VersionEntity.class).getH5Entity(loadMoreLocalKey);
                        if (entity != null) {
                            //当前版本
                            String releaseVersion = entity.getReleaseVersion();
                            if (!StringUtils.isBlank(loadMoreLocalKey) && !StringUtils.isBlank(releaseVersion)) {
                                // The local bundle folder is <download
                                // root>/localhtml/<key>/<releaseVersion>; for example, key
                                // "policy" with version "1.2" gives .../localhtml/policy/1.2.
                                String targetPath = loadMoreLocalKey + "/" + releaseVersion;
                                //获取下载完h5 路径
                                String path = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/localhtml/" + targetPath, false, null);
                                File file = new File(path);
                                if (file.exists()) {
                                    // The local copy wins only when its folder exists on disk;
                                    // otherwise the remote loadMoreUrl from the JSON is kept.
                                    loadMoreUrl = "file:///" + path + "/" + loadMoreLocalUrl;
                                }
                            }
                        }
                        // If neither the remote URL nor the local bundle gives a URL, the tap does
                        // nothing; a JSONException is also swallowed silently.
                        if (!StringUtils.isBlank(loadMoreUrl)) {
                            Intent temp_intent = StartActivityTools.getActivityIntent(getContext(), "MyWebViewActivity");
                            temp_intent.putExtra("showNativeActionbar", "0");
                            temp_intent.putExtra("url", loadMoreUrl);
                            getContext().startActivity(temp_intent);
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }, null));

        listview_policy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the tapped item's publishId is specific to the item; the detail URLs and
                // the local bundle key come from the shared businessEntity.
                PolicyEntity entity = (PolicyEntity) parent.getAdapter().getItem(position);
                if (entity != null) {
                    String componentSkipMobile = businessEntity.getComponentSkipMobile();
                    if (!StringUtils.isBlank(componentSkipMobile) && new JsonValidator().isJsonObject(componentSkipMobile)) {
                        try {
                            JSONObject jsonObject = new JSONObject(componentSkipMobile);
                            String detailsUrl = jsonObject.optString("detailsUrl");
                            String detailsLocalKey = jsonObject.optString("detailsLocalKey");
                            String detailsLocalUrl = jsonObject.optString("detailsLocalUrl");
                            CheckH5VersionEntity h5Entity = DbCheckH5VersionService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), CheckH5VersionEntity.class).getH5Entity(detailsLocalKey);
                            if (h5Entity != null) {
                                //当前版本
                                String releaseVersion = h5Entity.getReleaseVersion();
                                if (!StringUtils.isBlank(detailsLocalKey) && !StringUtils.isBlank(releaseVersion)) {
                                    String targetPath = detailsLocalKey + "/" + releaseVersion;
                                    //获取下载完h5 路径
                                    String path = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/localhtml/" + targetPath, false, null);
                                    File file = new File(path);
                                    if (file.exists()) {
                                        // The local details page replaces the remote one only when
                                        // the bundle folder for this key and release version
                                        // exists.
                                        detailsUrl = "file:///" + path + "/" + detailsLocalUrl;
                                    }
                                }
                            }
                            if (!StringUtils.isBlank(detailsUrl)) {
                                Intent temp_intent = StartActivityTools.getActivityIntent(getContext(), "MyWebViewActivity");
                                temp_intent.putExtra("showNativeActionbar", "0");
                                // The item id is added as a last path segment, for example a
                                // detailsUrl of ".../detail" with publishId 42 gives
                                // ".../detail/42"; the same applies to the local file URL.
                                temp_intent.putExtra("url", detailsUrl+ "/" + entity.getPublishId());
                                getContext().startActivity(temp_intent);
                            }
                        } catch (JSONException e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Only the first component is used. A null or empty list, or a null first element, hides the
     * view. The view is made visible before the fetch and can still go GONE in the request
     * callback.
     */
    public void getBussinessData(MyBusinessRootEntity entity) {
        List<MyBusinessEntity> componentList = entity.getComponentList();
        if (componentList != null && componentList.size() > 0) {
            setVisibility(VISIBLE);
            businessEntity = componentList.get(0);
            if (businessEntity != null) {
                getPolicyList();
            } else {
                setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * getLastestUrl is used as the whole server URL of the request, with the app's shared headers.
     * Every failing branch (blank config, config that is not JSON, blank URL, parse error, null or
     * invalid response, null data) hides the view.
     */
    private void getPolicyList() {
        Map<String, String> headerMap = UnificationAppModuleApplication.getAppImp().getHeader();
        String componentLoadMobile = businessEntity.getComponentLoadMobile();
        if (!StringUtils.isBlank(componentLoadMobile)) {
            if (new JsonValidator().isJsonObject(componentLoadMobile)) {
                try {
                    JSONObject jsonObject = new JSONObject(componentLoadMobile);
                    final String getLastestUrl = jsonObject.optString("getLastestUrl");
                    if (!StringUtils.isBlank(getLastestUrl)) {
                        CommonRequestApi.getPolicyData(new ConfigServer() {
                            @Override
                            public String getServerUrl() {
                                return getLastestUrl;
                            }
                        }, headerMap, new RequestListener<PolicyResponse>() {
                            @Override
                            public void requestCallBack(PolicyResponse response) {
                                if (response != null) {
                                    if (response.isVaild()) {
                                        if (response.getData() != null) {
                                            // The adapter is cleared before new rows are added, so
                                            // a repeated load replaces the list instead of
                                            // appending to it.
                                            policyListAdapter.clear();
                                            policyListAdapter.addData(response.getData().getList());
                                        } else {
                                            setVisibility(GONE);
                                        }
                                    } else {
                                        setVisibility(GONE);
                                    }
                                } else {
                                    setVisibility(GONE);
                                }
                            }
                        });
                    } else {
                        setVisibility(GONE);
                    }
                } catch (JSONException e) {
                    setVisibility(GONE);
                }
            } else {
                setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
        }
    }
}
