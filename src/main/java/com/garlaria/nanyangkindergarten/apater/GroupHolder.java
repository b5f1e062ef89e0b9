/*
 * Holds a group row's text, checkbox and image views for reuse.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class GroupHolder {
	public TextView txt;
	public CheckBox cb;
	public ImageView img;

}
