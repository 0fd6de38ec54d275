/*
 * Backs the group list with the groups plus one extra last row that shows how many groups there
 * are. getCount adds that row, getItemViewType marks the last position as type 1, and getItem
 * returns null there. convertToView inflates one layout for both types and switches which parts
 * are visible.
 */
package com.cytalin.unificationimmodule.ui.group.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.im.group.entity.ImGroupEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GroupListAdapter extends MyBaseAdapter<ImGroupEntity> {

    public GroupListAdapter(Context context) {
        super(context);
    }

    /**
     * 获取Item数量
     *
     * @return
     */
    @Override
    public int getCount() {
        // One more than the base count; the extra position is the group-count row.
        return super.getCount() + 1;
    }

    /**
     * Counts only real groups and is 0 when the list is null. It bounds getItem and supplies the
     * number in the count row.
     */
    public int getSize() {
        return list == null ? 0 : list.size();
    }

    /**
     * 根据下标获取Item
     *
     * @param position
     * @return
     */
    @Override
    public ImGroupEntity getItem(int position) {
        if (getViewTypeCount() == 1) {
            return null;
        }
        // 最后一行是群组数量，没有对应的群组
        if (position >= getSize()) {
            return null;
        }
        return list.get(position);
    }

    /**
     * 设置ViewType数量
     *
     * @return
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * 根据下标获取ViewType
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // The last position is type 1. With 3 groups (base count 3), getCount is 4: positions 0–2
        // are type 0 group rows, and position 3 is type 1 and shows "3个群组".
        return (getCount() - 1 == position) ? 1 : 0;
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.group_list_item, null);
        }

		View line = ViewHolder.get(convertView, R.id.line);
        ImageView iv_avatar = ViewHolder.get(convertView, R.id.iv_group_avatar);
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_group_name);
        TextView tv_count = ViewHolder.get(convertView, R.id.tv_group_count);
        LinearLayout linear_group = ViewHolder.get(convertView, R.id.linear_group);


        // Each branch sets the visibility of the line, the group block and the count text, so a
        // reused view never keeps parts from an earlier bind.
        if (viewType == 0) {
            line.setVisibility(View.VISIBLE);
            linear_group.setVisibility(View.VISIBLE);
            tv_count.setVisibility(View.GONE);
            //根据位置获取对应数据
            ImGroupEntity groupEntity = getItem(position);
            tv_name.setText(groupEntity.getSessionName());
            //imageLoader
            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(groupEntity.getSessionPhoto()), iv_avatar, ImApplication.userLogoDisplayImgOption);
        } else {
            linear_group.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
            tv_count.setVisibility(View.VISIBLE);
            tv_count.setText(String.format("%1$d个群组", getSize()));
        }

        return convertView;
    }


}
