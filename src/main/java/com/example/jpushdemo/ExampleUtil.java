/*
 * Tests whether a whole, non-empty string uses only the characters one regex allows.
 */
package com.example.jpushdemo;

import java.util.regex.Pattern;

public class ExampleUtil {

	/** 推送的别名和标签只能由字母、数字、下划线、汉字组成 */
	public static boolean isValidTagAndAlias(String s) {
		return Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_@!#$&*+=.|]+$").matcher(s).matches();
	}
}
