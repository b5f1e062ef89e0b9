/*
 * Builds an untitled dialog whose content is a horizontal row: a spinner followed by the message
 * text.
 */
package com.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DialogFactory {

	/**
	 * 加载中的对话框（不显示），由调用者 show / dismiss。
	 */
	public static Dialog creatRequestDialog(Context context, String message) {
		Dialog dialog = new Dialog(context);
		// requestWindowFeature must run before setContentView, otherwise the window rejects it.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(30, 30, 30, 30);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(message);
		layout.addView(text);
		dialog.setContentView(layout);
		// Touches outside do not dismiss it; the back key still can, since cancelable is left at
		// its default.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
