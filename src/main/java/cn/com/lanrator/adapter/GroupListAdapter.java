/*
 * Feeds an ExpandableListView with TelPhoneGroup rows, each expanding into the TelPhoneInfo
 * entries of its m_ArrayTelPhone. Group rows show the group name. Child rows show contact name and
 * phone, tint the status label and both texts by online state, and show or hide a selection
 * marker. Both row kinds reuse recycled views through holders stored in the view tag. All
 * positions index straight into the one list that addList appends to and getList exposes.
 */
package cn.com.lanrator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lanrator.vo.TelPhoneGroup;
import cn.com.lanrator.vo.TelPhoneInfo;

import com.gallelor.android.ActiveMeeting7.R;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseExpandableListAdapter {
	private List<TelPhoneGroup> list;
	private LayoutInflater inflater;
	Context m_context;

	public GroupListAdapter(Context context) {
		m_context = context;
		this.inflater = LayoutInflater.from(context);
		list = new ArrayList<TelPhoneGroup>();
	}

	/**
	 * Only appends. Rows already shown stay, and the view picks up the new ones once
	 * notifyDataSetChanged is called on this adapter.
	 */
	public void addList(List<TelPhoneGroup> lis) {
		list.addAll(lis);
	}

	/**
	 * Returns the live backing list, not a copy, so edits made by callers change what the adapter
	 * reports.
	 */
	public List<TelPhoneGroup> getList() {
		return list;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with a null child list reports zero children, so getChild and getChildView are
		// never asked for its rows.
		if (list.get(groupPosition).m_ArrayTelPhone != null) {
			return list.get(groupPosition).m_ArrayTelPhone.size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int group, int child) {
		return list.get(group).m_ArrayTelPhone.get(child);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and builds a holder only for a fresh row; a recycled row already carries its
		// holder in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.imm_group_list_item_tag,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.GroupTitle.setText(list.get(groupPosition).cls_name);
		convertView.setClickable(true);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.imm_group_list_item, null);
			holder = new ChildViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		TelPhoneInfo vdInfo = list.get(groupPosition).m_ArrayTelPhone
				.get(childPosition);
		holder.tvTitle.setText(vdInfo.cls_phone_name);
		holder.tvTitlephone.setText(vdInfo.cls_phone);
		
		// Both branches set the label text and all three colours because a recycled row keeps
		// whatever the previous contact left. For example, is_onLine 1 gives yellow, while 0 or
		// any other value gives the gray dialog colour.
		if(vdInfo.is_onLine == 1){
			holder.group_list_item_online.setText("在线");
			holder.group_list_item_online.setTextColor(m_context.getResources().getColor(R.color.imm_yellow));
			holder.tvTitle.setTextColor(m_context.getResources().getColor(R.color.imm_yellow));
			holder.tvTitlephone.setTextColor(m_context.getResources().getColor(R.color.imm_yellow));
		}
		else {
			holder.group_list_item_online.setText("离线");
			holder.group_list_item_online.setTextColor(m_context.getResources().getColor(R.color.imm_gray_dialog_text));
			holder.tvTitle.setTextColor(m_context.getResources().getColor(R.color.imm_gray_dialog_text));
			holder.tvTitlephone.setTextColor(m_context.getResources().getColor(R.color.imm_gray_dialog_text));
		}
		if (vdInfo.isSelect) {
			holder.imm_group_list_item_select.setVisibility(View.VISIBLE);
		} else {
			// Uses GONE rather than INVISIBLE, so an unselected row leaves no blank space where
			// the marker sits.
			holder.imm_group_list_item_select.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;

	}

	/**
	 * Caches the title view of a group row so binding skips repeated findViewById calls.
	 */
	private class ViewHolder {
		TextView GroupTitle;

		public ViewHolder(View view) {
			GroupTitle = (TextView) view
					.findViewById(R.id.imm_group_list_item_text);
		}
	}

	private class ChildViewHolder {
		TextView tvTitle;
		TextView tvTitlephone;
		TextView group_list_item_online;
		ImageView imm_group_list_item_select;

		public ChildViewHolder(View view) {
			tvTitle = (TextView) view.findViewById(R.id.imm_group_list_item_name);
			tvTitlephone = (TextView) view.findViewById(R.id.imm_group_list_item_phone);
			group_list_item_online=(TextView) view.findViewById(R.id.imm_group_list_item_online);
			imm_group_list_item_select=(ImageView) view.findViewById(R.id.imm_group_list_item_select);
		}
	}
}
