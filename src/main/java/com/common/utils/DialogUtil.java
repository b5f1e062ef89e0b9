/*
 * Collects the message, button labels and listener through setters; showDialog then builds an
 * AlertDialog from builder(), wires both buttons to the listener and shows it. Setters only affect
 * later showDialog calls.
 */
package com.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 两个按钮的提示对话框，按钮交给 DialogListener 处理。
 */
public class DialogUtil {
	protected Context context;
	private String message;
	private String positiveText;
	private String cancelText;
	private DialogListener listener;

	public DialogUtil(Context context) {
		this.context = context;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPositiveButton(String text) {
		positiveText = text;
	}

	public void setCancelButton(String text) {
		cancelText = text;
	}

	public void setDialogListener(DialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Hook for subclasses to add content; EditDialogUtil extends the builder returned here.
	 */
	protected AlertDialog.Builder builder() {
		return new AlertDialog.Builder(context).setMessage(message);
	}

	public void showDialog() {
		final AlertDialog dialog = builder().create();
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				if (listener != null) {
					// Passes the outer AlertDialog rather than the DialogInterface argument, so a
					// listener can call findViewById on it.
					listener.positive(dialog);
				}
			}
		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				if (listener != null) {
					listener.cancel(dialog);
				}
			}
		});
		dialog.show();
	}
}
