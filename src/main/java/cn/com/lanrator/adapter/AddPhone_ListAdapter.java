/*
 * Shows a list of strings, one per row, as text in an inflated item layout. The adapter keeps the
 * caller's list reference, and SetaddPhone only swaps that reference without notifying the view.
 */
package cn.com.lanrator.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallelor.android.ActiveMeeting7.R;

import java.util.ArrayList;

public class AddPhone_ListAdapter extends BaseAdapter {
	public int m_nSelect = -1;
	private ArrayList<String> m_AddPhone;
	private LayoutInflater inflater;
	private Activity activity;

	public AddPhone_ListAdapter(Activity activity, ArrayList<String> mAddPhone) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.m_AddPhone = mAddPhone;
	}

	public void SetaddPhone(ArrayList<String> mAddPhone) {
		this.m_AddPhone = mAddPhone;
	}

	@Override
	public int getCount() {
		return m_AddPhone.size();
	}

	@Override
	public Object getItem(int index) {
		return m_AddPhone.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is and only its text is reset below, so any other per-row
		// state added to this layout must also be reset on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.imm_tel_phone_item, null);
		}
		String roomItem = m_AddPhone.get(position);
		((TextView) convertView.findViewById(R.id.imm_tel_phone_item_id)).setText(roomItem);

		return convertView;
	}
}
