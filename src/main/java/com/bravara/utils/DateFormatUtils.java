/*
 * Normalizes date text by parsing it and printing it back with one shared "yy-MM-dd HH:ss"
 * formatter, and returns an empty string when parsing fails.
 */
package com.bravara.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <pre>
 * 格式化日期工具类
 */
@SuppressLint("SimpleDateFormat")
public class DateFormatUtils {

	/**
	 * SimpleDateFormat is not thread-safe, so this shared instance should be used from one thread
	 * only.
	 */
	public static SimpleDateFormat sdf=new SimpleDateFormat("yy-MM-dd HH:ss");
	
	/**
	 * 把日期格式化
	 * @param dateText 日期文本
	 * @return 格式化后的日期，解析失败时返回空串
	 */
	public static String formatDate2yyMMddHHss(String dateText) {
		String text = "";
		try {
			Date date= sdf.parse(dateText);
			text=sdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		

		return text;
	}
}
