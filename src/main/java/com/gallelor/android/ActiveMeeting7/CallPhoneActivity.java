/*
 * Screen that collects a phone number, checks it, remembers it and passes it to
 * ActiveMeeting7Activity.nativeCallUserPhone. onCreate restores the last number from the
 * IMM_IPHONE preferences. The call button checks the length, saves the number, adds a leading 0 if
 * it is absent, runs the native call inside a progress dialog and finishes. Cancel just hides the
 * keyboard and finishes.
 */
package com.gallelor.android.ActiveMeeting7;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.com.lanrator.utils.CommonUtil;

public class CallPhoneActivity extends Activity implements View.OnClickListener{

	public CallPhoneActivity m_CallPhoneActivity=null;
	Button m_OK, m_cancel;
	EditText m_phoneEdit;
	Context m_context;

	private SharedPreferences sp ;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		m_CallPhoneActivity = this;
		this.setContentView(R.layout.imm_call_phone_meeting);
		m_OK = (Button) findViewById(R.id.imm_call_phone_id);
		m_cancel = (Button) findViewById(R.id.imm_call_phone_cancel_id);
		m_phoneEdit = (EditText)findViewById(R.id.imm_call_phone_editid);

		m_OK.setOnClickListener(this);
		m_cancel.setOnClickListener(this);
		// Only digit keys are accepted in the field.
		m_phoneEdit.setKeyListener(new DigitsKeyListener());

		// The last number saved by onClick is restored; an empty or absent value leaves the field
		// blank.
		sp  = this.getSharedPreferences("IMM_IPHONE",  Context.MODE_PRIVATE);
		String num = sp.getString("callphonenum", null);
		if( num != null && !num.equals(""))
		{
			m_phoneEdit.setText(num);
		}
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity itself hide the soft keyboard.
        InputMethodManager imm = (InputMethodManager)getSystemService(this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(m_phoneEdit.getWindowToken(), 0);
        return super.onTouchEvent(event);
   }

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager)getSystemService(this.INPUT_METHOD_SERVICE);
		
		if (v.getId() == R.id.imm_call_phone_id) {
			String num = m_phoneEdit.getText().toString();

			// Numbers shorter than 11 characters, including empty input, show an error and keep
			// the screen open.
			if (num == null || num.equals("") || num.length() < 11) {
				CommonUtil.showInfoDialog(this, getString(R.string.imm_opt_no2));
				return;
			}

			// The number is stored before the 0 prefix is added, so the saved value is exactly
			// what was typed; commit writes at once.
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("callphonenum", num);
			editor.commit();

			// A leading 0 is added when missing, so 12345678901 becomes 012345678901.
			if ( !num.substring(0,1).equals("0")) {
				num = "0" + num;
			}
			try {
				imm.hideSoftInputFromWindow(m_phoneEdit.getWindowToken(), 0);
				Meeting_GridView_Dlg.showProgressDialog(m_CallPhoneActivity);

				String s="";
				// The number and an empty second argument reach the native layer as bytes in the
				// platform default charset.
				int rc = ActiveMeeting7Activity.nativeCallUserPhone(num.getBytes(),s.getBytes());
				// The progress dialog is closed and the screen finishes whatever the result.
				Meeting_GridView_Dlg.closeProgressDialog();
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				Meeting_GridView_Dlg.closeProgressDialog();
				finish();
			}
		} else if (v.getId() == R.id.imm_call_phone_cancel_id) {
			imm.hideSoftInputFromWindow(m_phoneEdit.getWindowToken(), 0);
			finish();
		}
	}
}
