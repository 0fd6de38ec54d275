/*
 * Backs a member list with a selection mark on each row. The selected state lives on each
 * ImGroupMemEntity. Tapping a row's mark flips that state and redraws the list, and getSelectList
 * gathers the entities currently marked.
 */
package com.cytalin.unificationimmodule.ui.group.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ObjectUtils;
import com.cytalin.unificationapilibrary.im.group.entity.ImGroupMemEntity;
import com.cytalin.unificationapilibrary.register.RegisterRequestApi;
import com.cytalin.unificationimmodule.R;
import com.cytalin.unificationimmodule.app.ImApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collection;

import org.apache.commons.collections.Predicate;

public class GroupMemPickAdapter extends MyBaseAdapter<ImGroupMemEntity> {

    public GroupMemPickAdapter(Context context) {
        super(context);
    }

    @Override
    public View convertToView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_contact_with_checkbox, null);
        }

        // Final so the click listener below toggles this row's own entity.
        final ImGroupMemEntity memEntity = getItem(position);
        ImageView ivSelected = (ImageView) convertView.findViewById(R.id.iv_selected);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
        TextView nameTv = (TextView) convertView.findViewById(R.id.name);
        //imageLoader
        ImageLoader.getInstance().displayImage(RegisterRequestApi.getUserAvatorUrl(memEntity.getUserPhoto()), avatar, ImApplication.userLogoDisplayImgOption);
        nameTv.setText(memEntity.getUserNickName());

        // The mark is drawn from the entity's state, so a recycled row shows its new entity's
        // selection rather than the old one.
        ivSelected.setSelected(memEntity.isSelected());

        ivSelected.setOnClickListener(new ClickProxy(500, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because the state is stored on the entity rather than the view, it survives
                // scrolling; notifyDataSetChanged rebinds the visible rows so the mark updates.
                memEntity.setSelected(!memEntity.isSelected());
                notifyDataSetChanged();
            }
        }, null));

        return convertView;
    }

    //获取已选择的成员列表
    public Collection<ImGroupMemEntity> getSelectList() {
		// The predicate casts each element to ImGroupMemEntity and accepts it when isSelected is
		// true. It is passed with the adapter's list to ObjectUtils.checkList.
		Predicate selectPredicate = new Predicate() {
			@Override
			public boolean evaluate(Object object) {
				ImGroupMemEntity memEntity=(ImGroupMemEntity) object;
				return memEntity.isSelected();
			}

        };

		return ObjectUtils.checkList(list, selectPredicate);
    }
}
