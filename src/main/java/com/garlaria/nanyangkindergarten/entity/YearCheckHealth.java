/*
 * One check item with an Android Bitmap icon; the boxed normal flag starts null.
 */
package com.garlaria.nanyangkindergarten.entity;

import android.graphics.Bitmap;

public class YearCheckHealth {

	public String name;
	public Bitmap icon;
	public Boolean normal;
	public int position;
	public int id;
	public String result;
}
