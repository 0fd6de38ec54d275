/*
 * Shows image messages from a chat search as thumbnails, each loaded from the message gateway by
 * the fileId in the message's JSON content. The gateway URL comes from the logged-in user's
 * record, which is read once in the constructor. Tapping a thumbnail rebuilds the full list of
 * image URLs from every message in the adapter. It then opens a picture viewer at the tapped
 * position, so the viewer can page through all results.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.cytalin.commonunification.dialog.PictureShowDialog;
import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.BitmapUtil;
import com.cytalin.instantmessage.base.utils.DisplayUtil;
import com.cytalin.unificationapilibrary.card.entity.FileEntity;
import com.cytalin.unificationapilibrary.im.chat.ImChatRequestApi;
import com.cytalin.unificationapilibrary.im.chat.entity.ImChatMessageEntity;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchChatImageListAdapter extends MyBaseAdapter<ImChatMessageEntity> {

    /**
     * Looked up by the current login name and password. Its message gateway URL is the base for
     * every image URL built here, for both the thumbnails and the viewer.
     */
    private DbUser user;

    public SearchChatImageListAdapter(Context context) {
        super(context);
        user = DbUserService.getInstance(
                ImApplication.getAppImp().getApplication(),
                DbUser.class).getUser(
                ImApplication.getAppImp().getLoginName(),
                ImApplication.getAppImp().getLoginPassword());
    }

    @Override
    public View convertToView(final int position, View convertView, ViewGroup arg2) {

        MyCardImgViewHolder holder = null;
        if (convertView == null) {

            holder = new MyCardImgViewHolder();
            convertView = mInflater.inflate(R.layout.search_chat_img_item, null);

            holder.iv_card_img = (ImageView) convertView.findViewById(R.id.iv_card_img);
            convertView.setTag(holder);

        } else {
            holder = (MyCardImgViewHolder) convertView.getTag();
        }
        ImChatMessageEntity chatMessage = getItem(position);
        String textContent = chatMessage.getMessageContent();
        Map<String, String> contentMap = new Gson().fromJson(textContent, Map.class);
        // Thumbnail size in pixels is the screen width minus four 1dp-dimension gaps converted to
        // pixels, split into four equal columns by integer division. For example, a 1080 px screen
        // with 12 px of gaps gives (1080 - 12) / 4 = 267.
        int width = (DisplayUtil.widthPixels - DisplayUtil.dip2px(mContext,
                DisplayUtil.getDimen(mContext, R.dimen.DIMEN_1DP) * 4)) / 4;
        // Content that Gson parses to null, such as an empty string, still gets an image request,
        // built with an empty fileId.
        if (contentMap != null) {
            BitmapUtil.showImgage(ImChatRequestApi.getImgShowUrl(user.getMessageGatewayUrl(),
                    contentMap.get("fileId")), ImApplication.imgDisplayImgOption, holder.iv_card_img, holder.iv_card_img,
                    width, true);
        } else {
            BitmapUtil.showImgage(ImChatRequestApi.getImgShowUrl(user.getMessageGatewayUrl(), ""),
                    ImApplication.imgDisplayImgOption, holder.iv_card_img, holder.iv_card_img, width, true);
        }

        // A fresh listener is set on every bind and captures this row's position as the viewer's
        // starting index.
        holder.iv_card_img.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<FileEntity> listFile = new ArrayList<>();
                // Walks the adapter's whole item list, not just this row, so the viewer's order
                // and indexes match the adapter's. A null content map falls back to an empty
                // fileId, as in the thumbnail path.
                for (ImChatMessageEntity imChatMessageEntity : list) {
                    FileEntity entity = new FileEntity();
                    String textContent = imChatMessageEntity.getMessageContent();
                    Map<String, String> contentMap = new Gson().fromJson(textContent, Map.class);
                    entity.setShowPath(ImChatRequestApi.getImgShowUrl(user.getMessageGatewayUrl(),
                            contentMap != null ? contentMap.get("fileId") : ""));
                    listFile.add(entity);
                }
                PictureShowDialog dialog = new PictureShowDialog(mContext, listFile, false, position);
                dialog.tipShow();
            }
        }, null));
        return convertView;
    }

    private class MyCardImgViewHolder {
        ImageView iv_card_img;
    }

}
