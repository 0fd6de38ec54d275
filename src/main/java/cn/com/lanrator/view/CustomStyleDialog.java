/*
 * Builds a dialog whose views are assembled in code: a title line, a message line and a row of up
 * to two equal-width buttons. The Builder collects texts and listeners. create() builds the views
 * and keeps a reference to the positive button. Only after that can the timed
 * setPositiveButton(String, int) run a countdown on that button through a main-looper Handler.
 * CancelPostionButton stops a running countdown, and starting a new countdown stops the old one
 * first.
 */
package cn.com.lanrator.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题、内容、确定/取消两个按钮的对话框；确定按钮可倒计时后自动点击
 */
public class CustomStyleDialog extends Dialog {

	public CustomStyleDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		/**
		 * Replaced on each create(). The button click handlers read this field when clicked, so
		 * they act on the most recently created dialog.
		 */
		private CustomStyleDialog dialog;
		/**
		 * Set only by create() when a positive text was given; the countdown needs it.
		 */
		private Button positiveButton;
		/**
		 * Bound to the main looper, so countdown ticks run on the UI thread whatever thread starts
		 * them.
		 */
		private Handler handler = new Handler(Looper.getMainLooper());
		/**
		 * Non-null only while a countdown is pending, so CancelPostionButton can remove exactly
		 * that callback.
		 */
		private Runnable countdown;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		/** 确定按钮显示剩余秒数，到 0 时自动点击 */
		public void setPositiveButton(final String text, final int seconds) {
			// Precondition: create() must have been called with a positive text, otherwise this
			// silently does nothing.
			if (positiveButton == null) {
				return;
			}
			// Stops any earlier countdown so two runnables never update the same button.
			CancelPostionButton();
			countdown = new Runnable() {
				int left = seconds;

				@Override
				public void run() {
					// Trace for seconds = 3: it shows "(3)" at once, "(2)" after 1 s, "(1)" after
					// 2 s, and at 3 s restores the plain text and clicks. A value of 0 or less
					// clicks immediately and synchronously.
					if (left <= 0) {
						// Cleared before the click so a listener calling CancelPostionButton finds
						// nothing pending.
						countdown = null;
						positiveButton.setText(text);
						positiveButton.performClick();
						return;
					}
					positiveButton.setText(text + "(" + left + ")");
					left--;
					// Each tick schedules the next one second later; removing this runnable from
					// the handler ends the chain.
					handler.postDelayed(this, 1000);
				}
			};
			// The first tick runs right away on the calling thread, so the label changes before
			// this method returns.
			countdown.run();
		}

		/** 停止确定按钮的倒计时 */
		public void CancelPostionButton() {
			if (countdown != null) {
				handler.removeCallbacks(countdown);
				countdown = null;
			}
		}

		public CustomStyleDialog create() {
			// FEATURE_NO_TITLE hides the window's own title bar; the title is shown by tvTitle
			// below.
			dialog = new CustomStyleDialog(context);
			dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setPadding(30, 30, 30, 30);
			TextView tvTitle = new TextView(context);
			tvTitle.setText(title);
			tvTitle.setTextSize(18);
			root.addView(tvTitle);
			TextView tvMessage = new TextView(context);
			tvMessage.setText(message);
			tvMessage.setPadding(0, 20, 0, 20);
			root.addView(tvMessage);
			LinearLayout buttons = new LinearLayout(context);
			// The negative button is added after the positive one, so the positive button is
			// always on the left when both exist.
			if (positiveText != null) {
				positiveButton = addButton(buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			}
			if (negativeText != null) {
				addButton(buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			}
			root.addView(buttons);
			dialog.setContentView(root);
			return dialog;
		}

		private Button addButton(LinearLayout parent, String text, final DialogInterface.OnClickListener listener, final int which) {
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A supplied listener fully replaces dismissal: the dialog stays open unless
					// the listener closes it.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			// Zero width with weight 1 splits the row equally among the buttons.
			parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			return button;
		}
	}
}
