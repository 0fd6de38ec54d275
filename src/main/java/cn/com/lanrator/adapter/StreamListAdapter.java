/*
 * Lists stream choices as rows with a label and a radio button, and tracks which one is picked.
 * Each list string is parsed as a width to pick a quality tier. The label is built from the static
 * ActiveMeeting7Activity.m_StreamIDclsList entry at the same position, falling back to the raw
 * string. Selection lives in the states map keyed by position text. A click clears every entry,
 * stores the position in Stream_Set_Dlg.m_curIndex and refreshes the list, while SetRedioButton
 * applies the same clearing from code.
 */
package cn.com.lanrator.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.R;
import com.gallelor.android.dialog.Stream_Set_Dlg;

import java.util.ArrayList;
import java.util.HashMap;

public class StreamListAdapter extends BaseAdapter {

	private ArrayList<String> list = new ArrayList<String>();
	private Activity activity = null;
	/**
	 * Keyed by String.valueOf(position); a missing key reads as unchecked when rows are bound.
	 */
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();

	@Override
	public int getCount() {
		return list.size();
	}

	public StreamListAdapter(Activity activity, ArrayList<String> list) {
		super();
		this.activity = activity;
		this.list = list;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Clears every key seen so far, then marks pos. If anything in the try throws, key "0" is
	 * marked instead.
	 */
	public void SetRedioButton(int pos) {
		try {
			for (String key : states.keySet()) {
				states.put(key, false);
			}
			states.put(String.valueOf(pos), true);
		} catch (Exception e) {
			states.put(String.valueOf(0), true);
		}
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder holder = null;
		String streamName = list.get(position);
		String stream=null;
		final RadioButton radio;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.imm_stream_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.stream_text_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int iWidth;
		// Picks the tier by width: 1280 goes to the first branch, 640 to the second, and 352 or
		// less to the third. A string that is not a number, or a position with no matching entry
		// in m_StreamIDclsList, drops to the catch and shows the raw string.
		try {
			iWidth = Integer.parseInt(list.get(position));
			if (iWidth > 720) {
				stream=activity.getString(R.string.imm_super_clear)+ ""+ 
						 ActiveMeeting7Activity.m_StreamIDclsList.get(position).m_StreamWidth+ "*"
						+ ActiveMeeting7Activity.m_StreamIDclsList.get(position).m_StreamHeight+ "  "
						+ ActiveMeeting7Activity.m_StreamIDclsList.get(position).m_StreamnBandwidth+ "kbps)";
				holder.textView.setText(stream);
			} else if (iWidth > 352) {
				stream=activity.getString(R.string.imm_high_definition)
						+ ActiveMeeting7Activity.m_StreamIDclsList.get(position).m_StreamWidth+ "*"
						+ ActiveMeeting7Activity.m_StreamIDclsList.get(position).m_StreamHeight+ "  "
						+ ActiveMeeting7Activity.m_StreamIDclsList.get(position).m_StreamnBandwidth+ "kbps)";
				holder.textView.setText(stream);
			} else {
				stream=activity.getString(R.string.imm_standard_definition)
						+ ActiveMeeting7Activity.m_StreamIDclsList.get(position).m_StreamWidth+ "*"
						+ ActiveMeeting7Activity.m_StreamIDclsList.get(position).m_StreamHeight+ "  "
						+ ActiveMeeting7Activity.m_StreamIDclsList.get(position).m_StreamnBandwidth+ "kbps)";
				holder.textView.setText(stream);
			}
		} catch (Exception e) {
			holder.textView.setText(streamName);
		}
		radio = (RadioButton) convertView.findViewById( R.id.rb_light);
		holder.rb_state = (RadioButton) convertView.findViewById(R.id.rb_light);
		// The listener is set again on every bind, so a recycled row reports its current position
		// rather than the one it was first made for.
		holder.rb_state.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (String key : states.keySet()) {
					states.put(key, false);
				}
				Stream_Set_Dlg.m_curIndex = position;
				states.put(String.valueOf(position), radio.isChecked());
				notifyDataSetChanged();
			}
		});
		boolean res = false;
		try {
			// Absent and false are treated alike, and an absent key is written as false so later
			// clearing loops see it too.
			if (states.get(String.valueOf(position)) == null
					|| states.get(String.valueOf(position)) == false) {
				res = false;
				states.put(String.valueOf(position), false);
			} else {
				res = true;
			}
		} catch (Exception e) {
		}
		holder.rb_state.setChecked(res);
		return convertView;
	}

	class ViewHolder {
		TextView textView;
		RadioButton rb_state;
	}
}
