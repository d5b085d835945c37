/*
 * Downloads one URL into a file through FileUtil and reports the outcome as an int. When the
 * target is already reported as existing, it skips the network entirely.
 */
package com.bravara.utils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把网络文件下载到SD卡
 */
public class HttpDownloader {

	/**
	 * 下载文件到SD卡的 dir 目录（如 "/ydhq/bxxq/"）下
	 * 
	 * @return -1 下载失败，0 下载成功，1 文件已存在
	 */
	public int downFile(String url, String dir, String fileName) {
		FileUtil fileUtil = new FileUtil();
		if (fileUtil.isFileExist(dir + fileName)) {
			return 1;
		}
		InputStream in = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 counts as failure before a file is written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return -1;
			}
			in = conn.getInputStream();
			File file = fileUtil.write2SDFromInput(dir, fileName, in);
			if (file == null || !file.exists()) {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			// Once opened, the input stream is closed on every path, including when writing fails.
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
}
