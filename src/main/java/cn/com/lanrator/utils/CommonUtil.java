/*
 * Static helpers for Android UI code: looking up a resource id from its name, blank-string checks,
 * an OK-only alert dialog and a toast from a string resource. The three showInfoDialog overloads
 * chain from the shortest to the longest, filling in a default title, button text, a null listener
 * and cancelable = true.
 */
package cn.com.lanrator.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.gallelor.android.ActiveMeeting7.R;

/**
 * 通用工具：资源查找、提示框、Toast
 */
public class CommonUtil {

	/**
	 * 按名字查找资源 id；名字为空或资源不存在时返回 defId
	 */
	public static int getResourceID(Context context, String name, String type, int defId) {
		if (isBlank(name)) {
			return defId;
		}
		// getIdentifier searches this app's own package, so a name such as "ic_logo" with type
		// "drawable" finds R.drawable.ic_logo.
		int id = context.getResources().getIdentifier(name, type, context.getPackageName());
		// getIdentifier returns 0 when nothing matches, so any non-positive result falls back to
		// defId.
		return id > 0 ? id : defId;
	}

	public static String getApkPackageName(Context context) {
		return context.getPackageName();
	}

	public static boolean isBlank(String str) {
		// Whitespace-only text counts as blank, for example "  " gives true.
		return str == null || str.trim().length() == 0;
	}

	public static void showInfoDialog(Context context, String message) {
		// A null listener leaves the positive button with AlertDialog's default behaviour, which
		// only closes the dialog.
		showInfoDialog(context, message, R.string.imm_comm_dialog_title, R.string.imm_comm_dialog_positive, null);
	}

	public static void showInfoDialog(Context context, String message, int titleId, int positiveId,
			DialogInterface.OnClickListener listener) {
		// Defaults to a dialog the user can dismiss with the back key.
		showInfoDialog(context, message, titleId, positiveId, listener, true);
	}

	public static void showInfoDialog(Context context, String message, int titleId, int positiveId,
			DialogInterface.OnClickListener listener, boolean cancelable) {
		// Title and button text come from string resource ids, while the message is passed as a
		// ready string.
		new AlertDialog.Builder(context)
				.setTitle(context.getString(titleId))
				.setMessage(message)
				.setCancelable(cancelable)
				.setPositiveButton(context.getString(positiveId), listener)
				.show();
	}

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, context.getString(resId), duration).show();
	}
}
