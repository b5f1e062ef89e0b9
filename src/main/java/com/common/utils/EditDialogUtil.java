/*
 * Overrides only the builder hook, so the parent's buttons and listener wiring stay the same.
 */
package com.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

/**
 * 带输入框的 DialogUtil。
 */
public class EditDialogUtil extends DialogUtil {

	public EditDialogUtil(Context context) {
		super(context);
	}

	@Override
	protected AlertDialog.Builder builder() {
		EditText editText = new EditText(context);
		// The platform id lets a listener find the field via
		// dialog.findViewById(android.R.id.edit).
		editText.setId(android.R.id.edit);
		return super.builder().setView(editText);
	}
}
