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
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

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
		String type = header("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			readParts(body.toByteArray(), type.substring(type.indexOf("boundary=") + 9));
		} else {
			read(body.toString("UTF-8"));
		}
	}

	/**
	 * A multipart body: its text parts are fields, its parts with a file name are files.
	 */
	private void readParts(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		for (String part : text.split(delimiter)) {
			int headEnd = part.indexOf("\r\n\r\n");
			int nameAt = part.indexOf("name=\"");
			if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) {
				continue;
			}
			String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
			byte[] value = part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, headEnd).contains("filename=")) {
				files.put(name, value);
			} else {
				params.put(name, new String(value, StandardCharsets.UTF_8));
			}
		}
	}

	/**
	 * The content of a multipart file part, or null.
	 */
	byte[] file(String name) {
		return files.get(name);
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
