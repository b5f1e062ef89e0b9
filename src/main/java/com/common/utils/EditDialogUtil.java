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
		return super.builder().setView(new EditText(context));
	}
}
