/*
 * Builds a signature dialog in code: a drawing pad above a row of save, clear and cancel buttons.
 * Touch strokes collect in a Path and are burned into an off-screen white Bitmap when the finger
 * lifts. Save hands that Bitmap to the DialogListener and dismisses. The pad's Bitmap and Canvas
 * exist only once layout has given the view a size.
 */
package com.garlaria.nanyangkindergarten.handwriting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 手写签名对话框，保存时把签名 Bitmap 交给 DialogListener
 */
public class WritePadDialog extends Dialog {
	private final DialogListener dialogListener;
	private PadView padView;

	public WritePadDialog(Context context, DialogListener dialogListener) {
		super(context);
		this.dialogListener = dialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context context = getContext();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		padView = new PadView(context);
		// 300 dp converted to pixels; at density 2.0 the pad is 600 px tall.
		int height = (int) (300 * context.getResources().getDisplayMetrics().density);
		layout.addView(padView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

		LinearLayout buttons = new LinearLayout(context);
		Button save = addButton(buttons, "保存");
		Button clear = addButton(buttons, "清除");
		Button cancel = addButton(buttons, "取消");
		layout.addView(buttons);

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the pad's own Bitmap, which holds only strokes finished with ACTION_UP;
				// it is null if the pad was never laid out.
				dialogListener.refreshActivity(padView.bitmap);
				dismiss();
			}
		});
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				padView.clear();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(layout);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private Button addButton(LinearLayout row, String text) {
		Button button = new Button(getContext());
		button.setText(text);
		// Zero width with weight 1 splits the row equally, so the three buttons each take a third.
		row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	/** 手写板：笔迹画在白底的 Bitmap 上 */
	private static class PadView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path path = new Path();
		private Bitmap bitmap;
		private Canvas canvas;

		PadView(Context context) {
			super(context);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(6);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Each size change makes a fresh white Bitmap, so strokes drawn before it are dropped.
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
		}

		@Override
		protected void onDraw(Canvas c) {
			// Committed strokes are drawn first, then the stroke still in progress is drawn over
			// them from path.
			if (bitmap != null) {
				c.drawBitmap(bitmap, 0, 0, null);
			}
			c.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				path.moveTo(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				path.lineTo(x, y);
				break;
			case MotionEvent.ACTION_UP:
				path.lineTo(x, y);
				// Lifting the finger commits the stroke into the Bitmap and empties path, so
				// onDraw stops drawing it separately.
				canvas.drawPath(path, paint);
				path.reset();
				break;
			}
			invalidate();
			// Returning true claims the gesture, so its MOVE and UP events keep arriving here.
			return true;
		}

		void clear() {
			path.reset();
			// Repaints the committed Bitmap white; canvas must already exist from onSizeChanged.
			canvas.drawColor(Color.WHITE);
			invalidate();
		}
	}
}
