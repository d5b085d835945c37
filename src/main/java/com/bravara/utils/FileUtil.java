package com.bravara.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	private String SDPATH; // 文件地址
	public String getSDPATH() {
		return SDPATH;
	}

	public void setSDPATH(String sDPATH) {
		SDPATH = sDPATH;
	}

	/**
	 * 初始化文件路径
	 */
	public FileUtil() {
		// 得到当前外部存储设备的目录
		// ( SDCARD )
		SDPATH = Environment.getExternalStorageDirectory() + "/";
		System.out.println("sd card's directory path is : " + SDPATH);
	}

	/**
	 * <pre>
	 * 在SD卡上创建文件
	 * 
	 * @param fileName
	 */
	public File createSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);

		// The result of createNewFile is ignored, so an existing file is reused and then
		// overwritten.
		file.createNewFile();

		return file;
	}

	/**
	 * <pre>
	 * 在SD卡上创建目录
	 * 
	 * @param dirName
	 */
	public File createSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		System.out.println("storge device's state : "
				+ Environment.getExternalStorageState());
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			System.out
					.println("this directory real path is:" + dir.getAbsolutePath());
			// mkdir creates only the last level; a missing parent directory leaves dir absent, and
			// the file creation then fails.
			System.out.println("the result of making directory:" + dir.mkdir());
		}
		return dir;
	}

	/**
	 * <pre>
	 * 判断SD卡上的文件是否存在
	 * 
	 * @param fileName
	 */
	public boolean isFileExist(String fileName) {
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

	/**
	 * <pre>
	 * 向SD卡上写入文件 三个参数
	 * 
	 * @param path 文件路径 
	 * @param fileName 文件名称 
	 * @param inputStream 流
	 */
	public File write2SDFromInput(String path, String fileName,
			InputStream inputStream) {
		File file = null;
		OutputStream out = null;
		try {

			File tempf = createSDDir(path);

			Log.i("directory in the sd card:", "" + tempf.exists());
			// path is given to both calls, so it must end with a separator, e.g. "img/" + "a.jpg".
			file = createSDFile(path + fileName);// 创建文件

			out = new FileOutputStream(file);
			byte buffer[] = new byte[4 * 1024];
			while (true) {
				int temp = inputStream.read(buffer);
				if (temp == -1) {
					break;
				}
				out.write(buffer, 0, temp);
				System.out.println(temp);
			}
			out.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			file = null;
		} catch (IOException e) {
			e.printStackTrace();
			if (file != null) {
				file.delete();
			}
			file = null;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// After an IO failure this returns null and a partly written file is deleted. The input stream
		// is never closed here; the caller owns it.
		return file;
	}
	
}
