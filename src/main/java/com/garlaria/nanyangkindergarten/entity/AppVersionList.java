/*
 * One version entry: an integer version number and a download address.
 */
package com.garlaria.nanyangkindergarten.entity;

public class AppVersionList {

	public int Version;
	public String DownloadUrl;
}
