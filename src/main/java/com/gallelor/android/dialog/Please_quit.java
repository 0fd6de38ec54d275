package com.gallelor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.R;

/**
 * Countdown dialog. It calls PleaseQuitMeeting at once, then ticks every second and calls exit1
 * when ntime reaches 0.
 */
public class Please_quit extends Dialog {
	public int ntime = 5;

	String m_pleasequit1 = "";
	String m_pleasequit2 = "";
	boolean myexit = false;

	ActiveMeeting7Activity m_context;

	TextView m_pleasequit;

	public Please_quit(Context context, int theme, String Text1,
			String Text2, int ntime1) {
		super(context, theme);
		m_context = (ActiveMeeting7Activity) context;
		setContentView(R.layout.imm_pleasequit);
		m_pleasequit1 = Text1;
		m_pleasequit2 = Text2;
		myexit = false;
		ntime = ntime1;
		if (ntime1 == 3) {
			myexit = true;
		}
		if (m_inviteHandler == null)
			m_inviteHandler = new InviteHandler();
		m_pleasequit = (TextView) findViewById(R.id.imm_please_quit_id);

		// The first text comes from string resources. Later ticks use Text1 and Text2 instead.
		m_pleasequit.setText(m_context.getString(R.string.imm_please_quit)
				+ ntime1 + m_context.getString(R.string.imm_please_quit1));
		
		m_context.PleaseQuitMeeting();
		// The first tick fires after 10 ms, so the value shown drops to ntime1 - 1 almost
		// immediately.
		m_inviteHandler.postDelayed(tickRunnable, 10);
	}

	Runnable tickRunnable = new Runnable() {
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			m_inviteHandler.sendMessage(msg);
		}
	};

	/**
	 * Static and shared by all instances. The constructor only creates it when null, and dismiss
	 * and the last tick set it back to null.
	 */
	public static InviteHandler m_inviteHandler;

	public class InviteHandler extends Handler {

		public InviteHandler() {
			super();
		}

		public InviteHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				ntime--;
				m_pleasequit
						.setText(m_pleasequit1 + ntime + m_pleasequit2);
				// Order at zero: drop pending ticks, dismiss, clear the static handler, then
				// exit1.
				if (ntime == 0) {
					m_inviteHandler.removeCallbacks(tickRunnable);
					dismiss();
					m_inviteHandler = null;
					m_context.exit1();
				} else {
					m_inviteHandler.postDelayed(tickRunnable, 1000);
				}
			}
		}
	}

	@Override
	public void dismiss() {
		// Removing every callback and message stops any queued tick from firing after the dialog
		// is gone. Clearing the handler lets the next dialog create its own.
		try {
			if (m_inviteHandler != null)
				m_inviteHandler.removeCallbacksAndMessages(null);
			m_inviteHandler = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.dismiss();
	}
}
