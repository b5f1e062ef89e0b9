/*
 * Writes and clears compressed image copies in one fixed directory on external storage. saveBitmap
 * creates the directory when it is missing and writes a JPEG at quality 90. deleteDir removes the
 * files inside the directory but keeps the directory itself.
 */
package com.garlaria.nanyangkindergarten.picture;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 发图片时压缩后的图片副本，存在 SD 卡的 SDPATH 目录里。
 */
public class FileUtils {
	public static String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/Kindergarten/formats/";

	/** 把图片存成 SDPATH + picName + ".JPEG"，存不下时答 false */
	public static boolean saveBitmap(Bitmap bm, String picName) {
		File dir = new File(SDPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			// If the directory could not be made, opening the stream throws an IOException, so the
			// method returns false.
			FileOutputStream out = new FileOutputStream(new File(SDPATH, picName + ".JPEG"));
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/** 删掉 SDPATH 里的所有图片副本 */
	public static void deleteDir() {
		File[] files = new File(SDPATH).listFiles();
		// listFiles returns null when the directory does not exist or cannot be read, and then
		// there is nothing to delete.
		if (files == null) {
			return;
		}
		for (File file : files) {
			file.delete();
		}
	}
}
