/*
 * Parses server JSON into HashMaps whose values are all strings. parseJsonstrToList parses an
 * array, turns each element back into text and hands it to getInfoMap, which copies every key
 * through StringUtils.avoidJsonNotContainArg. getInfoList2 and parseJsonstrToMap only forward to
 * these two, and malformed JSON throws JSONException to the caller.
 */
package com.bravara.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的 JSON：数组变成 HashMap 列表，对象变成 HashMap，值一律为字符串
 */
public class ParseUtil {

	/** JSON 数组字符串转列表 */
	public static List<Map<String, String>> getInfoList2(String jsonArray) throws JSONException {
		return parseJsonstrToList(jsonArray, null);
	}

	/** JSON 数组字符串转列表，max 不为 null 时只取前 max 条 */
	public static List<Map<String, String>> parseJsonstrToList(String jsonArray, Integer max) throws JSONException {
		JSONArray array = new JSONArray(jsonArray);
		// With max 5 and 3 elements, count is 3; with max null it is all of them; a max of zero or
		// less gives an empty list.
		int count = max == null ? array.length() : Math.min(max, array.length());
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < count; i++) {
			// getJSONObject throws JSONException if an element is not an object.
			list.add(getInfoMap(array.getJSONObject(i).toString()));
		}
		return list;
	}

	/** JSON 对象字符串转 Map */
	public static Map<String, String> parseJsonstrToMap(String jsonObject) throws JSONException {
		return getInfoMap(jsonObject);
	}

	/** JSON 对象字符串转 Map，null 值记为空串 */
	public static Map<String, String> getInfoMap(String jsonObject) throws JSONException {
		JSONObject object = new JSONObject(jsonObject);
		// A HashMap, so the order of the keys in the JSON is not kept.
		Map<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, StringUtils.avoidJsonNotContainArg(object, key));
		}
		return map;
	}
}
