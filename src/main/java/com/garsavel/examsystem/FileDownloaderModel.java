/*
 * Plain holder for one local paper's path, file name and category; category can be set, but this
 * class has no getter for it.
 */
package com.garsavel.examsystem;

/**
 * 本地试卷：路径、文件名和类别
 */
public class FileDownloaderModel {
	private String path;//文件路径
	private String fileName;//文件名称
	private String category;//类别，如“模拟考场”

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
