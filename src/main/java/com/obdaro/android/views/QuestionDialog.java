/*
 * Builds a two-button alert that tells a delegate which button was pressed and then cancels
 * itself.
 */
package com.obdaro.android.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class QuestionDialog extends AlertDialog {
	
	/**
	 * The delegate is only dereferenced inside the click handlers, so a null delegate fails at the
	 * first click, not here.
	 */
	public QuestionDialog(Context context, String title, CharSequence questionText, String positiveButtonTitle, String negativeButtonTitle, final QuestionDialogDelegate delegate) {
		super(context);
		this.setTitle(title);
		this.setMessage(questionText);
		this.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonTitle, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface di, int c) {
				// The delegate runs before cancel(), so the dialog is still showing while it
				// handles the press.
				delegate.didPressPositiveButton();
				QuestionDialog.this.cancel();
			}
		});
		this.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonTitle, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface di, int c) {
				delegate.didPressNegativeButton();
				QuestionDialog.this.cancel();
			}
		});
	}
	
	public interface QuestionDialogDelegate {
		void didPressPositiveButton();
		void didPressNegativeButton();
	}

}
