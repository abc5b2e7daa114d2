/*
 * Part of the stand-in for the ERP server and the app's outside hosts: one HTTP request as the
 * app sends it (query and form fields are UTF-8 url-encoded).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Host, path, headers and the query and form fields of one request.
 */
class Request {

	final String host;
	final String path;
	private final HttpExchange exchange;
	private final Map<String, String> params = new HashMap<String, String>();

	Request(HttpExchange exchange, String host) throws IOException {
		this.exchange = exchange;
		this.host = host;
		this.path = exchange.getRequestURI().getPath();
		read(exchange.getRequestURI().getRawQuery());
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			body.write(buffer, 0, len);
		}
		read(body.toString("UTF-8"));
	}

	private void read(String encoded) {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq > -1 ? pair.substring(0, eq) : pair;
			String value = eq > -1 ? pair.substring(eq + 1) : "";
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/**
	 * A query or form field, or null.
	 */
	String param(String name) {
		return params.get(name);
	}

	/**
	 * A request header, or null.
	 */
	String header(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}
}
