/*
 * Builds a dialog holding one text field whose input type the caller picks; the positive button
 * hands the typed text to a delegate, and the Cancel button notifies the delegate and cancels the
 * dialog.
 */
package com.obdaro.android.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

public class TextInputDialog extends AlertDialog {
	
	public TextInputDialog(Context context, String title, String buttonTitle, final TextInputDialogDelegate delegate, final int inputType) {
		super(context);
		this.setTitle("To");
		final EditText editText = new EditText(context);
		// inputType takes android.text.InputType flags, which set the keyboard and how the text is
		// shown.
		editText.setInputType(inputType);
		this.setView(editText);
		this.setButton(DialogInterface.BUTTON_POSITIVE, buttonTitle, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The text is read at click time; an empty field yields an empty string.
				delegate.didPressOk(editText.getText().toString());
			}
		});
		this.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				delegate.didPressCancel();
				TextInputDialog.this.cancel();
			}
		});
	}
	
	public TextInputDialog(Context context, String title, TextInputDialogDelegate delegate, int inputType) {
		this(context, title, "Ok", delegate, inputType);
	}
	
	public interface TextInputDialogDelegate {
		void didPressOk(String text);
		void didPressCancel();
	}

}
