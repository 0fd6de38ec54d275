/*
 * Lists members as rows with an avatar and a name. The page that owns the list handles clicks.
 * Avatars load asynchronously through Universal Image Loader with the application's shared
 * user-logo display options.
 */
package com.cytalin.unificationxietongmodule.ui.card.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.card.entity.Member;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.cytalin.unificationxietongmodule.R;
import com.cytalin.unificationxietongmodule.app.XietongApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 任务（业务）中还没有单聊的成员：头像、姓名（点击由页面处理）
 */
public class CardMemberListAdapter extends MyBaseAdapter<Member> {

    public CardMemberListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.card_member_item, parent, false);
        }
        Member member = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(member.getUserName());
        // A blank photo path passes null as the URI instead of building an avatar URL from an
        // empty value, so the display options decide what is shown. A URI is passed on every bind,
        // which also replaces the image left on a recycled row.
        ImageLoader.getInstance().displayImage(StringUtils.isBlank(member.getUserPhoto()) ? null
                : RegisterRequestApi.getUserAvatorUrl(member.getUserPhoto()), (RoundImageView) convertView.findViewById(R.id.avatar), XietongApplication.userLogoDisplayImgOption);
        return convertView;
    }
}
