/*
 * Keeps the shared picture-picking state in static lists and decodes a picked image at a reduced
 * size. revitionImageSize reads the file twice. A bounds-only pass gets the image's dimensions,
 * then a second stream decodes it with the power-of-two sample size worked out from them.
 */
package com.garlaria.nanyangkindergarten.picture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发图片时各界面共用的选图状态：drr 是选中的图片路径，bmp 是按同样顺序解码出的图片，
 * max 是 drr 里已经解码到 bmp 的个数（下一个要解码的序号）。
 */
public class Bimp {
	public static int max = 0;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();

	/** 把图片按 2 的倍数缩小解码，直到宽高都不超过 1000 像素 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int sampleSize = 1;
		// Example: for a 3000x2000 image, a sample size of 1 leaves 3000 > 1000, and 2 leaves 1500
		// > 1000. At 4 the image is 750x500, so the loop stops and the result is about 750x500.
		while (options.outWidth / sampleSize > 1000 || options.outHeight / sampleSize > 1000) {
			sampleSize *= 2;
		}
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
}
