/*
 * Binds session records to chat_record_list_item rows, caching each row's child views in a
 * ViewHolder stored in the view's tag. A pinned session (topFlag "1") gets view type 1 and a grey
 * background, and any other session gets type 0 and white, so recycled rows are reused only within
 * one type. The unread badge is shown only for a positive parsed count and is capped at "99+".
 */
package com.cytalin.unificationimmodule.ui.chatrecord.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.expressionlibrary.expresstextview.ExpressTextView;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.im.record.entity.ImRecord;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 会话列表：头像、名称、最新消息、时间、未读数；置顶的会话行类型为1(侧滑菜单显示"取消置顶")
 */
public class ChatRecordListAdapter extends MyBaseAdapter<ImRecord> {

    public ChatRecordListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        // Two types, matching the 0 and 1 returned by getItemViewType.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only a topFlag of exactly "1" counts as pinned; null or any other value gives type 0.
        return "1".equals(getItem(position).getTopFlag()) ? 1 : 0;
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up once when a row is inflated and then reused through the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chat_record_list_item, parent, false);
            holder = new ViewHolder();
            holder.avatar = (RoundImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.message = (ExpressTextView) convertView.findViewById(R.id.message);
            holder.unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
            holder.disturb = (ImageView) convertView.findViewById(R.id.iv_disturb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImRecord record = getItem(position);
        holder.name.setText(record.getSessionName());
        // The content is set as given, with no status prefix.
        holder.message.setSpanText(record.getLastestContent());
        holder.time.setText(CalendarUtil.getTimestampString(CalendarUtil.stringToDateTime(record.getLastestMessageTime())));
        ImageLoader.getInstance().displayImage(StringUtils.isBlank(record.getSessionPhoto()) ? null
                : RegisterRequestApi.getUserAvatorUrl(record.getSessionPhoto()), holder.avatar, ImApplication.userLogoDisplayImgOption);
        // A missing or non-numeric count stays 0 and hides the badge.
        int unread = 0;
        try {
            unread = Integer.parseInt(record.getUnreadCount());
        } catch (Exception e) {
        }
        // The text is updated only when the badge is shown, e.g. 120 shows "99+".
        if (unread > 0) {
            holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            holder.unread.setVisibility(View.VISIBLE);
        } else {
            holder.unread.setVisibility(View.GONE);
        }
        holder.disturb.setVisibility("1".equals(record.getDisturbSwitch()) ? View.VISIBLE : View.GONE);
        // The background is set on every bind so it always follows the current pin flag.
        convertView.setBackgroundResource("1".equals(record.getTopFlag()) ? R.color.unification_resource_module_f4f5f6 : R.color.white);
        return convertView;
    }

    /**
     * Caches one row's child views so rebinding skips findViewById.
     */
    private static class ViewHolder {
        RoundImageView avatar;
        TextView name;
        TextView time;
        ExpressTextView message;
        TextView unread;
        ImageView disturb;
    }
}
