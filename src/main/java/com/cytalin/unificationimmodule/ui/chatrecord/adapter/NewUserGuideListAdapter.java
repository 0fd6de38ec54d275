/*
 * Renders each guide entry, a JSONObject with title, urlTitle, imgPhoto and appUrl keys, as a list
 * row with a title, a tappable option label, an optional image and a divider. Rows are recycled
 * through a holder stored in the view tag, so every field that can change between entries is reset
 * on each bind. Tapping the option opens the "MyWebViewActivity" screen at the help base URL
 * joined with the entry's appUrl. setHelpUrl must be called first, or taps do nothing.
 */
package com.cytalin.unificationimmodule.ui.chatrecord.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.instantmessage.base.utils.StringUtils;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationapilibrary.user.db.dbservice.DbUserService;
import com.cytalin.unificationapilibrary.user.db.entity.DbUser;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * @Description: 初始化向导列表适配器
 */

public class NewUserGuideListAdapter extends MyBaseAdapter<JSONObject> {

    private DbUser user;
    /**
     * Base URL put in front of each entry's appUrl. It stays null until setHelpUrl is called, and
     * while it is blank, option taps are ignored.
     */
    private String helpUrl;

    public NewUserGuideListAdapter(Context context) {
        super(context);
        user = DbUserService.getInstance(
                ImApplication.getAppImp().getApplication(),
                DbUser.class).getUser(
                ImApplication.getAppImp().getLoginName(),
                ImApplication.getAppImp().getLoginPassword());
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        final NewUserGuideHolder holder;
        // Child views are inflated and looked up only for a new row; a recycled row reuses the
        // holder kept in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.newuser_guide_item_layout, null);
            holder = new NewUserGuideHolder();
            holder.tv_newuser_guide_title = (TextView) convertView.findViewById(R.id.tv_newuser_guide_title);
            holder.tv_newuser_guide_option = (TextView) convertView.findViewById(R.id.tv_newuser_guide_option);
            holder.iv_newuser_guide_img = (ImageView) convertView.findViewById(R.id.iv_newuser_guide_img);
            holder.view_line_newuser_guide=convertView.findViewById(R.id.view_line_newuser_guide);
            convertView.setTag(holder);
        } else {
            holder = (NewUserGuideHolder) convertView.getTag();
        }
        final JSONObject newUserGuideJson = getItem(position);
        holder.tv_newuser_guide_title.setText(newUserGuideJson.optString("title"));
        // optString gives an empty string for a missing key, so an entry without urlTitle still
        // shows the " 》" suffix on its own.
        holder.tv_newuser_guide_option.setText(newUserGuideJson.optString("urlTitle") + " 》");
        String imgPath = newUserGuideJson.optString("imgPhoto");
        // Visibility is set in both branches because a recycled row may still carry the state of a
        // previous entry. A blank imgPhoto collapses the image with GONE so it takes no space.
        if (!StringUtils.isBlank(imgPath)) {
            holder.iv_newuser_guide_img.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(imgPath),
                    holder.iv_newuser_guide_img, ImApplication.imgDisplayImgOption);
        } else {
            holder.iv_newuser_guide_img.setVisibility(View.GONE);
        }
        // The last row hides its divider. With 3 entries, position 2 equals getCount() - 1 and
        // gets no line, while positions 0 and 1 keep theirs.
        if(position==getCount()-1){
            holder.view_line_newuser_guide.setVisibility(View.GONE);
        }else{
            holder.view_line_newuser_guide.setVisibility(View.VISIBLE);
        }
        // A new listener is attached on every bind so that it captures this row's JSON, not the
        // entry the recycled view showed before.
        holder.tv_newuser_guide_option.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appUrl = newUserGuideJson.optString("appUrl");
                if (StringUtils.isBlank(appUrl) || StringUtils.isBlank(helpUrl)) {
                    return;
                }
                Intent intent = StartActivityTools.getActivityIntent(mContext, "MyWebViewActivity");
                intent.putExtra("showNativeActionbar", "0");
                // The target is plain concatenation, so helpUrl "base/" and appUrl "guide" give
                // "base/guide"; any separator must already be in one of the two parts.
                intent.putExtra("url", helpUrl + appUrl);
                intent.putExtra("tokenFlag", "1");
                mContext.startActivity(intent);
            }
        }, null));
        return convertView;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    private static class NewUserGuideHolder {
        TextView tv_newuser_guide_title, tv_newuser_guide_option;
        ImageView iv_newuser_guide_img;
        View view_line_newuser_guide;
    }
}
