/*
 * Holds source, capture, encoded and thumbnail paths and a file service id, all Strings.
 */
package com.garlaria.nanyangkindergarten.entity;

public class UploadSuccess {
		public String sourceUrl; // 源文件路径
		public String captureImgUrl; // 上传文件路径(内部使用)
		public String enocoderUrl; // 编码后文件路径(内部使用)
		public String thumbUrl; // 缩略图路径(内部使用)
		public String fileServiceId; // 文件在服务器id
	}
