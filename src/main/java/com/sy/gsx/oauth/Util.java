package com.sy.gsx.oauth;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Dialog and toast helpers of the QQ authorisation in NotEnoughActivity.
 */
public class Util {

	/** An alert with title, msg and an OK button. */
	public static void showResultDialog(Context context, String msg, String title) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setNegativeButton("确定", null).create().show();
	}

	/**
	 * Callers call this to close a progress dialog, but no progress dialog is ever shown through
	 * this class, so there is nothing to close. The result dialogs stay until the user taps OK.
	 */
	public static void dismissDialog() {
	}

	public static void toastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
