/*
 * Draws the index entries in equal-height slots from top to bottom and turns touches into picks.
 * choose holds the slot under the finger. dispatchTouchEvent updates it, notifies the listener and
 * the optional overlay TextView only when the slot changes, and clears everything on release so
 * onDraw goes back to the plain look.
 */
package com.garlaria.nanyangkindergarten.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧的字母索引条，A-Z 加 "#"。
 */
public class SideBar extends View {
	/**
	 * Slot order from top to bottom; the last slot is "#".
	 */
	public static final String[] b = { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/** 当前按住的字母下标，-1 表示没有 */
	private int choose = -1;
	private final Paint paint = new Paint();
	/** 按住时在屏幕中间显示字母的 TextView */
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer division: with a height of 540 each of the 27 slots is 20 px, and any remainder
		// is left blank at the bottom.
		int singleHeight = height / b.length;
		float density = getResources().getDisplayMetrics().density;

		for (int i = 0; i < b.length; i++) {
			paint.setColor(Color.rgb(0x66, 0x66, 0x66));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			// Example: a 20 px slot at density 3 gives min(16, 36) = 16 px text.
			paint.setTextSize(Math.min(singleHeight * 0.8f, 12 * density));
			if (i == choose) {
				paint.setColor(Color.parseColor("#2E9E6B"));
				paint.setFakeBoldText(true);
			}
			float xPos = width / 2f - paint.measureText(b[i]) / 2f;
			// y is the text baseline, placed at the bottom of slot i.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(b[i], xPos, yPos, paint);
			// reset also clears the highlight colour and fake bold, which is why every attribute
			// is set again at the top of each pass.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		// 按下位置在整条高度中的比例乘以字母个数，就是按中的字母
		final int c = (int) (y / getHeight() * b.length);

		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;

		default:
			setBackgroundColor(Color.parseColor("#33000000"));
			// Fires only when the slot changes, so holding on one letter does not repeat the
			// callback.
			if (oldChoose != c && c >= 0 && c < b.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(b[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// Consuming every event, the down included, keeps the following moves and the up coming to
		// this view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 按住的字母变化时回调。
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
