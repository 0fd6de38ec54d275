/*
 * Binds app comment entries to list rows showing the commenter's avatar, a title, the content, the
 * time and a star rating. Rows are reused when a recycled view is passed in. Child views are found
 * through ViewHolder.get on every bind, not through a holder class.
 */
package com.cytalin.unificationappmodule.ui.appmarket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.application.entity.AppCommentEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationappmodule.R;
import com.cytalin.unificationappmodule.app.UnificationAppModuleApplication;
import com.cytalin.unificationmanagement.library.customview.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AppCommentListAdapter extends MyBaseAdapter<AppCommentEntity> {

    public AppCommentListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.app_commentlist_item,
                    parent, false);
        }
        AppCommentEntity commentEntity = getItem(position);

        RoundImageView avatorView = ViewHolder.get(convertView, R.id.app_comment_avator);
        ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(commentEntity.getCommentByPhoto()), avatorView, UnificationAppModuleApplication.userLogoDisplayImgOption);

        TextView titleView = ViewHolder.get(convertView, R.id.tv_app_comment_title);
        // Blank titles and blank contents hide their text views. Visibility is reset in both
        // branches so that a recycled row does not keep the state of the comment it showed before.
        if(StringUtils.isBlank(commentEntity.getCommentTitle())){
            titleView.setVisibility(View.GONE);
        }else{
            titleView.setVisibility(View.VISIBLE);
        }

        titleView.setText(commentEntity.getCommentTitle());

        TextView contentView = ViewHolder.get(convertView, R.id.tv_app_comment_content);
        if(StringUtils.isBlank(commentEntity.getCommentContent())){
            contentView.setVisibility(View.GONE);
        }else{
            contentView.setVisibility(View.VISIBLE);
        }

        contentView.setText(commentEntity.getCommentContent());

        TextView timeView = ViewHolder.get(convertView, R.id.tv_app_comment_time);
        timeView.setText(commentEntity.getCommentTime());

        RatingBar ratingBar_score = ViewHolder.get(convertView, R.id.rb_evaluate_app);
        String score = commentEntity.getScore();
        // An empty score becomes a rating of 0. Any other score must parse as a float, or
        // Float.parseFloat throws NumberFormatException while the row is being bound.
        ratingBar_score.setRating(Float.parseFloat(StringUtils.isEmpty(score) ? "0" : score));

        return convertView;
    }
}
