/*
 * Extends EditText so that the right compound drawable acts as a clear button. A TextWatcher shows
 * the icon only while there is text. onTouchEvent clears the text when a finger is lifted over the
 * icon's horizontal band. The left, top and bottom drawables are kept whenever the right one is
 * swapped.
 */
package com.garlaria.nanyangkindergarten.sortlistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.garlaria.nanyangkindergarten.R;

/**
 * 带清除按钮的搜索框：有文字时右侧显示 ×，点一下清空。
 */
public class ClearEditText extends EditText {
	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 布局里给了右侧图标就用它，否则用默认的清除图标
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.search_clear);
		}
		// setCompoundDrawables uses the drawable's existing bounds, so the bounds are set once
		// here, before the icon is first shown.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		// Applies the rule at once to any text from the layout, hiding the icon while the field
		// starts empty.
		setClearIconVisible(length() > 0);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				setClearIconVisible(s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 抬起手指的位置落在清除图标上时清空文字。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP
				&& getCompoundDrawables()[2] != null) {
			// The hit band runs from where the right padding area starts, icon included, to the
			// plain right padding; only X is checked. Example: width 600, total right padding 70,
			// right padding 10: an X between 530 and 590 clears the text.
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			if (touchable) {
				setText("");
			}
		}
		// The event always goes on to EditText's own handling, also after clearing.
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}
}
