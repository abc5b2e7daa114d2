/*
 * Part of the stand-in for the ERP server and the app's outside hosts: one HTTP request as the
 * app sends it (query and form fields are UTF-8 url-encoded; an upload is multipart/form-data,
 * whose text parts are fields and whose file parts are files).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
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
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			readParts(body.toByteArray(), type.substring(type.indexOf("boundary=") + 9));
		} else {
			read(body.toString("UTF-8"));
		}
	}

	/**
	 * Each part is headers, a blank line and its content up to the next boundary line.
	 */
	private void readParts(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int start = text.indexOf(delimiter);
		while (start > -1) {
			int headersStart = start + delimiter.length() + 2;
			int next = text.indexOf("\r\n" + delimiter, headersStart);
			int headersEnd = text.indexOf("\r\n\r\n", headersStart);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				break;
			}
			String headers = text.substring(headersStart, headersEnd);
			byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next);
			String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename=")) {
				files.put(name, content);
			} else {
				params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			start = next + 2;
		}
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
	 * The content of an uploaded file part, or null.
	 */
	byte[] file(String name) {
		return files.get(name);
	}

	/**
	 * A request header, or null.
	 */
	String header(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}
}
