/*
 * Fetches a URL's body as text over HttpURLConnection through one lazily created shared instance;
 * getContent reads the response with FileUtil.readText.
 */
package com.norrovan.tplus.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的HTTP GET
 */
public class Network {

	private static Network instance;

	public static Network getInstance() {
		if (instance == null) {
			instance = new Network();
		}
		return instance;
	}

	/**
	 * 取地址返回的内容（UTF-8）
	 */
	public String getContent(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			return FileUtil.readText(conn.getInputStream());
		} finally {
			// Runs whether the read returned or threw, so the connection is released either way.
			conn.disconnect();
		}
	}
}
