/*
 * Joins two string arrays into a new array that holds first's items, then second's.
 */
package com.bravara.utils;

public class ArrayUtils {

	/** 把两个数组首尾相接 */
	public static String[] concat(String[] first, String[] second) {
		String[] result = new String[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}
}
