/*
 * Holds one local album entry as plain data. Every field is a String, so dates, sizes and types
 * stay as text and any parsing is left to callers. Each field except ID has a matching getter and
 * setter; ID has only a setter, so nothing here reads it back.
 */
package com.garlaria.nanyangkindergarten.db;

/**
 * 本地相册的一条记录（图片、视频或音乐），对应 AlbumDB 的各列。
 */
public class Album {
	private String ID;
	private String fileName;
	private String lastChangedDate;
	private String dataType;
	private String size;
	private String from;
	private String path;
	private String user;

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getLastChangedDate() {
		return lastChangedDate;
	}

	public void setLastChangedDate(String lastChangedDate) {
		this.lastChangedDate = lastChangedDate;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
