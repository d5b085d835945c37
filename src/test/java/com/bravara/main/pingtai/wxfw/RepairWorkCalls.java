/*
 * Sends plain HTTP GET and JSON POST requests to the repair host and returns the response body as
 * UTF-8 text, so tests can read or change orders without going through the app's screens. Both
 * public calls open a connection to the fixed host plus the given path and hand it to read, which
 * drains it.
 */
package com.bravara.main.pingtai.wxfw;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Reads and changes the stand-in's repair data directly, as other users of the app would. */
public class RepairWorkCalls {

	/**
	 * The path is appended to the host as is, so it must begin with a slash. A status of 400 or
	 * above makes getInputStream throw, so a failing call surfaces as an exception rather than as
	 * an error body.
	 */
	public static String get(String path) throws Exception {
		return read((HttpURLConnection) new URL("http://repair.example" + path).openConnection());
	}

	public static String post(String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://repair.example" + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
		// setDoOutput must be set before getOutputStream, and the body must be written before
		// read, because getInputStream is what completes the request.
		OutputStream out = c.getOutputStream();
		out.write(json.getBytes("UTF-8"));
		out.close();
		return read(c);
	}

	private static String read(HttpURLConnection c) throws Exception {
		InputStream in = c.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// The loop ends when read returns -1 at the end of the stream.
		for (int n = in.read(b); n > 0; n = in.read(b)) {
			buf.write(b, 0, n);
		}
		in.close();
		return new String(buf.toByteArray(), "UTF-8");
	}
}
