/*
 * Binds business-session records to chat_record_list_item rows and opens the chat for a tapped
 * row. Row filling lives in the nested RecordRows.bind, which CardRecordListAdapter also uses. On
 * tap, the session's fields are stored in the ExtraDataUtil singleton under the "ChatActivity"
 * key, and then the chat activity is started.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.expressionlibrary.expresstextview.ExpressTextView;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.ExtraDataUtil;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.im.record.entity.ImRecord;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 业务消息列表：每个业务的会话，办结的显示"已办结"；点击进入该业务的聊天
 */
public class BussinessRecordListAdapter extends MyBaseAdapter<ImRecord> {

    public BussinessRecordListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        // No view holder is kept, so bind looks up every child view on each call.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chat_record_list_item, parent, false);
        }
        final ImRecord record = getItem(position);
        // A sessionStatus of "1" prefixes the preview text with "[已办结] "; any other value adds
        // nothing.
        RecordRows.bind(convertView, record, "1".equals(record.getSessionStatus()) ? "[已办结] " : "");
        convertView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat arguments travel through ExtraDataUtil rather than as intent extras,
                // and all of them are stored before startActivity.
                Intent intent = StartActivityTools.getActivityIntent(mContext, "ChatActivity");
                ExtraDataUtil.getInstance().put("ChatActivity", "sessionId", record.getSessionId());
                ExtraDataUtil.getInstance().put("ChatActivity", "sessionType", record.getSessionType());
                ExtraDataUtil.getInstance().put("ChatActivity", "sessionName", record.getSessionName());
                ExtraDataUtil.getInstance().put("ChatActivity", "userSessionId", record.getUserSessionId());
                ExtraDataUtil.getInstance().put("ChatActivity", "businessId", record.getBusinessId());
                ExtraDataUtil.getInstance().put("ChatActivity", "businessArgs", record.getBusinessArgs());
                ExtraDataUtil.getInstance().put("ChatActivity", "domainId", record.getDomainId());
                ExtraDataUtil.getInstance().put("ChatActivity", "dataSource", record.getDataSources());
                // Every row from this adapter opens the chat with businessType "yewu".
                ExtraDataUtil.getInstance().put("ChatActivity", "businessType", "yewu");
                mContext.startActivity(intent);
            }
        }, null));
        return convertView;
    }

    /**
     * 会话行(chat_record_list_item)的填充，业务、任务沟通列表共用
     */
    static class RecordRows {

        /**
         * Fills every row field from the record, with prefix placed before the latest content.
         */
        static void bind(View row, ImRecord record, String prefix) {
            ((TextView) row.findViewById(R.id.name)).setText(record.getSessionName());
            ((ExpressTextView) row.findViewById(R.id.message)).setSpanText(prefix + StringUtils.nullToString(record.getLastestContent()));
            ((TextView) row.findViewById(R.id.time)).setText(CalendarUtil.getTimestampString(CalendarUtil.stringToDateTime(record.getLastestMessageTime())));
            // A blank photo passes a null URI instead of building an avatar URL.
            ImageLoader.getInstance().displayImage(StringUtils.isBlank(record.getSessionPhoto()) ? null
                            : RegisterRequestApi.getUserAvatorUrl(record.getSessionPhoto()),
                    (RoundImageView) row.findViewById(R.id.avatar), ImApplication.userLogoDisplayImgOption);
            // A missing or non-numeric unread count stays 0, which hides the badge.
            int unread = 0;
            try {
                unread = Integer.parseInt(record.getUnreadCount());
            } catch (Exception e) {
            }
            TextView unreadView = (TextView) row.findViewById(R.id.unread_msg_number);
            // Counts above 99 are capped, e.g. 150 shows "99+" and 7 shows "7"; the text is set
            // even when the badge is hidden.
            unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
            unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            ((ImageView) row.findViewById(R.id.iv_disturb)).setVisibility("1".equals(record.getDisturbSwitch()) ? View.VISIBLE : View.GONE);
        }
    }
}
