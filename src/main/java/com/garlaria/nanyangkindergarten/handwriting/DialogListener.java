/*
 * Single callback; WritePadDialog invokes it on save, then dismisses itself.
 */
package com.garlaria.nanyangkindergarten.handwriting;

/**
 * 手写签名对话框的回调，object 为签名 Bitmap
 */
public interface DialogListener {
	void refreshActivity(Object object);
}
