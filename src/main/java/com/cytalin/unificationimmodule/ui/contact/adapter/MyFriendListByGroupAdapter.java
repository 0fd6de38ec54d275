/*
 * Drives a two-level friend list: contact groups that expand to their friends. setData replaces
 * two lists that are parallel by index, so child.get(i) holds the friends of group.get(i). Group
 * rows show a name, a count and an up or down arrow. Child rows show name and avatar, plus an
 * enterprise label by the current identity's enterprise. Both row kinds tag their view with group
 * and child positions, so code holding a row can tell what it shows.
 */
package com.cytalin.unificationimmodule.ui.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.im.contact.entity.ImContactGroupEntity;
import com.cytalin.unificationapilibrary.im.contact.entity.ImFriendEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbIdentityService;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbIdentityEntity;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人分组
 */
public class MyFriendListByGroupAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    private List<ImContactGroupEntity> group = new ArrayList<ImContactGroupEntity>();
    /**
     * Index i lists the friends of group i, and every group index needs a matching entry here.
     */
    private List<List<ImFriendEntity>> child = new ArrayList<List<ImFriendEntity>>();
    private Context context;

    private DbUser user;

    public MyFriendListByGroupAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);

        user = DbUserService.getInstance(ImApplication.getAppImp().getApplication(), DbUser.class)
                .getUser(ImApplication.getAppImp().
                        getLoginName(), ImApplication.getAppImp().getLoginPassword());
    }

    /**
     * Clears, then copies the outer lists, so later changes to the caller's outer lists leave the
     * adapter alone; the inner friend lists are still the caller's objects. datas needs at least
     * as many entries as group, or getChildrenCount throws.
     */
    public void setData(List<ImContactGroupEntity> group,
                        List<List<ImFriendEntity>> datas) {
        this.group.clear();
        this.child.clear();

        this.group.addAll(group);
        this.child.addAll(datas);

        notifyDataSetChanged();
    }

    @Override
    public ImFriendEntity getChild(int groupPosition, int childPosition) {
        return child.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every id is 0; hasStableIds returns false, so the list does not treat ids as stable.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) { // 优化listView ，防止卡顿
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.contact_item_by_group_child, null);
            holder = new ViewHolder();

            holder.textView = (TextView) convertView
                    .findViewById(R.id.textView);
            holder.tv_enterprise_name = (TextView) convertView
                    .findViewById(R.id.tv_enterprise_name);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.iv_view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind, not only on inflate, because a recycled row may now show a different
        // friend.
        convertView.setTag(R.id.expand_group, groupPosition);
        convertView.setTag(R.id.expand_child, childPosition);

        ImFriendEntity friendInfo = getChild(groupPosition, childPosition);

        holder.textView.setText(friendInfo.getFriendUserName());

        String userEnterpriseId = friendInfo.getEnterpriseId();
        String dbIdentityId = user.getCurrentIdentityId();
        DbIdentityEntity dbIdentityEntity = DbIdentityService.getInstance(ImApplication.getAppImp().
                getApplication(), DbIdentityEntity.class).getIdentity(dbIdentityId);

        // Hidden for a friend without an enterprise id, when no identity is found, or when the
        // enterprises match. Friend "e2" against identity "e1" shows the name.
        if (StringUtils.isBlank(userEnterpriseId)
                || dbIdentityEntity == null) {
            holder.tv_enterprise_name.setVisibility(View.GONE);
        } else {
            if (userEnterpriseId.equals(dbIdentityEntity.getEnterpriseId())) {
                holder.tv_enterprise_name.setVisibility(View.GONE);
            } else {
                holder.tv_enterprise_name.setVisibility(View.VISIBLE);
                holder.tv_enterprise_name.setText(friendInfo.getEnterpriseName());
            }
        }

        ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(friendInfo.getFriendUserPhoto()),
                holder.imageView, ImApplication.userLogoDisplayImgOption);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count comes from the child list passed to setData, not from the group entity.
        return child.get(groupPosition).size();
    }

    @Override
    public ImContactGroupEntity getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.expandable_grouplist_item, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.id_group_text);
            holder.imageView = (ImageView) convertView.findViewById(R.id.id_group_img);
            holder.id_group_count = (TextView) convertView.findViewById(R.id.id_group_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImContactGroupEntity groupEntity = getGroup(groupPosition);
        // The count is the size of the group entity's own friend list, not of
        // child.get(groupPosition). For example, a group holding three friends reads "(3)" even if
        // the matching child list differs.
        holder.id_group_count.setText("(" + String.valueOf(groupEntity.getFriendList().size()) + ")");
        holder.textView.setText(groupEntity.getFriendGroupName());

        convertView.setTag(R.id.expand_group, groupPosition);
        // -1 marks a group row, since group rows have no child index.
        convertView.setTag(R.id.expand_child, -1);

        // An expanded group shows the up arrow and a collapsed one shows the down arrow; the arrow
        // is set on each bind because rows are recycled.
        if (isExpanded) {
            holder.imageView.setImageResource(R.drawable.up);
        } else {
            holder.imageView.setImageResource(R.drawable.down);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver taps on friend rows.
        return true;
    }

    /**
     * Shared by both row kinds. Group rows fill textView, imageView and id_group_count. Child rows
     * fill textView, imageView and tv_enterprise_name.
     */
    private final class ViewHolder {
        ImageView imageView;
        TextView textView;
        TextView tv_enterprise_name;
        TextView id_group_count;
    }
}
