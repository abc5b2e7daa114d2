/*
 * Sends a report email by posting URL-encoded form fields to a mail service over HTTP. sendEmail
 * builds the form body from the given title and content plus a fixed receiver, mail type and
 * signature. It then builds an Authorization header: a JSON of referer and current time is signed
 * with HMAC-SHA1 under the app secret, hex-encoded, and wrapped with the app key and that JSON
 * into Base64-encoded JSON. sendHttp posts the body with that header and getText reads the reply.
 * Failures are printed and turned into a fixed JSON error string instead of being thrown, and
 * asyncSendEmail runs the same path on a new thread.
 */
package com.norrovan.tplus.util;

import norrovan.tplus.core.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class MailUtils {
	private static final String HMACSHA1 = "HmacSHA1";

	public static final String TPLUS_CIA_APPKEY = "YOUR_APP_KEY";
	public static final String TPLUS_CIA_APPSECRET = "YOUR_APP_SECRET";

	private static final String mailType = "2";
	private static final String receivers = "error-report@mail.example";
	private static final  String signature = "示例公司";
	
	private static String URL_LOCAL = "http://mail-service.example";
	private static String REFERER = "todo";
	
	private static final char[] DIGITS_LOWER =   {'0', '1', '2', '3', '4', '5',     '6', '7', '8', '9', 'a', 'b',     'c', 'd', 'e', 'f'};

	public static void sendEmail(String title, String content) {

		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("title", title);
		parameterMap.put("content", content);
		parameterMap.put("receivers", receivers);
		parameterMap.put("mailType", mailType);
		parameterMap.put("signature", signature);

		String mailData = getParamsString(parameterMap);

		// The body is already percent-encoded ASCII, so the platform default charset used by
		// getBytes leaves it unchanged.
		byte[] datas = mailData.getBytes();
		String paramInfo = getParamInfo(REFERER);
		String authInfo = getAuthInfo(paramInfo, TPLUS_CIA_APPKEY,TPLUS_CIA_APPSECRET);
		String authorization = getAuthorization(TPLUS_CIA_APPKEY,paramInfo, authInfo);

		String result = null;
		try {
			// 调用此方法按照一定协议把信息发送到邮件服务器上
			result = sendHttp(datas, authorization);
			LogUtils.d("sendMails result:" + result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Prints null when sendHttp threw, because result keeps its initial value.
		System.out.println(result);
	}

	/**
	 * 异步线程方式发送邮件
	 * @param title
	 * @param content
	 */
	public static void asyncSendEmail(final String title, final String content){
		// Each call starts its own unpooled thread, and the caller neither waits for the send nor
		// sees its result.
		new Thread(){
			public void run() {
				sendEmail(title, content);
			}
		}.start();
	}
	/**
	 * 从params获得请求参数字符串
	 * 
	 * @param params
	 * @return
	 */
	private static String getParamsString(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// HashMap iteration order decides the field order in the body, so that order is
		// unspecified.
		for (String key : params.keySet()) {
			sb.append(key).append("=").append(encodeParam(params.get(key))).append("&");
		}
		String s = sb.toString();
		// Drops the trailing separator, for example "a=1&b=2&" becomes "a=1&b=2".
		return s.substring(0, s.length() - 1);
	}

	// 表单参数需 URL 编码，避免内容中的 & 和 = 破坏参数结构
	private static String encodeParam(String value) {
		if (value == null) {
			// A null value is sent as the literal text "null" rather than being omitted.
			return "null";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every JVM must support, so this fallback is not expected to run.
			return value;
		}
	}

	private static String getParamInfo(String referer) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("referer", referer);
		// The timestamp has one-second precision, so the signed text, and with it the signature,
		// changes from call to call.
		map.put("date",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

		return JSONUtil.parseObjToJson(map);
	}

	private static String getAuthInfo(String paramInfo, String appKey,
			String appSecret) {
		try {
			// The signed text is encoded as UTF-8, while the secret uses the platform default
			// charset.
			String authInfo = encodeHex(hmacSha1(paramInfo.getBytes("UTF-8"),
					appSecret.getBytes()));
			return authInfo;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	private static String getAuthorization(String appKey, String paramInfo,
			String authInfo) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appKey", appKey);
		map.put("paramInfo", paramInfo);
		map.put("authInfo", authInfo);

		return Base64Util.encode(JSONUtil.parseObjToJson(map).getBytes());
	}

	private static String encodeHex(byte[] input) {
		return new String(encodeHex(input, DIGITS_LOWER));
	}

	private static char[] encodeHex(byte[] data, char[] toDigits) {
		int length = data.length;
		// Each byte becomes two characters, so the output is twice the input length.
		char[] out = new char[length << 1];
		// two characters form the hex value.
		for (int i = 0, j = 0; i < length; i++) {
			// The high nibble comes first. For byte 0xAB this writes 'a' then 'b', and masking
			// keeps a negative byte such as -1 as "ff".
			out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
			out[j++] = toDigits[0x0F & data[i]];
		}
		return out;
	}

	/**
	 * 利用java原生的类实现HmacSHA1签名
	 * 
	 * @param input
	 *            签名数据
	 * @param key
	 *            密钥
	 * @return byte[]
	 */
	private static byte[] hmacSha1(byte[] input, byte[] key) {
		try {
			SecretKey secretKey = new SecretKeySpec(key, HMACSHA1);
			Mac mac = Mac.getInstance(HMACSHA1);
			mac.init(secretKey);
			return mac.doFinal(input);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			throw new RuntimeException();
		}
	}

	/**
	 * 发送post请求
	 * 
	 * @param datas
	 *            请求体
	 * @param authorization
	 *            认证信息
	 * @return String
	 */
	private static String sendHttp(byte[] datas, String authorization) throws IOException {
		// This default error JSON is what the caller gets if anything throws before getText
		// returns.
		String result = "{\"httpCode\":500,\"code\":\"SysOccurError\",\"info\":\"系统发生未知错误\"}";
		try {
			URL url = new URL(URL_LOCAL + "/mail");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);

			conn.setRequestProperty(
					"Date",
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format(new Date()));
			// sendEmail always passes a non-null body, so only the form-encoded branch is taken on
			// that path.
			if (datas == null) {
				conn.setRequestProperty("Content-Type", "text/html");
			} else {
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
			}
			conn.setRequestProperty("Charset", "UTF-8");
			if (datas == null) {
				conn.setRequestProperty("Content-Length", String.valueOf(0));
			} else {
				conn.setRequestProperty("Content-Length",
						String.valueOf(datas.length));
			}
			conn.setDoOutput(true);
			conn.setRequestProperty("Authorization", authorization);

			try {
				// The connection is opened before the body is written, and the stream is closed
				// even if the write fails.
				conn.connect();

				if (datas != null) {
					OutputStream os = conn.getOutputStream();
					try {
						os.write(datas);
						os.flush();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (os != null) {
							os.close();
						}
					}
				}
				result = getText(conn);
			} finally {
				if (conn != null)
					conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getText(HttpURLConnection conn) throws IOException {
		String text = "";
		InputStream is = null;
		InputStreamReader sr = null;
		try {
			// Any status above 200 reads the error stream, so for example 201 and 404 both go
			// there.
			if (conn.getResponseCode() > 200) {
				// httpCode大于200时，返回的是错误流
				is = conn.getErrorStream();
			} else {
				is = conn.getInputStream();
			}
			sr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(sr);
			String line = br.readLine();
			while (line != null) {
				// Lines are joined without separators, so line breaks in the reply are lost.
				text = text + line;
				line = br.readLine();
			}
			// An empty reply is replaced with the same error JSON that sendHttp uses by default.
			if ("".equals(text)) {
				text = "{\"httpCode\":500,\"code\":\"SysOccurError\",\"info\":\"系统发生未知错误\"}";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null)
				is.close();
			if (sr != null)
				sr.close();
			if (is != null)
				is.close();
		}
		return text;
	}

}
