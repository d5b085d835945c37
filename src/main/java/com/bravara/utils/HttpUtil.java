/*
 * Runs a GET or a JSON POST with a new DefaultHttpClient and returns the response body as text,
 * whatever the status code. Only exceptions give null.
 */
package com.bravara.utils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 阻塞式 HTTP 请求，只在子线程里调用；失败时返回 null
 */
public class HttpUtil {

	/** GET 请求，返回响应体；地址中的空格转义为 %20 */
	public static String sendGet(String url) {
		try {
			// Only spaces are escaped. Other characters that make the URI invalid make HttpGet
			// throw IllegalArgumentException, which also returns null.
			return execute(new HttpGet(url.replace(" ", "%20")));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** POST 请求，请求体为 entity（JSON），返回响应体 */
	public static String sendPost(String url, HttpEntity entity) {
		HttpPost post = new HttpPost(url);
		post.setHeader("Content-Type", "application/json;charset=utf-8");
		post.setEntity(entity);
		return execute(post);
	}

	private static String execute(HttpUriRequest request) {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(request);
			// The body is read before the finally block shuts the client down, and UTF-8 applies
			// only when the response names no charset.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Each call owns its client, so shutting its connection manager releases the
			// connection every time.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
