/*
 * Tests the shared helpers: ParseUtil turning JSON into lists and maps of strings, StringUtils
 * reading absent or null values as empty strings, HttpUtil reaching the stub server by host name,
 * and FileUtil writing a stream to storage.
 */
package com.bravara.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bravara.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void parsesArraysAndObjectsIntoStringMaps() throws Exception {
		String json = "[{\"ID\":1,\"title\":\"a\"},{\"ID\":2,\"title\":null},{\"ID\":3}]";
		// Every object becomes a map of strings, so the number 1 reads back as "1" and the null
		// title as an empty string.
		List<Map<String, String>> all = ParseUtil.getInfoList2(json);
		assertEquals(3, all.size());
		assertTrue(all.get(0) instanceof HashMap);
		assertEquals("1", all.get(0).get("ID"));
		assertEquals("", all.get(1).get("title"));
		// The second argument caps the count: 2 gives two maps, and null gives all three.
		assertEquals(2, ParseUtil.parseJsonstrToList(json, 2).size());
		assertEquals(3, ParseUtil.parseJsonstrToList(json, null).size());
		Map<String, String> map = ParseUtil.parseJsonstrToMap("{\"errcode\":0,\"list\":[1]}");
		assertEquals("0", map.get("errcode"));
		// A nested array is kept as its JSON text, not parsed.
		assertEquals("[1]", map.get("list"));
	}

	@Test
	public void missingOrNullValuesBecomeEmpty() throws Exception {
		JSONObject o = new JSONObject("{\"a\":null,\"b\":\"x\",\"c\":[{\"d\":1}]}");
		assertEquals("", StringUtils.avoidJsonNotContainArg(o, "a"));
		assertEquals("", StringUtils.avoidJsonNotContainArg(o, "missing"));
		assertEquals("x", StringUtils.avoidJsonNotContainArg(o, "b"));
		// An array value comes back as JSON text that getInfoList2 can parse again.
		assertEquals(1, ParseUtil.getInfoList2(StringUtils.avoidJsonNotContainArg(o, "c")).size());
		assertEquals("", StringUtils.avoidNULL(null));
		assertEquals("", StringUtils.avoidMapNotContainArg(new HashMap<String, String>(), "k"));
	}

	@Test
	public void reachesTheServerByItsHostName() throws Exception {
		TestSupport.freshServer();
		String users = HttpUtil.sendGet("http://logistics-service.example/pc/loginwcf/login/zhangsan/123456");
		assertEquals("1001", new JSONObject(users).getString("MID"));
		String reset = HttpUtil.sendPost("http://campus-service.example/stub/reset", new StringEntity("{}"));
		assertEquals("ok", reset);
		// a typed space is sent escaped and arrives as typed; an address that can't be a URI is null
		String none = HttpUtil.sendGet("http://hq-service.example/dshwcf/DshApp/GetNewsList/1/校 车/01");
		assertEquals(0, new JSONObject(none).getJSONArray("datalist").length());
		// The pipe makes the address an invalid URI, and sendGet returns null instead of throwing.
		assertEquals(null, HttpUtil.sendGet("http://hq-service.example/a|b"));
	}

	/** A download cut off part-way is reported as failed and leaves no file behind. */
	@Test
	public void aWriteCutOffPartWayLeavesNoFile() throws Exception {
		FileUtil files = new FileUtil();
		new File(files.getSDPATH() + "cut").mkdirs();
		// The stream yields 100 zero bytes, then fails the way a dropped connection would.
		InputStream cutOff = new InputStream() {
			private int sent;

			@Override
			public int read() throws IOException {
				if (sent == 100) {
					throw new IOException("connection reset");
				}
				sent++;
				return 0;
			}
		};
		// Null reports the failure, and the partly written file must be gone afterwards.
		assertNull(files.write2SDFromInput("cut/", "a.jpg", cutOff));
		assertFalse(files.isFileExist("cut/a.jpg"));
	}
}
