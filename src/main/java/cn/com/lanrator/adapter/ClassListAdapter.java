/*
 * Lists rooms from a ClassList, one row per entry of roomList, showing the room name and an
 * "(online/total)" user count. A host-online or host-offline string follows the count, chosen by
 * whether nTOnline is above zero. Rows are recycled through a MeetingHolder stored as the view
 * tag, so the two text views are looked up only when a row is first inflated.
 */
package cn.com.lanrator.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallelor.android.ActiveMeeting7.ClassList;
import com.gallelor.android.ActiveMeeting7.R;

public class ClassListAdapter extends BaseAdapter {

	private String TAG = "ClassListAdapter";
	Context mContext;
	LayoutInflater mLayoutInflater;
	ClassList mClassList;

	public ClassListAdapter(Context context, ClassList classList) {
		mContext = context;
		mClassList = classList;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mClassList.roomList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the room, so callers that want the room must
		// index mClassList.roomList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This fresh holder is thrown away when a recycled view supplies the holder already stored
		// in its tag.
		MeetingHolder holder = new MeetingHolder();

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.imm_list_meeting_item, null);

			holder.tvRoomName = (TextView) convertView
					.findViewById(R.id.imm_meeting_name);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.imm_meeting_status);

			convertView.setTag(holder);

		} else {

			holder = (MeetingHolder) convertView.getTag();
		}

		ClassList.ClassInfo roomItem = mClassList.roomList.get(position);
		Resources resources = mContext.getResources();
		// Example: nOnlineUser 3, nTotalUser 10 and nTOnline 1 give "(3/10)" followed by the
		// online string, while nTOnline 0 or below picks the offline string.
		String status =  (roomItem.nTOnline > 0) ?  resources.getString(R.string.imm_m_host_online) 
				                                 :  resources.getString(R.string.imm_m_host_outline);
		holder.tvRoomName.setText(roomItem.roomName);
		holder.tvStatus.setText("(" + roomItem.nOnlineUser +"/" + roomItem.nTotalUser + ")" + status);
		
		return convertView;
	}

	public static final class MeetingHolder {
		TextView tvRoomName;
		TextView tvStatus;
	}
}
