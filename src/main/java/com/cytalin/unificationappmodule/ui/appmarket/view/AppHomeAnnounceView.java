/*
 * Shows the title of the latest announcement on the home screen and opens web pages about it.
 * getHomeAnnounce takes the first component of a MyBusinessRootEntity, parses its
 * componentLoadMobile JSON and requests the policy list from its getLastestUrl; the callback keeps
 * the first returned policy in firstPolicyEntity and shows its title, or else a fixed
 * no-announcement text. The two click listeners read that same stored component JSON. A title tap
 * opens a details page for the stored policy, and a more tap opens a list page, both in the
 * activity looked up by the name "MyWebViewActivity". Until getHomeAnnounce has stored that state,
 * taps do nothing.
 */
package com.cytalin.unificationappmodule.ui.appmarket.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.commonunification.utils.H5ViewUtils;
import com.cytalin.instantmessage.base.network.ConfigServer;
import com.cytalin.instantmessage.base.utils.JsonValidator;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.instantmessage.base.utils.ViewBindUtil;
import com.cytalin.unificationapilibrary.commonapi.CommonRequestApi;
import com.cytalin.unificationapilibrary.commonapi.entity.MyBusinessEntity;
import com.cytalin.unificationapilibrary.commonapi.entity.MyBusinessRootEntity;
import com.cytalin.unificationapilibrary.commonapi.entity.PolicyData;
import com.cytalin.unificationapilibrary.commonapi.entity.PolicyEntity;
import com.cytalin.unificationapilibrary.commonapi.response.PolicyResponse;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页公告View
 */
public class AppHomeAnnounceView extends LinearLayout {
    private TextView tv_announce_title;
    private TextView tv_announce_more;

    /**
     * The component chosen by getHomeAnnounce; both click listeners parse its componentLoadMobile
     * JSON again on every tap instead of caching the URLs.
     */
    private MyBusinessEntity businessEntity;

    /**
     * First item of the last non-empty policy list response; it supplies both the displayed title
     * and the publish id for the details URL.
     */
    private PolicyEntity firstPolicyEntity;

    public AppHomeAnnounceView(Context context) {
        super(context);
        initView();
    }

    public AppHomeAnnounceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AppHomeAnnounceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.app_home_announce_view, this);
        // The two TextView fields are never assigned by findViewById in this class, so they rely
        // on this binding, and setListener dereferences them right after it.
        ViewBindUtil.bindViews(this, this);
        setListener();
    }

    private void setListener() {
        tv_announce_title.setOnClickListener(new ClickProxy(1000, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both pieces are needed: the component supplies the base details URL and the
                // policy supplies the id appended to it.
                if (firstPolicyEntity != null && businessEntity != null) {
                    String json = businessEntity.getComponentLoadMobile();

                    // Blank or non-object JSON, like a JSONException below, is ignored silently,
                    // so the tap simply has no effect.
                    if (!StringUtils.isBlank(json) && new JsonValidator().isJsonObject(json)) {
                        try {
                            JSONObject pullObject = new JSONObject(json);
                            String detailsUrl = pullObject.optString("detailsUrl");

                            // A local page found with detailsLocalKey and detailsLocalUrl takes
                            // precedence, and the remote detailsUrl is used only when that lookup
                            // comes back blank.
                            String localUrl = H5ViewUtils.getH5LocalUrl(pullObject.optString("detailsLocalKey"), pullObject.optString("detailsLocalUrl"));
                            detailsUrl = StringUtils.isBlank(localUrl) ? detailsUrl : localUrl;
                            if (!StringUtils.isBlank(detailsUrl)) {
                                Intent intent = StartActivityTools.getActivityIntent(getContext(), "MyWebViewActivity");
                                intent.putExtra("showNativeActionbar", "0");
                                // The publish id is added as a last path segment: a base of
                                // .../detail with publish id 42 gives .../detail/42.
                                intent.putExtra("url", detailsUrl + "/" + firstPolicyEntity.getPublishId());
                                getContext().startActivity(intent);
                            }
                        } catch (JSONException e) {
                        }
                    }
                }
            }
        }, null));

        // Needs only the stored component, so "more" still works when no announcement was fetched.
        tv_announce_more.setOnClickListener(new ClickProxy(1000, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (businessEntity != null) {
                    String json = businessEntity.getComponentLoadMobile();

                    if (!StringUtils.isBlank(json) && new JsonValidator().isJsonObject(json)) {
                        try {
                            JSONObject pullObject = new JSONObject(json);
                            String pullMoreUrl = pullObject.optString("loadMoreUrl");

                            // Same precedence as the title tap, using the loadMore keys; the
                            // resulting URL is opened as is, with no id appended.
                            String localUrl = H5ViewUtils.getH5LocalUrl(pullObject.optString("loadMoreLocalKey"), pullObject.optString("loadMoreLocalUrl"));
                            pullMoreUrl = StringUtils.isBlank(localUrl) ? pullMoreUrl : localUrl;
                            if (!StringUtils.isBlank(pullMoreUrl)) {
                                Intent intent = StartActivityTools.getActivityIntent(getContext(), "MyWebViewActivity");
                                intent.putExtra("showNativeActionbar", "0");
                                intent.putExtra("url", pullMoreUrl);
                                getContext().startActivity(intent);
                            }
                        } catch (JSONException e) {
                        }
                    }
                }
            }
        }, null));
    }

    /**
     * 获取首页公告数据
     *
     * @param myBusinessRootEntity
     */
    public void getHomeAnnounce(MyBusinessRootEntity myBusinessRootEntity) {
        // Each failed check in the nested branches below ends in the same no-announcement text;
        // only the path that sends the request leaves the title to be set later by the network
        // callback.
        if (myBusinessRootEntity != null) {
            List<MyBusinessEntity> componentList = myBusinessRootEntity.getComponentList();

            if (componentList != null && componentList.size() > 0) {
                // Only the first component is used, and it is stored before its JSON is checked,
                // so the click listeners see it even when this method goes on to show the
                // no-announcement text.
                businessEntity = componentList.get(0);
                if (businessEntity != null) {
                    String componentLoadMobile = businessEntity.getComponentLoadMobile();

                    if (!StringUtils.isBlank(componentLoadMobile)) {
                        if (new JsonValidator().isJsonObject(componentLoadMobile)) {
                            try {
                                JSONObject json = new JSONObject(componentLoadMobile);

                                // The key is read exactly as spelled, "getLastestUrl"; a missing
                                // key gives an empty string from optString and falls to the else
                                // branch.
                                String getLastestUrl = json.optString("getLastestUrl");

                                if (!StringUtils.isBlank(getLastestUrl)) {
                                    //获取最新一条公告
                                    Map<String, String> header = UnificationAppModuleApplication.getAppImp().getHeader();
                                    // An anonymous ConfigServer hands the getLastestUrl value to
                                    // CommonRequestApi.getPolicyData as the server URL, together
                                    // with the application-wide header map.
                                    ConfigServer configServer = new ConfigServer() {

                                        @Override
                                        public String getServerUrl() {
                                            return getLastestUrl;
                                        }
                                    };
                                    CommonRequestApi.getPolicyData(configServer, header, new RequestListener<PolicyResponse>() {


                                        @Override
                                        public void requestCallBack(PolicyResponse policyResponse) {
                                            // The response counts only when it is valid and its
                                            // data holds a non-empty list; then its first element
                                            // becomes the announcement.
                                            if (policyResponse != null && policyResponse.isVaild() && policyResponse.getData() != null && policyResponse.getData().getList() != null && policyResponse.getData().getList().size() > 0) {
                                                firstPolicyEntity = policyResponse.getData().getList().get(0);
                                            }
                                            // Tests the stored field rather than this response, so
                                            // the text is chosen by whatever announcement the
                                            // field holds after the check above.
                                            if (firstPolicyEntity != null) {
                                                tv_announce_title.setText(firstPolicyEntity.getPublishTitle());
                                            } else {
                                                tv_announce_title.setText("暂无公告信息");
                                            }
                                        }
                                    });
                                } else {
                                    tv_announce_title.setText("暂无公告信息");
                                }
                            } catch (JSONException e) {
                                // Reached when componentLoadMobile passed the validator but the
                                // JSONObject constructor still rejected it.
                                tv_announce_title.setText("暂无公告信息");
                            }
                        } else {
                            tv_announce_title.setText("暂无公告信息");
                        }
                    } else {
                        tv_announce_title.setText("暂无公告信息");
                    }
                } else {
                    tv_announce_title.setText("暂无公告信息");
                }
            } else {
                tv_announce_title.setText("暂无公告信息");
            }
        } else {
            tv_announce_title.setText("暂无公告信息");
        }
    }
}
