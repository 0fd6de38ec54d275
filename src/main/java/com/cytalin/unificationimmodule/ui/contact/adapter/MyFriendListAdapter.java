/*
 * Binds friends into an alphabetically sectioned list. Each row shows the friend's name and
 * avatar, plus an enterprise label when the friend belongs to another enterprise than the current
 * identity. The constructor loads the logged-in user once. convertToView uses that user's current
 * identity for the label rule. It uses getSectionForPosition and getPositionForSection to show a
 * letter header only on the first row of each letter group. Every item needs a non-empty sort
 * string, since both indexer methods read its first character.
 */
package com.cytalin.unificationimmodule.ui.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.im.contact.entity.ImFriendEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyFriendListAdapter extends
        MyBaseAdapter<ImFriendEntity> implements SectionIndexer {

    private DbUser user;

    public MyFriendListAdapter(Context context) {
        super(context);

        // Fetched once with the stored login name and password and reused for every row.
        this.user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class)
                .getUser(ImApplication.getAppImp().
                        getLoginName(), ImApplication.getAppImp().getLoginPassword());
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A fresh row inflates expandable_childlist_item and stores a holder of its views as the
        // tag, so a recycled row skips the lookups.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(
                    R.layout.expandable_childlist_item, null);

            holder.tv_view = (TextView) convertView
                    .findViewById(R.id.textView);
            holder.iv_view = (ImageView) convertView.findViewById(R.id.iv_view);
            holder.catalog = (TextView) convertView
                    .findViewById(R.id.catalog);
            holder.tv_enterprise_name = (TextView) convertView
                    .findViewById(R.id.tv_enterprise_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImFriendEntity mContent = getItem(position);

        holder.tv_view.setText(mContent.getFriendUserName());

        ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(mContent.getFriendUserPhoto()),
                holder.iv_view, ImApplication.userLogoDisplayImgOption);

        String userEnterpriseId = mContent.getEnterpriseId();
        String dbIdentityId = user.getCurrentIdentityId();

        // Looked up on every bind, so the label follows the identity currently named by the user
        // record.
        DbIdentityEntity dbIdentityEntity = DbIdentityService.getInstance(ImApplication.getAppImp().
                getApplication(), DbIdentityEntity.class).getIdentity(dbIdentityId);

        // The label stays hidden for a friend without an enterprise id, when no identity is found,
        // or when the enterprise matches the identity's. Friend "e2" against identity "e1" shows
        // the enterprise name.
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

        // For sort letters A, B, B, row 2 has section 66 and its first position is 1, so row 2
        // hides its header while rows 0 and 1 show theirs.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(mContent.getSortLetters());
        } else {
            holder.catalog.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan comparing each item's upper-cased first character with the section code;
        // runs once per bound row and returns -1 when nothing matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getItem(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The character code is returned as-is, without upper-casing; an empty sort string throws
        // here.
        return getItem(position).getSortLetters().charAt(0);
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     */
    private String getAlpha(String str) {
        // " c" gives "C" and "5" gives "#"; a blank or empty string throws on substring.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    private final class ViewHolder {
        TextView tv_view;
        ImageView iv_view;
        TextView catalog;
        TextView tv_enterprise_name;
    }
}
