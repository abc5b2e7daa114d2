/*
 * Computes MD5 digests of bytes or of UTF-8 text, giving text results as 32 lowercase hex
 * characters.
 */
package com.norrovan.tplus.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class MD5Util {

	/**
	 * 字节数组的MD5摘要
	 */
	public static byte[] md5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are required on every Java platform, so these checked exceptions are
			// rewrapped as unchecked instead of being declared.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 字符串（UTF-8）MD5摘要的十六进制小写串
	 */
	public static String md5Hex(String text) {
		byte[] digest;
		try {
			digest = md5(text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff keeps negative bytes from sign-extending, and %02x pads to two
			// digits, so 0x0a gives 0a.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/**
	 * 密码的MD5摘要（十六进制），用于和服务器返回的密码摘要比较
	 */
	public static String encryptToHash(String text) {
		return md5Hex(text);
	}
}
