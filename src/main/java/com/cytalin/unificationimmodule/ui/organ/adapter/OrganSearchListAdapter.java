/*
 * Shows search results as a flat list in which every entity is drawn as a person, with avatar and
 * name, whatever its type. Tapping a row opens the user profile screen, which StartActivityTools
 * looks up by name, and passes it the entity's user id.
 */
package com.cytalin.unificationimmodule.ui.organ.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.StartActivityTools;
import com.cytalin.unificationapilibrary.im.organ.entity.OrganEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OrganSearchListAdapter extends MyBaseAdapter<OrganEntity> {
    public OrganSearchListAdapter(Context context) {
        super(context);
    }


    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.organ_search_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.label = ((TextView) convertView.findViewById(R.id.id_treenode_label));
            viewHolder.iv_view = ((ImageView) convertView.findViewById(R.id.iv_view));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final OrganEntity organEntity = getItem(position);

        // Visibility is reset to VISIBLE on each bind. The avatar URL is built from the entity's
        // photo value, and the image options come from ImApplication.
        viewHolder.iv_view.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(organEntity.getPhoto()),
                viewHolder.iv_view, ImApplication.userLogoDisplayImgOption);
        viewHolder.label.setText(organEntity.getName());
        // The listener is rebound on every bind, so a recycled row opens the profile of the entity
        // it now shows, not the one it was created for.
        convertView.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = StartActivityTools.getActivityIntent(mContext, "UserProfileFromRegistryActivity");
                intent.putExtra("userId", organEntity.getUserId());
                mContext.startActivity(intent);
            }
        }, null));


        return convertView;
    }

    /**
     * Holds the avatar and name views, found once per inflated row and stored in the view tag.
     */
    private final class ViewHolder {
        ImageView iv_view;
        TextView label;

    }

}
