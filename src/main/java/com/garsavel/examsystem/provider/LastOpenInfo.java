/*
 * Mutable pair of the last opened paper's display name and file path, with plain getters and
 * setters.
 */
package com.garsavel.examsystem.provider;

/**
 * 最后打开的试卷：名称和路径
 */
public class LastOpenInfo {
	private String bookName;
	private String path;

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
