/*
 * Binds workspace scenes into RecyclerView cells that show the scene name and a default icon, and
 * on tap opens the scene in a web view from an H5 package stored on the device. The tap path reads
 * the package's release version from a local table and builds the package folder path from it. The
 * web view starts only when that folder exists; any failed step shows the same toast instead.
 */
package com.cytalin.unificationappmodule.ui.appmarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.BaseRecyclerViewAdapter;
import com.cytalin.instantmessage.base.utils.ResourceUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.commonapi.entity.MyWorkSpaceEntity;
import com.cytalin.unificationapilibrary.register.db.dbservice.DbCheckH5VersionService;
import com.cytalin.unificationapilibrary.register.entity.CheckH5VersionEntity;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationmanagement.library.customview.ToastUtil;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

/**
 * 我的-工作空间
 */

public class MyWorkSpaceListAdapter extends BaseRecyclerViewAdapter<MyWorkSpaceEntity> {
    private DbUser user;
    private String viewModel;

    /**
     * Looks up the logged-in user from the local user table by the current login name and
     * password, once, when the adapter is built.
     */
    public MyWorkSpaceListAdapter(Context context, String viewModel) {
        super(context);
        this.viewModel = viewModel;
        user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(),
                DbUser.class).getUser(UnificationAppModuleApplication.getAppImp().getLoginName(),
                UnificationAppModuleApplication.getAppImp().getLoginPassword());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewModel "2" gives the list-row layout, inflated against parent for its layout params;
        // any other value gives the grid cell.
        if ("2".equals(viewModel)) {
            return new MyAppHolder(mInflater.inflate(R.layout.home_myapp_listview_item, parent, false));
        }

        return new MyAppHolder(mInflater.inflate(R.layout.home_myapp_item, null));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyAppHolder myAppHolder = (MyAppHolder) holder;
        final MyWorkSpaceEntity app = getItem(position);
        // The name is hidden when blank and shown again otherwise, because a recycled holder may
        // still be hidden from an earlier bind.
        if (!StringUtils.isBlank(app.getErpSceneName())) {
            myAppHolder.appName.setText(app.getErpSceneName());
            myAppHolder.appName.setVisibility(View.VISIBLE);
        } else {
            myAppHolder.appName.setVisibility(View.GONE);
        }

        // The icon is always the default app drawable, found by its resource name, whatever the
        // scene.
        myAppHolder.appIcon.setImageResource(ResourceUtil.getResourceIdByName(R.drawable.class, "app_icon_default"));

        myAppHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = StartActivityTools.getActivityIntent(mContext, "MyWebViewActivity");
                intent.putExtra("showNativeActionbar", "0");
                String module = "pitayaMobile";
                // The version record for the fixed H5 module is read from the local database on
                // each tap, so a record stored after binding is still used without rebinding.
                CheckH5VersionEntity h5VersionEntity = DbCheckH5VersionService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(),
                        CheckH5VersionEntity.class).getH5Entity(module);

                // With no record there is no version to build a path from, so the tap ends with
                // the toast and nothing starts.
                if (h5VersionEntity == null) {
                    ToastUtil.showToast(mContext, "功能暂未开放");
                    return;
                }
                String version = h5VersionEntity.getReleaseVersion();
                // A blank version would leave the path ending at the module folder followed by a
                // bare slash, so it is refused with the same toast.
                if (StringUtils.isBlank(module) || StringUtils.isBlank(version)) {
                    ToastUtil.showToast(mContext, "功能暂未开放");
                    return;
                }

                // Example: release version 2.1 gives <default save root>/localhtml/<module>/2.1 as
                // the folder, resolved through FileDownloadUtils.
                String htmlModuld = module + "/" + version;
                String filePath = FileDownloadUtils.getTargetFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/localhtml/" + htmlModuld, false, null);
                File dir = new File(filePath);
                // Only the folder's existence is checked before launching; index.html inside it is
                // not checked.
                if (!dir.exists()) { //如果文件夹不存在
                    ToastUtil.showToast(mContext, "功能暂未开放");
                } else {
                    // The page loaded is index.html in that folder, and the hash route ends with
                    // the scene id; for example, scene id 15 ends the URL with
                    // index.html#/businesssFlowLogicView/mobile/15.
                    intent.putExtra("url", "file:///" + filePath + "/" + "index.html" + "#/businesssFlowLogicView/mobile/" + app.getErpSceneId());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Caches the icon and name views found once at creation, so each call to onBindViewHolder
     * reuses them.
     */
    private static final class MyAppHolder extends RecyclerView.ViewHolder {

        ImageView appIcon;
        TextView appName;

        MyAppHolder(View view) {
            super(view);
            appIcon = (ImageView) view.findViewById(R.id.iv_app_icon);
            appName = (TextView) view.findViewById(R.id.tv_app_name);
        }
    }
}
