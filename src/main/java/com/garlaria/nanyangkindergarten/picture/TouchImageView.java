/*
 * Shows an image through a matrix that starts fitted and centred. The user can pinch-zoom between
 * the fit scale and four times it, double-tap to switch between fitted and doubled, and drag only
 * while zoomed. Every matrix change ends in fixTranslation, which centres the image on any axis
 * where it is smaller than the view and otherwise keeps the view filled. canScrollHorizontally
 * tells a parent pager whether the image can still move in a direction.
 */
package com.garlaria.nanyangkindergarten.picture;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动、双击放大的图片
 */
public class TouchImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;
	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	/**
	 * Set by fitCenter: the scale at which the whole image fits in the view. It is the lower zoom
	 * bound and the reference for isZoomed.
	 */
	private float fitScale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = currentScale();
				// Example: with fitScale 0.25 and a current scale of 0.3, a pinch factor of 0.5
				// asks for 0.15. That is clamped to 0.25, so zoom receives 0.25 / 0.3 ≈ 0.83.
				float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, scale * detector.getScaleFactor()));
				zoom(target / scale, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (isZoomed()) {
					fitCenter();
				} else {
					zoom(2f, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Drags are ignored at fit scale, so an unzoomed image never moves.
				if (isZoomed()) {
					matrix.postTranslate(-dx, -dy);
					fixTranslation();
				}
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// fitCenter needs both a drawable and a laid-out size, so it runs here and in
		// onSizeChanged, and whichever comes last gives the real fit.
		fitCenter();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitCenter();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/** 放大后还能拖动时不让 ViewPager 翻页 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF rect = imageRect();
		if (rect == null || !isZoomed()) {
			return false;
		}
		// A negative direction asks whether hidden content lies to the left. Example: a zoomed
		// image spanning -300 to 1020 in a 720 px view reports true both ways. Once dragged so its
		// left edge is at 0, the left check becomes false.
		return direction < 0 ? rect.left < 0 : rect.right > getWidth();
	}

	/** 图片按比例居中显示在控件里 */
	private void fitCenter() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// Math.min makes the whole image fit. Example: a 720x1280 view and a 1600x1200 image give
		// min(0.45, 1.07) = 0.45. The image is shown at 720x540 with a top offset of (1280 - 540)
		// / 2 = 370.
		fitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(fitScale, fitScale);
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fitScale) / 2,
				(getHeight() - d.getIntrinsicHeight() * fitScale) / 2);
		setImageMatrix(matrix);
	}

	private void zoom(float factor, float x, float y) {
		matrix.postScale(factor, factor, x, y);
		fixTranslation();
	}

	/** 图片比控件小时居中，比控件大时不露出空白 */
	private void fixTranslation() {
		RectF rect = imageRect();
		if (rect == null) {
			return;
		}
		// Example in a 720 px wide view: a scaled width of 500 is centred with its left edge at
		// 110. A 1440 wide image with its left edge at 100 gets max(-820, -100) = -100, moving the
		// left edge back to 0. With the left edge at -840 the right edge is at 600, so max(120, 0)
		// = 120 moves the right edge to 720.
		float dx = rect.width() <= getWidth() ? (getWidth() - rect.width()) / 2 - rect.left
				: Math.max(getWidth() - rect.right, Math.min(0, -rect.left));
		float dy = rect.height() <= getHeight() ? (getHeight() - rect.height()) / 2 - rect.top
				: Math.max(getHeight() - rect.bottom, Math.min(0, -rect.top));
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	private RectF imageRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		return rect;
	}

	private float currentScale() {
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private boolean isZoomed() {
		// The 1% margin treats scales just above fitScale, left by float rounding after pinching
		// back, as not zoomed.
		return currentScale() > fitScale * 1.01f;
	}
}
