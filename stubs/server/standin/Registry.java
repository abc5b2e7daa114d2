/*
 * Part of the stand-in for the ERP server and the app's outside hosts: which handler answers
 * which ERP method (by method name, or by the server code of the old "param" format) and which
 * page answers which outside host and path.
 */
package standin;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

/**
 * Method names are kept without the leading "norrovan." and compared ignoring case.
 */
class Registry {

	/**
	 * Answers one ERP call with the value the envelope carries in "Return".
	 */
	interface Method {
		JsonElement call(Call call) throws StandInException;
	}

	/**
	 * Answers one request to an outside host with the whole response body.
	 */
	interface Page {
		String answer(Request request, Store store);
	}

	private static final String PREFIX = "norrovan.";

	private final Map<String, Method> methods = new HashMap<String, Method>();
	private final Map<String, Method> codes = new HashMap<String, Method>();
	private final Map<String, Page> pages = new HashMap<String, Page>();

	/**
	 * Registers a method under its server code (as in the app's ServerControl) and its name.
	 */
	void method(String code, String name, Method method) {
		if (code != null) {
			codes.put(code, method);
		}
		methods.put(key(name), method);
	}

	void page(String host, String path, Page page) {
		pages.put(host + path, page);
	}

	/**
	 * The method of a server code if there is one, else the method of that name, else null.
	 */
	Method method(String name, String code) {
		Method method = code == null ? null : codes.get(code);
		if (method == null && name != null) {
			method = methods.get(key(name));
		}
		return method;
	}

	Page page(String host, String path) {
		return pages.get(host + path);
	}

	private static String key(String name) {
		String key = name.toLowerCase();
		return key.startsWith(PREFIX) ? key.substring(PREFIX.length()) : key;
	}
}
