/*
 * Pairs a file name with a file path. The constructors let either or both be given, and any field
 * not passed stays null until its setter is called.
 */
package com.solvevio.fantatv.model;

public class DownloadedItem {
	String FileName;
	String filePath;

	public DownloadedItem() {

	}

	public DownloadedItem(String name) {
		this.FileName = name;
	}

	public DownloadedItem(String name, String path) {
		this.FileName = name;
		this.filePath = path;
	}

	public String getFileName() {
		return FileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFileName(String fileName) {
		this.FileName = fileName;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
