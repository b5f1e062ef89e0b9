/*
 * A single static helper; checked digest and encoding exceptions surface as IllegalStateException.
 */
package com.common.utils;

import java.security.MessageDigest;

/**
 * 请求签名：字符串 UTF-8 字节的 MD5，32 位小写十六进制。
 */
public class MyMD5 {

	public static String MD5Encode(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// & 0xff turns the signed byte into 0–255 so %02x yields two digits, e.g. byte -1
				// becomes "ff" and byte 10 becomes "0a".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
