/*
 * Binds chat messages that carry a file to rows showing the sender's avatar and name, the send
 * date, the file name and a readable file size. Each message's content is a JSON string that Gson
 * parses into a map, from which fileName and fileSize are read. The size passes through a double
 * and then a long before FileUtils formats it. Views are recycled through a holder kept in the
 * row's tag.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.CalendarUtil;
import com.cytalin.instantmessage.base.utils.FileUtils;
import com.cytalin.unificationapilibrary.im.chat.entity.ImChatMessageEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.Map;

public class SearchChatFileListAdapter extends MyBaseAdapter<ImChatMessageEntity> {

    public SearchChatFileListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int arg0, View convertView, ViewGroup arg2) {

        MyCardImgViewHolder holder = null;
        if (convertView == null) {
            holder = new MyCardImgViewHolder();
            convertView = mInflater.inflate(R.layout.search_chat_file_item, null);
            holder.iv_chat_user_avator = (RoundImageView) convertView.findViewById(R.id.iv_chat_user_avator);
            holder.tv_chat_user_name = (TextView) convertView.findViewById(R.id.tv_chat_user_name);
            holder.tv_chat_file_date = (TextView) convertView.findViewById(R.id.tv_chat_file_date);
            holder.tv_chat_file_name = (TextView) convertView.findViewById(R.id.tv_chat_file_name);
            holder.tv_chat_file_size = (TextView) convertView.findViewById(R.id.tv_chat_file_size);
            convertView.setTag(holder);
        } else {
            holder = (MyCardImgViewHolder) convertView.getTag();
        }
        ImChatMessageEntity chatMessage = getItem(arg0);
        String textContent = chatMessage.getMessageContent();
        // Content is parsed again on every bind, and the fileName and fileSize keys are read from
        // the resulting map.
        Map<String, String> contentMap = new Gson().fromJson(textContent, Map.class);
        //显示头像
        String fromUserPhoto = chatMessage.getFromObjectPhoto();
        String showPath = RegisterRequestApi.getUserAvatorUrl(fromUserPhoto);
        ImageLoader.getInstance().displayImage(showPath, holder.iv_chat_user_avator,
                ImApplication.userLogoDisplayImgOption);
        holder.tv_chat_user_name.setText(chatMessage.getFromObjectName());
        // Send time is formatted with the pattern "yyyy/M/dd", so the month is not zero-padded but
        // the day is.
        holder.tv_chat_file_date.setText(CalendarUtil.StringFormat(chatMessage.getSendTime(), "yyyy/M/dd"));
        holder.tv_chat_file_name.setText(contentMap.get("fileName"));
        // Both values start at zero. A missing or non-numeric fileSize, whose parse failure is
        // swallowed below, therefore shows as size zero and the bind does not fail.
        double fileSizeDouble = 0;
        long fileSizeLong = 0;
        try {
            // Parsing through a double accepts sizes written with a decimal part or an exponent.
            // For example, "2048.0" and "2.048E3" both become 2048.0.
            fileSizeDouble = Double.parseDouble(contentMap.get("fileSize"));
        } catch (Exception e) {
        }
        try {
            // longValue drops any fraction, so 1536.7 becomes 1536 before formatting.
            fileSizeLong = BigDecimal.valueOf(fileSizeDouble).longValue();
        } catch (Exception e) {
        }
        String fileSizeStr = FileUtils.convertFileSize(fileSizeLong);
        holder.tv_chat_file_size.setText(fileSizeStr);
        return convertView;
    }

    private class MyCardImgViewHolder {
        RoundImageView iv_chat_user_avator;
        TextView tv_chat_user_name, tv_chat_file_date, tv_chat_file_name, tv_chat_file_size;
    }

}
