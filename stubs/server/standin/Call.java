/*
 * Part of the stand-in for the ERP server: one call as the app sends it, either the form field
 * "Apis" = {"Method","Args"} or, in the old format, "param" = a BaseParam whose "Param" is a JSON
 * string, with the signed-in session it belongs to.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map.Entry;

/**
 * Args of more than a few fields arrive wrapped as {"Param":"<json>"}; args() unwraps them.
 */
class Call {

	final Request request;
	final Store store;
	final String method;
	final String code;
	private final JsonObject baseParam;
	private final JsonObject args;
	private final boolean demo;

	private Call(Request request, Store store, String method, String code, JsonObject baseParam,
			JsonElement args, boolean demo) {
		this.request = request;
		this.store = store;
		this.method = method;
		this.code = code;
		this.baseParam = baseParam;
		this.args = unwrap(args);
		this.demo = demo;
	}

	/**
	 * A call of the demo server trusts the user and account set its BaseParam names.
	 */
	static Call of(Request request, Store store, boolean demo) {
		String apis = request.param("Apis");
		if (apis != null) {
			JsonObject object = new JsonParser().parse(apis).getAsJsonObject();
			return new Call(request, store, Store.str(object, "Method"), null, null, object.get("Args"), demo);
		}
		String param = request.param("param");
		JsonObject baseParam = param == null ? new JsonObject() : new JsonParser().parse(param).getAsJsonObject();
		return new Call(request, store, Store.str(baseParam, "MethodName"), Store.str(baseParam, "Servercode"),
				baseParam, baseParam.get("Param"), demo);
	}

	private static JsonObject unwrap(JsonElement args) {
		if (args == null || args.isJsonNull()) {
			return new JsonObject();
		}
		if (args.isJsonPrimitive()) {
			return unwrap(new JsonParser().parse(args.getAsString()));
		}
		JsonObject object = args.getAsJsonObject();
		JsonElement wrapped = object.get("Param");
		if (object.entrySet().size() == 1 && wrapped != null && wrapped.isJsonPrimitive()) {
			JsonElement inner = new JsonParser().parse(wrapped.getAsString());
			if (inner.isJsonObject()) {
				return inner.getAsJsonObject();
			}
		}
		return object;
	}

	JsonObject args() {
		return args;
	}

	/**
	 * A scalar argument by name ignoring case (maps keep their keys, entities arrive UpperCamelCase).
	 */
	String arg(String name) {
		for (Entry<String, JsonElement> entry : args.entrySet()) {
			if (entry.getKey().equalsIgnoreCase(name)) {
				JsonElement value = entry.getValue();
				return value.isJsonNull() ? null : value.getAsString();
			}
		}
		return null;
	}

	/**
	 * The token of "Authorization: token <t>", or of the old format's BaseParam.
	 */
	String token() {
		String authorization = request.header("Authorization");
		if (authorization != null && authorization.regionMatches(true, 0, "token ", 0, 6)) {
			return authorization.substring(6).trim();
		}
		return Store.str(baseParam, "Token");
	}

	/**
	 * The session of the call's token: an unknown token is error 002, a dropped one error 001,
	 * which carries the token for the app's forced re-login (Authorization.ReLogin).
	 */
	Store.Session session() throws StandInException {
		if (demo) {
			return new Store.Session(null, Store.str(baseParam, "UserName"), Store.str(baseParam, "AccountNum"));
		}
		String token = token();
		Store.Session session = store.session(token);
		if (session == null) {
			throw StandInException.http("002", "登录信息无效，请重新登录", "");
		}
		if (session.dropped) {
			throw StandInException.http("001", "您的账号已在其他地方登录，请重新登录", token);
		}
		return session;
	}

	/**
	 * {name: the entries of page PageIndex (from 1) of PageSize (0 or none: all), IsNextPage}.
	 */
	JsonObject page(JsonArray entries, String name) {
		String pageSize = arg("PageSize");
		String pageIndex = arg("PageIndex");
		int size = pageSize == null || pageSize.isEmpty() ? 0 : Integer.parseInt(pageSize);
		int index = pageIndex == null || pageIndex.isEmpty() ? 1 : Math.max(1, Integer.parseInt(pageIndex));
		int from = size > 0 ? (index - 1) * size : 0;
		int to = size > 0 ? Math.min(entries.size(), from + size) : entries.size();
		JsonArray page = new JsonArray();
		for (int i = from; i < to; i++) {
			page.add(entries.get(i));
		}
		JsonObject answer = new JsonObject();
		answer.add(name, page);
		answer.addProperty("IsNextPage", to < entries.size());
		return answer;
	}
}
