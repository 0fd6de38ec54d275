/*
 * Binds contacts into rows that show a name, an avatar and, when it differs from the current
 * identity's enterprise, the contact's enterprise name. The constructor loads the logged-in user
 * once. Each convertToView call reuses or inflates a row, then looks up that user's current
 * identity to decide whether the enterprise label appears.
 */
package com.cytalin.unificationimmodule.ui.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.im.contact.entity.ImContactEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 联系人适配器
 */
public class ContactListAdapter extends MyBaseAdapter<ImContactEntity> {

    private DbUser user;

    public ContactListAdapter(Context context) {
        super(context);

        // Fetched once with the stored login name and password and reused for every row this
        // adapter binds.
        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class).getUser(ImApplication.getAppImp().
                getLoginName(), ImApplication.getAppImp().getLoginPassword());
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means a fresh row: inflate contact_item and keep its views in a
        // holder on the tag, so recycled rows skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(
                    R.layout.contact_item, null);

            holder.iv_user_avator = (RoundImageView) convertView
                    .findViewById(R.id.iv_user_avator);
            holder.tv_user_name = (TextView) convertView
                    .findViewById(R.id.tv_user_name);
            holder.tv_enterprise_name = (TextView) convertView
                    .findViewById(R.id.tv_enterprise_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImContactEntity mContent = getItem(position);

        holder.tv_user_name.setText(mContent.getUserName());

        String userEnterpriseId = mContent.getEnterpriseId();
        String dbIdentityId = user.getCurrentIdentityId();
        // The identity is looked up again on every bind, so the label follows whatever identity id
        // the user record holds at that moment.
        DbIdentityEntity dbIdentityEntity = DbIdentityService.getInstance(ImApplication.getAppImp().
                getApplication(), DbIdentityEntity.class).getIdentity(dbIdentityId);

        // The label is hidden when the contact has no enterprise id, when no identity is found, or
        // when both share an enterprise. Only a contact from another enterprise shows it: contact
        // "e2" against identity "e1" shows the name.
        if (StringUtils.isBlank(userEnterpriseId)
                || dbIdentityEntity == null) {
            holder.tv_enterprise_name.setVisibility(View.GONE);
        } else {
            if (userEnterpriseId.equals(dbIdentityEntity.getEnterpriseId())) {
                holder.tv_enterprise_name.setVisibility(View.GONE);
            } else {
                holder.tv_enterprise_name.setVisibility(View.VISIBLE);
                holder.tv_enterprise_name.setText(mContent.getEnterpriseName());
            }
        }

        // The avatar URL is built from the contact's photo value and loaded asynchronously with
        // the shared avatar display options.
        ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(mContent.getUserPhoto()),
                holder.iv_user_avator, ImApplication.userLogoDisplayImgOption);

        return convertView;
    }

    private final class ViewHolder {
        RoundImageView iv_user_avator;
        TextView tv_user_name;
        TextView tv_enterprise_name;
    }
}
