package com.norrovan.tplus;

import com.norrovan.tplus.network.restful.RestUtil;
import com.norrovan.tplus.util.DateTime;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

/**
 * Test helper: another device calling the stand-in's REST service directly, with the same
 * "Apis" form field and Authorization header the app sends.
 */
final class OtherDevice {

	private OtherDevice() {
	}

	/** Signs in elsewhere as that user to that account set (Authorization.GetToken); returns the answer. */
	static String signIn(StandInServer server, String user, String password, String accountNum) throws Exception {
		return call(server, "norrovan.Authorization.GetToken",
				RestUtil.getAuthorization(user, password, accountNum, DateTime.getCurrentDate()));
	}

	/** Calls a method with "Authorization: token <t>"; returns the status and the body. */
	static String callWithToken(StandInServer server, String method, String token) throws Exception {
		return call(server, method, RestUtil.getAuthorization(token));
	}

	private static String call(StandInServer server, String method, String authorization) throws Exception {
		URL url = new URL("http://127.0.0.1:" + server.port() + "/TPlus/api/rest");
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Authorization", authorization);
		String form = "Apis=" + URLEncoder.encode("{\"Method\":\"" + method + "\",\"Args\":{}}", "UTF-8");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		int status = connection.getResponseCode();
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			in.transferTo(body);
		}
		return status + " " + body.toString("UTF-8");
	}
}
