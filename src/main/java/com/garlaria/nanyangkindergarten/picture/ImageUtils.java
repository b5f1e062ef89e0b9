package com.garlaria.nanyangkindergarten.picture;

import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {
	/** 最近一次拍照的图片地址 */
	public static Uri imageUriFromCamera;

	/** 以拍照时间命名的图片文件名 */
	public static String getPhotoFileName() {
		return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss'.jpg'", Locale.CHINA).format(new Date());
	}
}
