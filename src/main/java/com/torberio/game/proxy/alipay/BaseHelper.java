package com.torberio.game.proxy.alipay;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 支付宝支付用到的界面工具。
 */
public class BaseHelper {

	/** Shows a message with a title, an icon and an OK button. */
	public static void showDialog(Activity context, String title, String message, int icon) {
		// The OK button has no listener, so pressing it only dismisses the dialog.
		new AlertDialog.Builder(context)
				.setIcon(icon)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
