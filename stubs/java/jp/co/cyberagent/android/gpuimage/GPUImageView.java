// Stand-in for GPUImage 1.x (a renderer, not served by any registry): the view that shows a picture through a filter; this one shows the picture unfiltered.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GPUImageView extends FrameLayout {
	private final ImageView mImageView;
	private Bitmap mBitmap;

	public GPUImageView(Context context) {
		this(context, null);
	}

	public GPUImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
		mImageView.setImageBitmap(bitmap);
	}

	/** The filter is taken but not drawn. */
	public void setFilter(GPUImageFilter filter) {
		requestRender();
	}

	public void requestRender() {
		mImageView.invalidate();
	}

	/** The picture as shown (here the picture itself). */
	public Bitmap capture() throws InterruptedException {
		return mBitmap;
	}
}
