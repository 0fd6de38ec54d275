/*
 * Renders status dictionary entries as grid cells whose colors show the selected flag stored on
 * each DictEntity. A tap clears the flag on all entries, sets it on the tapped one and calls
 * notifyDataSetChanged, so the cells are redrawn from the flags. setSelectedDict picks the default
 * entry by its value, and getSelectedDict returns the first flagged entry or null.
 */
package com.cytalin.unificationattendancemodule.ui.attendapply.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.commonunification.utils.ClickProxy;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.ColorUtil;
import com.cytalin.instantmessage.base.utils.ViewHolder;
import com.cytalin.unificationapilibrary.commonapi.entity.DictEntity;
import com.cytalin.unificationattendancemodule.R;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class ApplyStatusListAdapter extends MyBaseAdapter<DictEntity> {

	public ApplyStatusListAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View convertToView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.approvalsearch_gridview_item, parent, false);
		}
		TextView text_name = ViewHolder.get(convertView, R.id.text_name);
		// Final because the click listener below captures it; rebinding a recycled view installs a
		// new listener bound to the new entry.
		final DictEntity dictEntity = getItem(position);
		text_name.setText(dictEntity.getLabel());

		// mutate() keeps these color changes on this view's own background rather than the
		// drawable state shared with other cells; the background must be a GradientDrawable or the
		// cast fails.
		GradientDrawable drawable = (GradientDrawable) text_name
				.getBackground().mutate();

		text_name.setText(dictEntity.getLabel());
		
		drawable.setColor(ColorUtil.getColorById(mContext,
				R.color.unification_resource_module_gray));

		if (dictEntity.isSelected()) {

			drawable.setColor(ColorUtil.convertToColorInt("#E5F2FB"));
			
			text_name.setTextColor(ColorUtil.getColorById(mContext,
					R.color.unification_resource_module_titlecolor));
		} else {
			drawable.setColor(ColorUtil.getColorById(mContext,
					R.color.unification_resource_module_gray_f5));
			text_name.setTextColor(ColorUtil.convertToColorInt("#7D7D7D"));
		}
		text_name.setBackgroundDrawable(drawable);

		text_name.setOnClickListener(new ClickProxy(500,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						for (DictEntity dictEntity : list) {
							dictEntity.setSelected(false);
						}
						
						dictEntity.setSelected(true);
						notifyDataSetChanged();
					}
				}, null));

		return convertView;
	}
	
	/**
	 * 方法描述 : 设置默认选中项
	 */
	public void setSelectedDict(final String value){
		for (final DictEntity dictEntity : list) {
			// Matching uses the entry's own value, so a null argument selects nothing, and
			// repeated values flag several entries.
			dictEntity.setSelected(dictEntity.getValue().equals(value));
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 方法描述 : 获取选中项
	 */
	public DictEntity getSelectedDict(){
		// Returns the first flagged entry in list order, or null if none is flagged.
		return (DictEntity) CollectionUtils.find(list, new Predicate() {
			
			@Override
			public boolean evaluate(Object object) {
				DictEntity dictEntity = (DictEntity) object;
				return dictEntity.isSelected();
			}
		});
	}
}
