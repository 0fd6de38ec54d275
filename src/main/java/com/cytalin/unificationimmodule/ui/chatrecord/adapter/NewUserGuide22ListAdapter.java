/*
 * Renders a guide list from JSON objects, reading the keys "title", "urlTitle", "imgPhoto" and
 * "appUrl" from each item. Each row shows a title, a link label ending in " 》" and an image that
 * is hidden when "imgPhoto" is blank. Tapping the link label opens "MyWebViewActivity" at helpUrl
 * followed by appUrl. Taps do nothing until setHelpUrl supplies a non-blank base, because the
 * click handler reads helpUrl each time it fires.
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

public class NewUserGuide22ListAdapter extends MyBaseAdapter<JSONObject> {

    /**
     * Looked up once per adapter instance, when it is created, using the login name and password
     * held by ImApplication.
     */
    private DbUser user = DbUserService.getInstance(ImApplication.getAppImp()
            .getApplication(), DbUser.class).getUser(ImApplication.getAppImp().getLoginName(), ImApplication.getAppImp().getLoginPassword());

    /**
     * Base address that is prepended to each item's appUrl; it is null until setHelpUrl is called.
     */
    private String helpUrl = null;

    public NewUserGuide22ListAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(final int position, View convertView,
                              ViewGroup parent) {

        NewUserGuideHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.newuser_guide22_item_layout, null);

            holder = new NewUserGuideHolder();
            holder.tv_newuser_guide_title = convertView.findViewById(R.id.tv_newuser_guide_title);
            holder.tv_newuser_guide_content = convertView.findViewById(R.id.tv_newuser_guide_content);
            holder.tv_newuser_guide_option = convertView.findViewById(R.id.tv_newuser_guide_option);
            holder.iv_newuser_guide_img = convertView.findViewById(R.id.iv_newuser_guide_img);
            holder.view_line_newuser_guide = convertView.findViewById(R.id.view_line_newuser_guide);

            convertView.setTag(holder);
        } else {
            holder = (NewUserGuideHolder) convertView.getTag();
        }

        // Declared final so the click listener below captures this position's item.
        final JSONObject newUserGuideJson = getItem(position);

        holder.tv_newuser_guide_title.setText(newUserGuideJson.optString("title"));
        // optString returns "" for a missing key, so an item with no "urlTitle" shows only " 》",
        // and "More" shows "More 》".
        holder.tv_newuser_guide_option.setText(newUserGuideJson.optString("urlTitle") + " 》");
        String imgPhoto = newUserGuideJson.optString("imgPhoto");
        // A blank "imgPhoto" hides the image completely, so a recycled row cannot keep showing the
        // previous item's picture.
        if (!StringUtils.isBlank(imgPhoto)) {
            holder.iv_newuser_guide_img.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(RegisterRequestApi
                            .getUserAvatorUrl(imgPhoto),
                    holder.iv_newuser_guide_img, ImApplication.imgDisplayImgOption);
        } else {
            holder.iv_newuser_guide_img.setVisibility(View.GONE);
        }

        // A new listener is set on every bind and replaces the one from a recycled row, so a tap
        // always opens the item currently shown.
        holder.tv_newuser_guide_option.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appUrl = newUserGuideJson.optString("appUrl");
                // Both parts must be non-blank, and they are joined with no separator: helpUrl
                // "base/" and appUrl "page" give "base/page", so the slash must come from one of
                // them.
                if (!StringUtils.isBlank(appUrl) && !StringUtils.isBlank(helpUrl)) {
                    // The target activity is looked up by its name "MyWebViewActivity" rather than
                    // by class.
                    Intent intent = StartActivityTools
                            .getActivityIntent(mContext,
                                    "MyWebViewActivity");
                    // These extras are Strings ("0", "1"), not booleans, so the receiving side
                    // must read them as strings.
                    intent.putExtra("showNativeActionbar", "0");
                    intent.putExtra("url", helpUrl + appUrl);
                    intent.putExtra("tokenFlag", "1");
                    mContext.startActivity(intent);
                }
            }
        }, null));

        return convertView;
    }

    private static class NewUserGuideHolder {

        TextView tv_newuser_guide_title;
        TextView tv_newuser_guide_content;
        TextView tv_newuser_guide_option;
        ImageView iv_newuser_guide_img;

        View view_line_newuser_guide;
    }

    /**
     * This can be called after binding without a refresh, because nothing drawn depends on it and
     * the click handler reads it when tapped.
     */
    public void setHelpUrl(String url) {
        this.helpUrl = url;
    }

}
