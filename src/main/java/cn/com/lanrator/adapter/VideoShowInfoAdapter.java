/*
 * Shows each UserList.VideoShowInfo as a row with a checkbox reflecting isShowing and the video
 * name, reusing recycled rows through a holder in the view tag. The list is held by reference, so
 * changes made by its owner appear once the adapter is notified.
 */
package cn.com.lanrator.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.R;
import com.gallelor.android.ActiveMeeting7.UserList;

import java.util.List;

public class VideoShowInfoAdapter extends BaseAdapter {
	private String TAG = "VideoShowInfoAdapter";

	private List<UserList.VideoShowInfo> mList;
	LayoutInflater mLayoutInflater;
	private ActiveMeeting7Activity mContext;

	public VideoShowInfoAdapter(Context context,
			List<UserList.VideoShowInfo> list) {
		super();
		// The context must be an ActiveMeeting7Activity; any other context fails this cast with
		// ClassCastException.
		mContext = (ActiveMeeting7Activity) context;
		mList = list;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.imm_list_video_info_item, null);
			holder.checkbox = (CheckBox) convertView
					.findViewById(R.id.imm_item_checkbox);
			holder.textView = (TextView) convertView
					.findViewById(R.id.imm_item_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Both values are set on every bind, so a recycled row never keeps another item's check
		// state or name.
		holder.checkbox.setChecked(mList.get(position).isShowing());
		holder.textView.setText(mList.get(position).getVideoName());
		Log.d(TAG, mList.get(position).getVideoName() + " "
				+ mList.get(position).isShowing());

		return convertView;
	}

	class Holder {
		CheckBox checkbox;
		TextView textView;
	}
}
