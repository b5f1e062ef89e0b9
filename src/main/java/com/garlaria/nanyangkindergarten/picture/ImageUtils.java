package com.garlaria.nanyangkindergarten.picture;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.garlaria.nanyangkindergarten.utils.LocalUrl;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Starts the system camera with an output file prepared in the app's photo cache. The file's URI
 * is kept in a static field so that the code handling the result can find the photo.
 */
public class ImageUtils {
	/** 最近一次拍照的图片地址 */
	public static Uri imageUriFromCamera;

	/** 以拍照时间命名的图片文件名 */
	public static String getPhotoFileName() {
		// The quoted parts are literal text, so a name is IMG_, the date digits, an underscore,
		// the time digits to the second, then .jpg.
		return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss'.jpg'", Locale.CHINA).format(new Date());
	}

	/** 打开相机拍照，照片存到图片缓存目录，地址记在 imageUriFromCamera，结果以请求码 5001 返回 */
	public static void openCameraImage(Activity activity) {
		File fileDirectory = new File(LocalUrl.localPhotoCachePath);
		if (!fileDirectory.exists()) {
			fileDirectory.mkdirs();
		}
		// The path is joined by plain concatenation, so localPhotoCachePath must end with a
		// separator.
		File photoFile = new File(LocalUrl.localPhotoCachePath + getPhotoFileName());
		try {
			// createNewFile does nothing if the file already exists. Only an IOException aborts,
			// and then no camera is started and imageUriFromCamera keeps its old value.
			photoFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// Stored before the camera starts, so the handler for request 5001 can read the photo from
		// it.
		imageUriFromCamera = Uri.fromFile(photoFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
		activity.startActivityForResult(intent, 5001);
	}
}
