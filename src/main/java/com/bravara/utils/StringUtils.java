/*
 * Three getters that never return null: one for JSONObject keys, one for plain strings and one for
 * map entries, the last also accepting a null map.
 */
package com.bravara.utils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 取值时避免 null：缺少的键或 null 值一律返回空串
 */
public class StringUtils {

	public static String avoidJsonNotContainArg(JSONObject object, String key) {
		if (!object.has(key) || object.isNull(key)) {
			return "";
		}
		// Non-string values come back as their text, so the number 12 becomes "12".
		return object.opt(key).toString();
	}

	public static String avoidNULL(String str) {
		return str == null ? "" : str;
	}

	public static String avoidMapNotContainArg(Map<String, String> map, String key) {
		return map == null ? "" : avoidNULL(map.get(key));
	}
}
