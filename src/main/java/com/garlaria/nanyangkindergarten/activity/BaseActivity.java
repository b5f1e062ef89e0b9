/*
 * Keeps at most one loading dialog: showRequestDialog dismisses any open one first, and
 * closeDialog does nothing when none is open.
 */
package com.garlaria.nanyangkindergarten.activity;

import android.app.Activity;
import android.app.Dialog;

import com.common.utils.DialogFactory;

/**
 * 带加载对话框的基类。
 */
public class BaseActivity extends Activity {
	private Dialog mDialog = null;

	public void showRequestDialog(String msg) {
		closeDialog();
		mDialog = DialogFactory.creatRequestDialog(this, msg);
		mDialog.show();
	}

	public void closeDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
