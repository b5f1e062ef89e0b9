/*
 * Builds a crop screen from two stacked, full-size children: a zoomable image view below and a
 * border overlay above. Both take the square from frameRect, so they agree on where the crop is.
 * Gestures only change the image view's matrix, and every change ends in fixTranslation, which
 * pulls the image edges back to the frame. clip renders the drawable through that same matrix into
 * a bitmap the size of the frame, so the saved picture matches what is on screen.
 */
package com.garlaria.nanyangkindergarten.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 裁剪区域：图片可拖动、双指缩放、双击放大，上面盖一个正方形的裁剪框，框外变暗；
 * 图片始终铺满裁剪框。clip() 取出框内显示的那部分图片。
 */
public class ClipImageLayout extends RelativeLayout {
	/**
	 * Upper zoom limit as a multiple of minScale, the scale at which the image just covers the
	 * frame.
	 */
	private static final float MAX_ZOOM = 4f;
	/** 裁剪框距控件左右的边距（dp） */
	private static final int FRAME_PADDING = 20;
	private final ClipZoomImageView mZoomImageView;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mZoomImageView = new ClipZoomImageView(context);
		addView(mZoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Added after the image view, so it is drawn on top of it.
		addView(new ClipBorderView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBitmap(Bitmap bitmap) {
		mZoomImageView.setImageBitmap(bitmap);
	}

	/** 裁剪框里显示的图片，大小与屏幕上的裁剪框相同 */
	public Bitmap clip() {
		Rect frame = frameRect();
		Bitmap bitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Any area the image does not reach stays black in the result.
		canvas.drawColor(Color.BLACK);
		// Shifting by the frame's top-left corner puts the frame's area at (0,0) of the output
		// bitmap.
		canvas.translate(-frame.left, -frame.top);
		// Uses the same matrix the view displays with, so the output is exactly what the frame
		// shows, at screen pixel size.
		canvas.concat(mZoomImageView.matrix);
		mZoomImageView.getDrawable().draw(canvas);
		return bitmap;
	}

	/** 控件中央的正方形裁剪框 */
	private Rect frameRect() {
		// Example: at density 2 the padding is 40 px. On a 720x1200 view, side = 720 - 80 = 640,
		// left = 40 and top = (1200 - 640) / 2 = 280.
		int padding = (int) (FRAME_PADDING * getResources().getDisplayMetrics().density);
		// Only meaningful after layout; before that the width and height are zero.
		int side = Math.min(getWidth(), getHeight()) - 2 * padding;
		int left = (getWidth() - side) / 2;
		int top = (getHeight() - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	/** 可拖动、缩放的图片，缩放和拖动都不让裁剪框里露出空白 */
	private class ClipZoomImageView extends ImageView {
		/**
		 * The single record of the image's position and scale, also read by clip. Every change is
		 * pushed to the view with setImageMatrix.
		 */
		final Matrix matrix = new Matrix();
		private final float[] values = new float[9];
		/**
		 * Set by cover. Pinch zoom is clamped between this value and MAX_ZOOM times it, and double
		 * tap compares against it.
		 */
		private float minScale = 1f;
		private final ScaleGestureDetector scaleDetector;
		private final GestureDetector gestureDetector;

		ClipZoomImageView(Context context) {
			super(context);
			setScaleType(ScaleType.MATRIX);
			scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					float scale = currentScale();
					// Example: with minScale 0.5 and a current scale of 1.8, a pinch factor of 1.5
					// asks for 2.7. That is clamped to 2.0, so zoom receives 2.0 / 1.8 ≈ 1.11.
					float target = Math.max(minScale, Math.min(minScale * MAX_ZOOM, scale * detector.getScaleFactor()));
					zoom(target / scale, detector.getFocusX(), detector.getFocusY());
					return true;
				}
			});
			gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDoubleTap(MotionEvent e) {
					// More than 1% above minScale counts as zoomed, and a double tap then resets
					// to cover. Otherwise it doubles the scale around the tap point, which stays
					// below MAX_ZOOM.
					if (currentScale() > minScale * 1.01f) {
						cover();
					} else {
						zoom(2f, e.getX(), e.getY());
					}
					return true;
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
					// GestureDetector reports the distance as previous minus current position, so
					// it is negated to move the image with the finger.
					matrix.postTranslate(-dx, -dy);
					fixTranslation();
					return true;
				}
			});
		}

		@Override
		public void setImageDrawable(Drawable drawable) {
			super.setImageDrawable(drawable);
			// cover needs both a drawable and a laid-out width. Calling it here and in
			// onSizeChanged means whichever comes last produces the real result.
			cover();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			cover();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			scaleDetector.onTouchEvent(event);
			gestureDetector.onTouchEvent(event);
			return true;
		}

		/** 图片按比例刚好铺满裁剪框，居中 */
		private void cover() {
			Drawable d = getDrawable();
			// Without a drawable, a layout or a positive intrinsic size there is nothing to scale,
			// so the matrix stays as it was.
			if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
				return;
			}
			Rect frame = frameRect();
			// Math.max makes the image cover the frame rather than fit inside it. Example: a
			// 640x640 frame and a 1600x1000 image give max(0.4, 0.64) = 0.64, so the image becomes
			// 1024x640 and its short side fills the frame.
			minScale = Math.max((float) frame.width() / d.getIntrinsicWidth(), (float) frame.height() / d.getIntrinsicHeight());
			matrix.setScale(minScale, minScale);
			// Centres the scaled image on the frame. Continuing the example with the frame centred
			// at (360, 600): x = 360 - 512 = -152 and y = 600 - 320 = 280.
			matrix.postTranslate(frame.exactCenterX() - d.getIntrinsicWidth() * minScale / 2,
					frame.exactCenterY() - d.getIntrinsicHeight() * minScale / 2);
			setImageMatrix(matrix);
		}

		private void zoom(float factor, float x, float y) {
			matrix.postScale(factor, factor, x, y);
			fixTranslation();
		}

		/** 图片边缘退到裁剪框里面时拉回到框边上 */
		private void fixTranslation() {
			Drawable d = getDrawable();
			if (d == null) {
				return;
			}
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(rect);
			Rect frame = frameRect();
			float dx = 0;
			float dy = 0;
			// The scale is kept at or above minScale, so the image is at least as large as the
			// frame and at most one edge per axis can sit inside it. Example: if the left edge
			// moves to 60 with the frame at 40, dx = -20.
			if (rect.left > frame.left) {
				dx = frame.left - rect.left;
			} else if (rect.right < frame.right) {
				dx = frame.right - rect.right;
			}
			if (rect.top > frame.top) {
				dy = frame.top - rect.top;
			} else if (rect.bottom < frame.bottom) {
				dy = frame.bottom - rect.bottom;
			}
			matrix.postTranslate(dx, dy);
			setImageMatrix(matrix);
		}

		private float currentScale() {
			// Only uniform scaling without rotation is applied to this matrix, so the X scale
			// stands for both axes.
			matrix.getValues(values);
			return values[Matrix.MSCALE_X];
		}
	}

	/** 裁剪框：框外半透明黑色，框线白色 */
	private class ClipBorderView extends View {
		private final Paint shadePaint = new Paint();
		private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		ClipBorderView(Context context) {
			super(context);
			shadePaint.setColor(0xAA000000);
			borderPaint.setColor(Color.WHITE);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			Rect frame = frameRect();
			// Four non-overlapping rectangles shade above, below, left and right of the frame, so
			// the shade is one even tone and the frame area stays unshaded.
			canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
			canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
			canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
			canvas.drawRect(frame, borderPaint);
		}
	}
}
