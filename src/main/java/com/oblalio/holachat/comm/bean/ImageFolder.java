package com.oblalio.holachat.comm.bean;

import java.util.ArrayList;

/**
 * 图片信息
 */

public class ImageFolder {
	public String path;
	public int count = 0;// 文件夹包含多少文件
	public String fileName;// 文件夹名
	/**
	 * Starts empty, never null. Nothing here keeps count equal to filePaths.size().
	 */
	public ArrayList<String> filePaths = new ArrayList<String>();

	@Override
	public String toString() {
		return "ImageFolderInfo [path=" + path + ", pisNum=" + count + ", file_name=" + fileName + ", filePathes=" + filePaths + "]";
	}
 
}
