/*
 * Joins and splits server addresses made of a host with optional port and a service name, and
 * parses "key=value&..." strings into a map with UTF-8-decoded values.
 */
package com.norrovan.tplus.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务器地址的拼接和拆分：地址由域名（可带端口）和服务名组成，如http://host:8080/TPlus
 */
public class URLUtil {

	private static final String PROTOCOL = "http://";

	/**
	 * 由域名和服务名拼出完整地址，域名未带协议时加上http://
	 */
	public static String concat(String domain, String service) {
		String url = domain.contains("://") ? domain : PROTOCOL + domain;
		return url + "/" + service;
	}

	/**
	 * 去掉地址的协议部分
	 */
	public static String splitProtrol(String url) {
		int index = url.indexOf("://");
		return index > -1 ? url.substring(index + 3) : url;
	}

	/**
	 * 将地址拆为[域名, 服务名]
	 */
	public static String[] split(String url) {
		String address = splitProtrol(url);
		// Only the first "/" splits, so "h:8080/a/b" gives ["h:8080", "a/b"]; an address without a
		// path gives an empty service name.
		int index = address.indexOf("/");
		if (index < 0) {
			return new String[] { address, "" };
		}
		return new String[] { address.substring(0, index), address.substring(index + 1) };
	}

	/**
	 * 解析地址或串中的参数，如"d=host&vd=TPlus&u=demo"
	 */
	public static Map<String, String> URLAnalyse(String url) {
		Map<String, String> params = new HashMap<String, String>();
		String query = url;
		int index = url.indexOf("?");
		// Text without "?" is parsed whole, which lets callers pass a bare parameter string.
		if (index > -1) {
			query = url.substring(index + 1);
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf("=");
			// Pairs with no "=" or an empty key (eq is 0) are dropped; a repeated key keeps its
			// last value.
			if (eq > 0) {
				params.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
			}
		}
		return params;
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java runtime must support, so this fallback to the raw
			// value is not reached in practice.
			return value;
		}
	}
}
