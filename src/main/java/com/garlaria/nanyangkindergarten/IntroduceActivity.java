/*
 * Shows an about screen whose layout background is a bitmap decoded from a drawable resource. The
 * bitmap is kept in a field so onDestroy can free it.
 */
package com.garlaria.nanyangkindergarten;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.utils.BitmapUtils;

public class IntroduceActivity extends MyBaseActivity {
	@ViewInject(R.id.lin_about)
	private LinearLayout lin_about;
	private Bitmap b;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduce);
		ViewUtils.inject(this);
		b = BitmapUtils.readBitMap(this, R.drawable.wd_pic);
		BitmapDrawable bd = new BitmapDrawable(getResources(), b);
		lin_about.setBackgroundDrawable(bd);
	}

	@Override
	public void onDestroy() {
		// The bitmap is recycled only if it has not been already, releasing its pixel memory when
		// the screen closes. A garbage collection is then requested.
		if (!b.isRecycled()) {

			b.recycle();
			System.gc();
		}
		super.onDestroy();
	}
}
