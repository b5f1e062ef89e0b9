/*
 * Decodes one frame of a video in the background and shows it as the background of the
 * LinearLayout passed to the constructor. doInBackground reads the video path or URI from the
 * first argument. onPostExecute then sets the returned bitmap on the UI thread.
 */
package com.easemob.chatuidemo.task;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore.Images;
import android.widget.LinearLayout;

import java.util.HashMap;

public class MyAsyncTask extends AsyncTask<String, Void, Bitmap> {
	
	private LinearLayout lin;

	
	public MyAsyncTask(LinearLayout lin) {
		super();
		this.lin = lin;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
			lin.setBackground(new BitmapDrawable(result));
		super.onPostExecute(result);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// From API level 14 the overload that takes a header map is used, here with an empty
			// map.
			if (Build.VERSION.SDK_INT >= 14) {
				retriever.setDataSource(params[0], new HashMap<String, String>());
			} else {
				retriever.setDataSource(params[0]);
			}
			// With no time argument the retriever returns a representative frame, or null when
			// none can be decoded.
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException ex) {
		} catch (RuntimeException ex) {
		} finally {
			// The retriever is released in finally whether or not decoding threw, and any failure
			// while releasing is ignored.
			try {
				retriever.release();
			} catch (Exception ex) {
			}
		}
		int kind = 1;
		if (kind == Images.Thumbnails.MICRO_KIND && bitmap != null)
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 200, 120, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

}
