/*
 * A selection dialog for the combined video streams in ActiveMeeting7Activity.m_StreamIDclsList,
 * which shows each stream's width as a row with a radio button. SetData2 rebuilds the rows and
 * restores the remembered stream through SetCurStream. Tapping a row only moves the selection, and
 * OK sends the chosen stream ID to the native layer. The chosen ID and row index are static, so
 * they carry over between dialog instances and openings.
 */
package com.gallelor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.com.lanrator.adapter.StreamListAdapter;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.R;

import java.util.ArrayList;

/**
 * 码流设置弹出框
 */

public class Stream_Set_Dlg extends Dialog implements View.OnClickListener {

	/**
	 * 视图成员变量声明
	 */
	private Button but_join_ok;
	private Button but_join_cancel;
	/**
	 * 码流流列表适配器
	 */
	private StreamListAdapter m_StreamListAdapter = null;

	/**
	 * 码流列表：码流列表数据
	 */
	private ArrayList<String> m_datas = new ArrayList<String>();

	/**
	 * 码流列表：码流列表ListView控件
	 */
	private ListView m_listView = null;
	/**
	 * 当前选择的码流id
	 */
	public static int m_nCurStreamID = -1;

	/**
	 * Row index of the current selection; it stays -1 until a row is tapped or a stored ID is
	 * found in the list.
	 */
	public static int m_curIndex = -1;
	/**
	 * 上下文变量
	 */
	public ActiveMeeting7Activity m_context = null;

	public Stream_Set_Dlg(Context context, int theme) {
		super(context, theme);
		m_context = (ActiveMeeting7Activity) context;
		setContentView(R.layout.imm_streamset);
		findview();
	}

	/**
	 * 作用： 码流设置界面控件初始化
	 */

	public void findview() {

		m_listView = (ListView) findViewById(R.id.lv_stream_listview);
		but_join_ok = (Button) findViewById(R.id.imm_but_join_ok);
		but_join_cancel = (Button) findViewById(R.id.imm_but_join_cancel);
		but_join_cancel.setOnClickListener(this);
		but_join_ok.setOnClickListener(this);

	}

	/**
	 * Stores the ID even while the dialog is hidden, but looks up and highlights the row only
	 * while it is showing. An ID not in the list leaves m_curIndex unchanged. For example, IDs [7,
	 * 9] with StreamID 9 select row 1.
	 */
	public void SetCurStream(int StreamID) {
		try {
			m_nCurStreamID = StreamID;
			if (isShowing()) {
				for (int i = 0; i < ActiveMeeting7Activity.m_StreamIDclsList
						.size(); i++) {
					if (m_nCurStreamID == ActiveMeeting7Activity.m_StreamIDclsList
							.get(i).m_StreamID) {
						m_listView.setSelection(i);
						m_curIndex = i;
						m_StreamListAdapter.SetRedioButton(m_curIndex);
						((StreamListAdapter) m_listView.getAdapter())
								.notifyDataSetChanged();

						return;
					}
				}

			}
		} catch (Exception e) {
		}
	}

	/**
	 * Rebuilds the data only while the dialog is visible.
	 */
	public void SetData1() {
		try {
			if (isShowing()) {
				SetData2();
			}
		} catch (Exception e) {
		}

	}

	public void SetData2() {
		try {
			m_datas.clear();
			for (int i = 0; i < ActiveMeeting7Activity.m_StreamIDclsList
					.size(); i++) {
				// Rows are built in list order, so a row position equals the index into
				// m_StreamIDclsList that SetCurStream and onClick use.
				m_datas.add(""
						+ ActiveMeeting7Activity.m_StreamIDclsList.get(i).m_StreamWidth);
			}
			// Exceptions from this method and from SetCurStream are caught and ignored, so a
			// failed rebuild leaves the dialog as it was.
			m_StreamListAdapter = new StreamListAdapter(m_context, m_datas);
			m_listView.setAdapter(m_StreamListAdapter);
			m_listView.setItemsCanFocus(true);
			m_listView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							m_curIndex = position;

							m_listView.setSelection(m_curIndex);
							m_StreamListAdapter.SetRedioButton(m_curIndex);
							((StreamListAdapter) m_listView.getAdapter())
									.notifyDataSetChanged();
						}

					});
			m_listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// A value of -1 means no stream is remembered yet, so no row is preselected.
			if (m_nCurStreamID != -1) {
				SetCurStream(m_nCurStreamID);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imm_but_join_ok) {
			try {
				m_nCurStreamID = ActiveMeeting7Activity.m_StreamIDclsList
						.get(m_curIndex).m_StreamID;
			} catch (Exception e) {
				// When no valid row is selected (index -1 or past the end of the list), get throws
				// and stream 0 is sent instead.
				m_nCurStreamID = 0;
			}
			ActiveMeeting7Activity.nativeSelectCombineStream(m_nCurStreamID);

			this.dismiss();
		} else if (v.getId() == R.id.imm_but_join_cancel) {
			this.dismiss();
		}
	}

}
