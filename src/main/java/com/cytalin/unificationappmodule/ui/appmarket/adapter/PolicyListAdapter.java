/*
 * Shows policy entries as rows with their title, their publisher and a network-loaded image. The
 * image URL is built from the logged-in user's business gateway URL plus the entry's icon path,
 * and no click handling is attached.
 */
package com.cytalin.unificationappmodule.ui.appmarket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.unificationapilibrary.application.ApplicationRequestApi;
import com.cytalin.unificationapilibrary.commonapi.entity.PolicyEntity;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PolicyListAdapter extends MyBaseAdapter<PolicyEntity> {
    /**
     * Looked up once, at construction. A user must be found for the stored login, since every bind
     * reads its gateway URL.
     */
    private DbUser user = DbUserService.getInstance(UnificationAppModuleApplication.getAppImp().getApplication(), DbUser.class).getUser(UnificationAppModuleApplication.getAppImp().getLoginName(), UnificationAppModuleApplication.getAppImp().getLoginPassword());

    public PolicyListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        // A new row caches its views in its tag, and a recycled row reuses them.
        BussinessHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.policy_list_item_layout, null);
            holder = new BussinessHolder();
            holder.tv_policy_title = (TextView) convertView.findViewById(R.id.tv_policy_title);
            holder.tv_policy_resource = (TextView) convertView.findViewById(R.id.tv_policy_resource);
            holder.iv_policy_img = (ImageView) convertView.findViewById(R.id.iv_policy_img);
            convertView.setTag(holder);
        } else {
            holder = (BussinessHolder) convertView.getTag();
        }
        PolicyEntity data = getItem(position);
        holder.tv_policy_title.setText(data.getPublishTitle());
        holder.tv_policy_resource.setText(data.getPublishUser());
        // 从网络获取
        ImageLoader.getInstance()
                .displayImage(ApplicationRequestApi.getAppIconUrl(user.getBusinessGatewayUrl(), data.getIcon()), holder.iv_policy_img,
                        UnificationAppModuleApplication.appHomeDisplayImgOption);
        return convertView;
    }

    /**
     * Cached child views of one policy row.
     */
    private static final class BussinessHolder {
        TextView tv_policy_title;
        TextView tv_policy_resource;
        ImageView iv_policy_img;
    }
}
