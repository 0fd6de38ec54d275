/*
 * Binds a task's chat sessions to the shared chat record row. Each row shows the session name, the
 * latest content as span text, a time reformatted through CalendarUtil, an avatar and an unread
 * badge. The unread count arrives as a string and is parsed defensively.
 */
package com.cytalin.unificationxietongmodule.ui.card.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.expressionlibrary.expresstextview.ExpressTextView;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.im.record.entity.ImRecord;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 任务（业务）的沟通会话：会话名、最新消息、时间、未读数；还没建立的群聊行只显示名称
 */
public class CardRecordListAdapter extends MyBaseAdapter<ImRecord> {

    public CardRecordListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chat_record_list_item, parent, false);
        }
        ImRecord record = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(record.getSessionName());
        ((ExpressTextView) convertView.findViewById(R.id.message)).setSpanText(record.getLastestContent());
        ((TextView) convertView.findViewById(R.id.time)).setText(CalendarUtil.getTimestampString(CalendarUtil.stringToDateTime(record.getLastestMessageTime())));
        // A blank session photo passes null instead of building a URL from an empty path. A URI is
        // passed on every bind, which also replaces the avatar left on a recycled row.
        ImageLoader.getInstance().displayImage(StringUtils.isBlank(record.getSessionPhoto()) ? null
                : RegisterRequestApi.getUserAvatorUrl(record.getSessionPhoto()), (RoundImageView) convertView.findViewById(R.id.avatar), XietongApplication.userLogoDisplayImgOption);
        // A count that is null or cannot be parsed, such as "abc", leaves unread at 0. That hides
        // the badge instead of failing the bind.
        int unread = 0;
        try {
            unread = Integer.parseInt(record.getUnreadCount());
        } catch (Exception e) {
        }
        TextView unreadView = (TextView) convertView.findViewById(R.id.unread_msg_number);
        // The text is capped at "99+". For example, 150 shows "99+" and 42 shows "42".
        unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
        unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // The do-not-disturb icon in the shared layout is always hidden in this list.
        convertView.findViewById(R.id.iv_disturb).setVisibility(View.GONE);
        return convertView;
    }
}
