/*
 * Maps a file name to a MIME type by its extension through a fixed table. It also sets a type icon
 * found by drawable name. One instance, created on first use, is shared through getInstance.
 */
package com.garlaria.nanyangkindergarten.utils;

import java.io.File;
import java.util.Locale;

import android.content.Context;
import android.widget.ImageView;

import com.garlaria.nanyangkindergarten.R;

/**
 * 文件类型工具：MIME 类型和文件类型图标
 */
public class FileTypeUtil {
	/**
	 * Keys are lowercase extensions without the dot. Lookup scans in order and the first match
	 * wins.
	 */
	private static final String[][] MIME_TABLE = {
			{ "doc", "application/msword" },
			{ "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
			{ "xls", "application/vnd.ms-excel" },
			{ "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
			{ "ppt", "application/vnd.ms-powerpoint" },
			{ "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
			{ "pdf", "application/pdf" },
			{ "txt", "text/plain" },
			{ "jpg", "image/jpeg" },
			{ "jpeg", "image/jpeg" },
			{ "png", "image/png" },
			{ "gif", "image/gif" },
			{ "bmp", "image/bmp" },
			{ "mp3", "audio/mpeg" },
			{ "amr", "audio/amr" },
			{ "wav", "audio/x-wav" },
			{ "mp4", "video/mp4" },
			{ "3gp", "video/3gpp" },
			{ "avi", "video/x-msvideo" },
			{ "apk", "application/vnd.android.package-archive" },
			{ "zip", "application/zip" },
			{ "rar", "application/x-rar-compressed" } };

	private static FileTypeUtil instance;

	public static FileTypeUtil getInstance() {
		// The class has no instance fields, so any instance behaves the same.
		if (instance == null) {
			instance = new FileTypeUtil();
		}
		return instance;
	}

	/** 按扩展名取 MIME 类型，未知时返回通配类型 */
	public String getMIMEType(File file) {
		String name = file.getName();
		// Uses the last dot, so "report.final.PDF" gives "PDF", lowered to "pdf", which maps to
		// "application/pdf".
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return "*/*";
		}
		// Locale.US keeps lowercasing stable under locales such as Turkish.
		String end = name.substring(dot + 1).toLowerCase(Locale.US);
		for (String[] pair : MIME_TABLE) {
			if (pair[0].equals(end)) {
				return pair[1];
			}
		}
		return "*/*";
	}

	/** 按 key（"list_"+扩展名）设置文件类型图标，没有对应图标时用 list_file */
	public void FindFileType(Context context, String key, ImageView iv) {
		// getIdentifier returns 0 when no drawable has that name. Example: "list_PDF" looks up
		// list_pdf.
		int id = context.getResources().getIdentifier(key.toLowerCase(Locale.US), "drawable",
				context.getPackageName());
		iv.setImageResource(id != 0 ? id : R.drawable.list_file);
	}
}
