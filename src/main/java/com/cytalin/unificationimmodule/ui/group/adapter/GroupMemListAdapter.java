/*
 * Binds the cells of the group member grid, each an avatar image and a name. Entries whose
 * nickname is "deleteUser" or "addUser" are placeholders appended by the member list screen and
 * are drawn as icon-only buttons. Every other entry is a member. Tapping a cell's image opens the
 * delete screen, the user picker, or the member's profile. The sessionId given to the constructor
 * identifies the group to the delete and add screens.
 */
package com.cytalin.unificationimmodule.ui.group.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unificationapilibrary.im.group.entity.ImGroupMemEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GroupMemListAdapter extends MyBaseAdapter<ImGroupMemEntity> {
    private String sessionId;
    private String userSessionId;


    /**
     * sessionId is sent to the delete and add-member screens; userSessionId is only stored.
     */
    public GroupMemListAdapter(Context context, String sessionId,String userSessionId) {
        super(context);
        this.sessionId = sessionId;
        this.userSessionId = userSessionId;

    }


    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The holder is kept in the view's tag, so findViewById runs only when a cell is first
        // inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.grid, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ImGroupMemEntity memEntity = getItem(position);

        final String userName = memEntity.getUserNickName();

        // Placeholders are recognised by nickname alone, and "deleteUser" is checked before
        // "addUser".
        if("deleteUser".equals(userName)){
            // The placeholder branches clear the name so a recycled cell does not show a previous
            // member's name.
            holder.textView.setText("");
            holder.imageView.setImageResource(R.drawable.delete);
            // Every branch installs a new listener on the image, so a recycled cell never keeps
            // the action of the entry it showed before.
            holder.imageView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = StartActivityTools.getActivityIntent(mContext, "GroupDeleteMemsActivity");
                    // The delete screen receives the group id as an intent extra.
                    intent.putExtra("sessionId",sessionId);
                    mContext.startActivity(intent);
                }
            }, null));
        }else if("addUser".equals(userName)){
            holder.textView.setText("");
            holder.imageView.setImageResource(R.drawable.add_img_01);
            holder.imageView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = StartActivityTools.getActivityIntent(mContext, "PickUserListActivity");
                    intent.putExtra("clearFlag", true);//是否清空之前选择过的
                    intent.putExtra("operType", "normal");//多选，可不调用，二次选择可用
                    // Marks this pick as adding members to an existing group, unlike
                    // "create_group_chat", which the group list uses.
                    intent.putExtra("bussinessType", "group_chat_add_mem");
                    intent.putExtra("title", "添加成员");
                    intent.putExtra("singleSelect", false);//多选，可不调用，二次选择可用
                    // The group id for the picker goes into ExtraDataUtil under "sessionId" rather
                    // than onto the intent.
                    ExtraDataUtil.getInstance().put("sessionId",sessionId);
                    mContext.startActivity(intent);
                }
            }, null));
        }else{
            // 显示图片
            holder.imageView.setImageResource(-1);
            holder.textView.setText(userName);
            // Loads the member's avatar from the URL built from their photo, using the shared
            // display options.
            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(memEntity.getUserPhoto()), holder.imageView, ImApplication.userLogoDisplayImgOption);
            holder.imageView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = StartActivityTools.getActivityIntent(mContext, "UserProfileFromRegistryActivity");
                    // The profile screen is opened by the member's userId.
                    intent.putExtra("userId", memEntity.getUserId());
                    mContext.startActivity(intent);
                }
            }, null));
        }

        return convertView;
    }

    private static class ViewHolder {
        ImageView imageView;
        TextView textView;
        ImageView badgeDeleteView;
    }

}
