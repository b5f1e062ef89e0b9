// Stand-in for xUtils 2 (not served by any registry): only constructed by the app, never used to load or display images.
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {
	public BitmapUtils(Context context) {
	}
}
