/*
 * Shows a right-docked panel where the user picks meeting invitees and sends the invite to the
 * server. processLogic asks the server for the user's contact groups and shows them in an
 * expandable list. Tapping a contact toggles its isSelect flag and its entry in m_AddPhoneMap. The
 * add button appends typed text to m_AddPhone. OK joins both collections into one comma-separated
 * attendees value and posts it with the current room id. getContactsByGroupId fills a
 * TelPhoneGroup from the device's contacts provider instead of the server.
 */
package com.gallelor.android.ActiveMeeting7;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;

import cn.com.lanrator.adapter.AddPhone_ListAdapter;
import cn.com.lanrator.adapter.GroupListAdapter;
import cn.com.lanrator.parser.IntegerParser;
import cn.com.lanrator.parser.Phone_Group_Parser;
import cn.com.lanrator.utils.CommonUtil;
import cn.com.lanrator.utils.SpUtil;
import cn.com.lanrator.vo.Request;
import cn.com.lanrator.vo.TelPhoneGroup;
import cn.com.lanrator.vo.TelPhoneInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * 成员列表录入页面
 */

public class InviteActivityInput extends BaseActivity implements OnClickListener {

	public String m_strEditText = "";

	public Button m_OK;

	public Button m_cancel;

	public EditText m_phoneEmailEdit;

	public ExpandableListView m_ExpandableListView;

	public List<TelPhoneGroup> m_ArrayListTelPhoneGroup;

	public AddPhone_ListAdapter m_AddPhone_ListAdapter;

	/**
	 * Static handle to the live instance, set in findViewById and cleared in onDestroy.
	 */
	public static InviteActivityInput m_InviteActivityInput;

	public Context m_context;

	public Button m_add_phone_id;

	/**
	 * Typed entries, shared by reference with m_AddPhone_ListAdapter; onClick rejects exact
	 * duplicates before adding.
	 */
	ArrayList<String> m_AddPhone = new ArrayList<String>();

	/**
	 * Numbers of tapped contacts, with key and value equal, so two contacts sharing one number add
	 * it to the invite only once.
	 */
	HashMap<String, String> m_AddPhoneMap = new HashMap<String, String>();

	private SharedPreferences sp;
	
	@Override
	protected void findViewById() {
		m_InviteActivityInput = this;
		m_context = this;
		m_ArrayListTelPhoneGroup = new ArrayList<TelPhoneGroup>();
		m_OK = (Button) findViewById(R.id.imm_but_join_join_input);
		m_cancel = (Button) findViewById(R.id.imm_but_join_cancel_input);
		m_phoneEmailEdit = (EditText) findViewById(R.id.imm_login_et_username_input);
		m_ExpandableListView = (ExpandableListView) findViewById(R.id.imm_lv_myroom_myroom);
		m_add_phone_id = (Button) findViewById(R.id.imm_add_phone_id);
		m_AddPhone_ListAdapter = new AddPhone_ListAdapter(this, m_AddPhone);

		// Keeps the soft keyboard hidden when the window first appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// 设置透明度为1.0
		wl.alpha = 1.0f;
		// 设置活动范围的宽度
		wl.width = getWindowManager().getDefaultDisplay().getWidth() / 2;
		// 设置活动范围的高度
		wl.height = getWindowManager().getDefaultDisplay().getHeight();
		// 设置对话框的位置：右
		wl.gravity = Gravity.RIGHT;

		getWindow().setAttributes(wl);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch the activity itself receives first hides the keyboard opened from the input
		// box.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		imm.hideSoftInputFromWindow(m_phoneEmailEdit.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.imm_activity_phone_list);
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// 设置透明度为1.0
		wl.alpha = 1.0f;
		// 设置活动范围的宽度
		wl.width = getWindowManager().getDefaultDisplay().getWidth() / 3;
		// 设置活动范围的高度
		wl.height = WindowManager.LayoutParams.FILL_PARENT;
		// 设置对话框的位置：右
		wl.gravity = Gravity.RIGHT;
		
		getWindow().setAttributes(wl);
		// 设置窗口的动画
		getWindow().setWindowAnimations(R.style.imm_mSlide_meet_dlg);
		// 设置点击Dialog活动范围外，Dialog消失
		setFinishOnTouchOutside(true);
	}

	@Override
	protected void processLogic() {

		Request request = new Request();
		request.context=context;
		request.requestUrl = R.string.imm_api_method_contacts_get;
		sp = SpUtil.getSharePerference(m_context);
		sp.getInt("userId", 0);
		TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
		requestDataMap.put("userId",UserStatus.mMyUserID+ "");
		request.requestDataMap = requestDataMap;
		request.jsonParser=new Phone_Group_Parser();

		getDataFromServer(request, new DataCallback<List<TelPhoneGroup>>() {
			@Override
			public void processData(List<TelPhoneGroup> m_ArrayListTelPhoneGroup, boolean loadCount) {
				// A null result hides the list, leaving only manual entry.
				if (m_ArrayListTelPhoneGroup != null) {
					// The parameter shadows the field, so it is copied into the field that
					// onChildClick indexes, keeping clicks aligned with what the adapter shows.
					InviteActivityInput.this.m_ArrayListTelPhoneGroup = m_ArrayListTelPhoneGroup;
					final GroupListAdapter groupListAdapter = new GroupListAdapter(m_context);
					groupListAdapter.addList(m_ArrayListTelPhoneGroup);
					m_ExpandableListView.setAdapter(groupListAdapter);
					m_ExpandableListView.setCacheColorHint(0);
					m_ExpandableListView.setGroupIndicator(null);
					m_ExpandableListView.setOnChildClickListener(new OnChildClickListener() {

						@Override
						public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
							String strphone = "";
							TelPhoneInfo telPhoneInfo = null;
							try {
								// Group and child positions index the same list and order given to
								// the adapter.
								telPhoneInfo = InviteActivityInput.this.m_ArrayListTelPhoneGroup.get(groupPosition).m_ArrayTelPhone.get(childPosition);
								if (telPhoneInfo != null) {
									strphone = telPhoneInfo.cls_phone;
								}
							} catch (Exception e) {
							}
							// 如果为已选中状态的，那么要删除id
							if (telPhoneInfo.isSelect) {
								if (m_AddPhoneMap.containsKey(strphone)) {
									m_AddPhoneMap.remove(strphone);
								}
							} else {
								m_AddPhoneMap.put(strphone, strphone);
							}
							telPhoneInfo.isSelect = !telPhoneInfo.isSelect;
							// Redraws the rows so the changed selection state is visible.
							groupListAdapter.notifyDataSetChanged();
							return true;
						}
					});

					// Expands every group so all contacts show without extra taps.
					for (int i = 0; i < InviteActivityInput.this.m_ArrayListTelPhoneGroup.size(); i++) {
						m_ExpandableListView.expandGroup(i);
					}
				} else {
					m_ExpandableListView.setVisibility(View.GONE);
				}
			}
		});

	}

	@Override
	protected void setListener() {
		m_OK.setOnClickListener(this);
		m_cancel.setOnClickListener(this);
		m_add_phone_id.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only clears the static handle if it still points here, so a newer instance is not lost.
		if (m_InviteActivityInput == this) {
			m_InviteActivityInput = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imm_but_join_join_input) {
			// At least one tapped contact or typed entry is required before anything is sent.
			if (m_AddPhoneMap.size() == 0 && m_AddPhone.size() == 0) {
				CommonUtil.showInfoDialog(this, getString(R.string.imm_opt_no2),R.string.imm_comm_dialog_title, R.string.imm_comm_dialog_positive, null, false);
				return;
			}
			// Blocks repeated sends while the request is pending; the callback then finishes the
			// activity.
			m_OK.setClickable(false);
			String inviteAddr = "";
			// Example: map {A} and typed [A, B] give "A,B,"; map values come first in HashMap
			// order, typed numbers already in the map are skipped, and the trailing comma is kept.
			Iterator<String> iter = m_AddPhoneMap.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				String val = m_AddPhoneMap.get(key);
				inviteAddr +=val+",";
			}
			for (String phone : m_AddPhone) {
				if (!m_AddPhoneMap.containsKey(phone)) {
					inviteAddr += phone + ",";
				}
			}
			Request request = new Request();
			request.jsonParser = new IntegerParser();
			request.context = this;
			request.requestUrl = R.string.imm_api_method_invite;
			TreeMap<String, String> requestDataMap = new TreeMap<String, String>();
			request.requestDataMap = requestDataMap;
			requestDataMap.put("attendees",inviteAddr);
			requestDataMap.put("roomId",ActiveMeeting7Activity.m_roomid);
			requestDataMap.put("userId",UserStatus.mMyUserID+""); 
			getDataFromServer(request, new DataCallback<Integer>() {
				@Override
				public void processData(Integer state, boolean flag) {
					// 200 means sent and 400 means the room no longer exists; the dialog goes on
					// ActiveMeeting7Activity's static instance because this activity finishes
					// right after, and any other state just finishes.
					if (state == 200) {
						CommonUtil.showInfoDialog(ActiveMeeting7Activity.m_ActiveMeeting7Activity, getString(R.string.imm_opt_ok1));
					}
					if (state == 400) {
						CommonUtil.showInfoDialog(ActiveMeeting7Activity.m_ActiveMeeting7Activity, getString(R.string.imm_room_notexist));
					}
					finish();
				}
			});
		} else if (v.getId() == R.id.imm_but_join_cancel_input) {
			this.finish();
		} else if (v.getId() == R.id.imm_add_phone_id) {
			String phoneandmail = m_phoneEmailEdit.getText().toString();
			// Only length is checked, so any text of 11 or more characters passes, while a
			// 10-character entry shows the prompt.
			if(phoneandmail.length()<11){
				CommonUtil.showInfoDialog(this, getResources().getString(R.string.imm_comm_input_phonenum),R.string.imm_comm_dialog_title, R.string.imm_comm_dialog_positive, null, false);
				return;
			}
			for (int i = 0; i < m_AddPhone.size(); i++) {
				if (phoneandmail.equals(m_AddPhone.get(i))) {
					CommonUtil.showInfoDialog(this, getResources().getString(R.string.imm_comm_input_phoneagain),R.string.imm_comm_dialog_title, R.string.imm_comm_dialog_positive, null, false);
					return;
				}
			}
			// Typed entries go into m_AddPhone, which the invite built for the OK button also
			// reads.
			m_AddPhone.add(phoneandmail);
			// The adapter gets the same list again and is told to refresh so the new entry
			// appears.
			m_AddPhone_ListAdapter.SetaddPhone(m_AddPhone);
			m_AddPhone_ListAdapter.notifyDataSetInvalidated();
			m_AddPhone_ListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds a group's contact list from the device contacts provider. It first reads
	 * raw_contact_id from the group_membership rows whose data1 equals g_ID, then runs one name
	 * query and one phone query for each raw contact. The group's previous m_ArrayTelPhone is
	 * replaced, and a contact with no name or phone rows gets null for that field.
	 */
	public void getContactsByGroupId(int g_ID, TelPhoneGroup telPhoneGroup) {
		String[] RAW_CONTACT_ID_PROJECTION = new String[] { "raw_contact_id" };
		// 查询指定某个分组中的raw_contact_id列
		Cursor rawContactIdCursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, RAW_CONTACT_ID_PROJECTION,
				"data1=? and mimetype='vnd.android.cursor.item/group_membership'", new String[] { "" + g_ID },
				"data1 asc");
		telPhoneGroup.m_ArrayTelPhone = new ArrayList<TelPhoneInfo>();
		while (rawContactIdCursor.moveToNext()) {
			int contactId = rawContactIdCursor.getInt(rawContactIdCursor.getColumnIndex("raw_contact_id"));
			// 根据联系人id查询联系人姓名
			// NICK_NAME_PROJECTION只能是Data类中有定义的数据列名
			String[] NICK_NAME_PROJECTION = new String[] { "data1" };
			// mimetype为姓名定义的资源
			Cursor NickNameCursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, NICK_NAME_PROJECTION,
					"raw_contact_id=? and mimetype='vnd.android.cursor.item/name'", new String[] { "" + contactId },
					"data1 asc");
			TelPhoneInfo telPhoneInfo = new TelPhoneInfo();
			String name = null;
			// Every matching row overwrites name, so the last row in ascending data1 order wins.
			while (NickNameCursor.moveToNext()) {
				name = NickNameCursor.getString(NickNameCursor.getColumnIndex("data1"));
			}
			NickNameCursor.close();
			telPhoneInfo.cls_phone_name = name;
			/************************************* 分割线： 下面根据联系人id查询电话号码 *************************************************/
			String[] PHONE_NUMBER_PROJECTION = new String[] { "data1" };
			// mimetype为指定某列DATA1定义的资源
			Cursor phoneNumberCursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, PHONE_NUMBER_PROJECTION,
					"raw_contact_id=? and mimetype='vnd.android.cursor.item/phone_v2'", new String[] { "" + contactId },
					"data1 asc");
			String strphone = null;
			// Likewise the last phone in ascending order is kept, so a contact with several
			// numbers keeps only the one that sorts highest.
			while (phoneNumberCursor.moveToNext()) {
				strphone = phoneNumberCursor.getString(phoneNumberCursor.getColumnIndex("data1"));
			}
			phoneNumberCursor.close();
			telPhoneInfo.cls_phone = strphone;
			telPhoneGroup.m_ArrayTelPhone.add(telPhoneInfo);
		}
		rawContactIdCursor.close();
	}

}
