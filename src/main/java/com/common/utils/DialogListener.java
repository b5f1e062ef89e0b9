/*
 * Receives the clicked dialog itself, so handlers can read its views.
 */
package com.common.utils;

import android.app.Dialog;

/**
 * DialogUtil / EditDialogUtil 的按钮回调，对话框由回调自己关闭。
 */
public interface DialogListener {
	void positive(Dialog dialog);

	void cancel(Dialog dialog);
}
