package com.bravara.utils;

public class HttpDownloader {

	public int downFile(String url, String dir, String fileName) {
		return -1;
	}
}
