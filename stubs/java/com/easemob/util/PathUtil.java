// Stand-in for the chat SDK's storage paths: the folder for pictures it keeps (callers create it).
package com.easemob.util;

import android.os.Environment;

import java.io.File;

public class PathUtil {
	private static PathUtil instance = new PathUtil();

	public static PathUtil getInstance() {
		return instance;
	}

	public File getImagePath() {
		return new File(Environment.getExternalStorageDirectory(), "Kindergarten/chat/image");
	}
}
