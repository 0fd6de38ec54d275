/*
 * Builds the home-screen panel for a user who has no unit. It inflates a fixed layout, sizes three
 * header columns from the screen width, wires three click targets, and immediately requests the
 * user's pending join applications to fill a list. All constructors go through initView. That
 * method runs setListener and getApplyCompanyList only after inflation, because both look up child
 * views by id. The adapter field is shared with the asynchronous response callback, which clears
 * and refills it, resizes the list container and shows or hides the apply section.
 */
package com.cytalin.commonunification.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.commonunification.R;
import com.cytalin.commonunification.adapter.ApplyJoinCompanyAndOrganListAdapter;
import com.cytalin.commonunification.app.CommonApplication;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.instantmessage.base.utils.LogUtils;
import com.cytalin.instantmessage.base.utils.PropertiesUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.commonapi.response.ApplyCompanyResponse;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.register.db.dbservice.DbCheckH5VersionService;
import com.cytalin.unificationapilibrary.register.entity.CheckH5VersionEntity;
import com.cytalin.unificationapilibrary.reqListener.RequestListener;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationmanagement.library.customview.BaseDialog;
import com.cytalin.unificationmanagement.library.customview.HintDialog;
import com.cytalin.unificationmanagement.library.customview.InnerListView;
import com.cytalin.unificationroot.app.BaseApplication;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

public class HomeNoCompanyView extends LinearLayout {

    /**
     * Container whose height is set in the response callback so that it fits at most three rows of
     * applications.
     */
    private LinearLayout linear_apply_list;
    /**
     * Shows the applications delivered to the adapter by getApplyCompanyList.
     */
    private InnerListView listview_applying_company;
    /**
     * Created once in initView and reused for every response; it is cleared before each refill so
     * rows from earlier responses do not pile up.
     */
    private ApplyJoinCompanyAndOrganListAdapter joinCompanyAndOrganListAdapter;
    /**
     * Section shown only when the adapter holds at least one application after a response.
     */
    private LinearLayout linear_apply;

    public HomeNoCompanyView(Context context) {
        super(context);
        initView();
    }

    public HomeNoCompanyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeNoCompanyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflation must come first, because every findViewById below reads from
     * home_no_company_layout, and setListener and getApplyCompanyList rely on the fields assigned
     * here.
     */
    private void initView() {
        inflate(getContext(), R.layout.home_no_company_layout, this);
        linear_apply = findViewById(R.id.linear_apply);
        TextView tv_column_1 = findViewById(R.id.tv_column_1);
        // The cast assumes this column's parent in the layout file is a LinearLayout.
        LinearLayout.LayoutParams params = (LayoutParams) tv_column_1.getLayoutParams();
        // The three columns split the usable width 40/30/30 after subtracting 5dp twice. For
        // example, with widthPixels 1030 and 5dp resolving to 15px, the usable width is 1000, so
        // this column gets 400px and the other two get 300px each.
        params.width = (int) ((DisplayUtil.widthPixels - getContext().getResources().getDimensionPixelOffset(R.dimen.DIMEN_5DP) * 2) * 0.4);
        // Only the first column gets a left margin.
        params.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.DIMEN_20DP);
        tv_column_1.setLayoutParams(params);

        TextView tv_column_2 = findViewById(R.id.tv_column_2);
        params = (LayoutParams) tv_column_2.getLayoutParams();
        params.width = (int) ((DisplayUtil.widthPixels - getContext().getResources().getDimensionPixelOffset(R.dimen.DIMEN_5DP) * 2) * 0.3);
        tv_column_2.setLayoutParams(params);
        TextView tv_column_3 = findViewById(R.id.tv_column_3);
        params = (LayoutParams) tv_column_3.getLayoutParams();
        params.width = (int) ((DisplayUtil.widthPixels - getContext().getResources().getDimensionPixelOffset(R.dimen.DIMEN_5DP) * 2) * 0.3);
        tv_column_3.setLayoutParams(params);
        linear_apply_list = findViewById(R.id.linear_apply_list);
        listview_applying_company = findViewById(R.id.listview_applying_company);
        // The adapter starts empty; rows arrive only through the getApplyCompanyList callback.
        joinCompanyAndOrganListAdapter = new ApplyJoinCompanyAndOrganListAdapter(getContext());
        listview_applying_company.setAdapter(joinCompanyAndOrganListAdapter);
        setListener();
        // Runs on every construction, so each new instance of this view issues its own request.
        getApplyCompanyList();
    }

    private void setListener() {
        LinearLayout linear_join_company = findViewById(R.id.linear_join_company);
        TextView tv_join_company_desc = findViewById(R.id.tv_join_company_desc);
        PropertiesUtil.readData(getContext(), "appName_CN", BaseApplication.config_file_path);
        tv_join_company_desc.setText("如果您知道已创建的单位名称，想加入与他们一起协同办公，选择加入单位");
        // Joining first shows a hint dialog. Only the dialog's tip callback opens the
        // registration-info screen, which is resolved by name through StartActivityTools.
        linear_join_company.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HintDialog hintDialog = new HintDialog(getContext(), "在此加入单位,或点击右上角“+”号,选择加入单位进行操作。", true);
                hintDialog.tipShow(new BaseDialog.TipCallBack() {

                    @Override
                    public void tipCallBack(Object object) {
                        Intent intent = StartActivityTools.getActivityIntent(getContext(), "RegistUserAddInFoActivity");
                        getContext().startActivity(intent);
                    }
                });
            }
        }, null));
        LinearLayout linear_create_company = findViewById(R.id.linear_create_company);
        TextView tv_create_company_desc = findViewById(R.id.tv_create_company_desc);
        tv_create_company_desc.setText("如果您暂无单位，想组建一个自己的团队邀请成员，选择创建单位");
        linear_create_company.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HintDialog hintDialog = new HintDialog(getContext(), "可以在此创建单位,或点击右上角“+”号选择创建单位,进行创建。", true);
                hintDialog.tipShow(new BaseDialog.TipCallBack() {

                    @Override
                    public void tipCallBack(Object object) {
                        // Creating a unit needs a locally stored user that matches the current
                        // login name and password; without a match the tap does nothing.
                        DbUserService dbUserService = DbUserService.getInstance(CommonApplication.getAppImp().getApplication(), DbUser.class);
                        DbUser user = dbUserService.getUser(CommonApplication.getAppImp().getLoginName(), CommonApplication.getAppImp().getLoginPassword());
                        if (user != null) {
                            Intent intent = StartActivityTools.getActivityIntent(getContext(), "MyWebViewActivity");
                            DbCheckH5VersionService dbCheckH5VersionService = DbCheckH5VersionService.getInstance(CommonApplication.getAppImp().getApplication(), CheckH5VersionEntity.class);
                            // Looks up the stored H5 package version for componentMobile; if no
                            // entry is stored, nothing opens.
                            CheckH5VersionEntity entity = dbCheckH5VersionService.getH5Entity("componentMobile");
                            if (entity != null) {
                                String releaseVersion = entity.getReleaseVersion();
                                String url = "";
                                if (StringUtils.isBlank("componentMobile") || StringUtils.isBlank(releaseVersion)) {
                                    return;
                                }
                                // The local package lives under the download root at
                                // localhtml/componentMobile/<releaseVersion>, so each release
                                // version has its own directory.
                                String packageName = "componentMobile" + "/" + releaseVersion;
                                //获取本地存储html的文件路径
                                String localFilePath = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/localhtml/" + packageName, false, null);
                                File file = new File(localFilePath);
                                // The page opens only from a package already on disk; when the
                                // directory is missing, the tap ends without opening anything.
                                if (file.exists()) {
                                    // Loads index.html from that directory with the route fragment
                                    // #/createenterprise. The two flag extras are passed as the
                                    // string "0", not as numbers.
                                    url = "file:///" + localFilePath + "/index.html#/createenterprise";
                                    LogUtils.paintE(true, "本地文件存在，url=" + url, this);
                                    intent.putExtra("url", url);
                                    intent.putExtra("showNativeActionbar", "0");
                                    intent.putExtra("tokenFlag", "0");
                                    getContext().startActivity(intent);
                                } else {
                                    return;
                                }
                            }
                        }
                    }
                });
            }
        }, null));
        LinearLayout linear_company_help = findViewById(R.id.linear_company_help);
        linear_company_help.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help screen opens directly, with no hint dialog.
                StartActivityTools.startActivity(getContext(), "CreateCompanyHelpActivity");
            }
        }, null));
    }

    /**
     * 获取申请中的列表
     */
    private void getApplyCompanyList() {
        // The request is asynchronous. The callback below runs when the response arrives and is
        // the only place the adapter gets filled.
        RegisterRequestApi.getApplyCompanyListByAuth(CommonApplication.getAppImp().getHeader(), new RequestListener<ApplyCompanyResponse>() {
            @Override
            public void requestCallBack(ApplyCompanyResponse response) {
                // Clearing happens before the validity check, so a null or invalid response leaves
                // the list empty and the section hidden.
                joinCompanyAndOrganListAdapter.clear();
                if (response != null && response.isVaild()) {
                    joinCompanyAndOrganListAdapter.addData(response.getData());
                    // The container height is capped at three 40dp rows. Five applications still
                    // give 3 × 40dp, while two give 2 × 40dp. An invalid response leaves the
                    // height unchanged.
                    if (joinCompanyAndOrganListAdapter.getCount() > 3) {
                        linear_apply_list.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelOffset(R.dimen.DIMEN_40DP) * 3));
                    } else {
                        linear_apply_list.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelOffset(R.dimen.DIMEN_40DP) * joinCompanyAndOrganListAdapter.getCount()));
                    }
                }
                // Visibility is decided from the count after the refill, so an empty or failed
                // result hides the section.
                if (joinCompanyAndOrganListAdapter.getCount() > 0) {
                    linear_apply.setVisibility(VISIBLE);
                } else {
                    linear_apply.setVisibility(GONE);
                }
            }
        });
    }
}
