/*
 * Builds an alert with a title, a message and one neutral button that only closes it; the
 * showMessage helpers construct, show and return it in one call, and the three-argument forms
 * label the button OK.
 */
package com.obdaro.android.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MessageDialog extends AlertDialog {
	public MessageDialog(Context context, String title, String message, String buttonTitle) {
		super(context);
		this.setTitle(title);
		this.setMessage(message);
		// Closing goes through cancel(), so any cancel listener set on the dialog runs too.
		this.setButton(DialogInterface.BUTTON_NEUTRAL, buttonTitle, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface di, int c) {
				MessageDialog.this.cancel();
			}
		});
	}
	
	public MessageDialog(Context context, String title, String message) {
		this(context, title, message, "OK");
	}
	
	public static MessageDialog showMessage(Context context, String title, String message) {
		MessageDialog dialog = new MessageDialog(context, title, message);
		dialog.show();
		return dialog;
	}
	
	public static MessageDialog showMessage(Context context, String title, String message, String buttonTitle) {
		MessageDialog dialog = new MessageDialog(context, title, message, buttonTitle);
		dialog.show();
		return dialog;
	}

}
