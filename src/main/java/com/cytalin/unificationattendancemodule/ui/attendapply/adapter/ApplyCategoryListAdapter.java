/*
 * Renders attend-apply categories as grid cells whose background and text colors show whether each
 * one is selected. The selected flag lives on the AttendApplyType entities themselves, so anyone
 * holding the same list sees the same selection. A tap clears the flag on every item, sets it on
 * the tapped one and redraws. setSelectedDict chooses an item by definition id, and
 * getSelectedDict reads back the first flagged item.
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
import com.cytalin.unificationapilibrary.attendance.entity.AttendApplyType;
import com.cytalin.unificationattendancemodule.R;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class ApplyCategoryListAdapter extends MyBaseAdapter<AttendApplyType> {

	public ApplyCategoryListAdapter(Context context) {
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
		// mutate() gives this view its own copy of the background, so color changes don't spread
		// to other cells inflated from the same resource; the cast requires the layout background
		// to be a shape (GradientDrawable).
		GradientDrawable drawable = (GradientDrawable) text_name
				.getBackground().mutate();
		
		// Final so the click listener can capture it; the listener is replaced on every bind, so a
		// recycled view always refers to the item currently shown.
		final AttendApplyType applyType = getItem(position);
		text_name.setText(applyType.getDefinitionName());

		drawable.setColor(ColorUtil.getColorById(mContext,
				R.color.unification_resource_module_gray));

		if (applyType.isSelected()) {

			drawable.setColor(ColorUtil.convertToColorInt("#DCF5EF"));
			
			text_name.setTextColor(ColorUtil.getColorById(mContext,
					R.color.unification_resource_module_green));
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
						// The loop variable shadows the captured item only inside the loop; after
						// it, applyType is again this row's item.
						for (AttendApplyType applyType : list) {
							applyType.setSelected(false);
						}
						
						applyType.setSelected(true);
						notifyDataSetChanged();
					}
				}, null));

		return convertView;
	}
	
	/**
	 * 方法描述 : 设置默认选中项
	 */
	public void setSelectedDict(final String definitionId){
		for (final AttendApplyType applyType : list) {
			// A null definitionId leaves every item unselected; if ids repeat, several items end
			// up flagged.
			applyType.setSelected(applyType.getDefinitionId().equals(definitionId));
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 方法描述 : 获取选中项
	 */
	public AttendApplyType getSelectedDict(){
		// CollectionUtils.find returns the first match in list order, or null when nothing is
		// flagged.
		return (AttendApplyType) CollectionUtils.find(list, new Predicate() {
			
			@Override
			public boolean evaluate(Object object) {
				AttendApplyType applyType = (AttendApplyType) object;
				return applyType.isSelected();
			}
		});
	}
}
