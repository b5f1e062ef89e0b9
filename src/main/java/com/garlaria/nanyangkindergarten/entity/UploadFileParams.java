/*
 * Groups the inputs for one upload as four public String fields.
 */
package com.garlaria.nanyangkindergarten.entity;

public class UploadFileParams {
		public String fileUrl; // 文件路径
		public String uploadUrl; // 上传服务器地址
	    public String sd;
	    public String uid;
	}
