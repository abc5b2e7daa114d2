/*
 * Part of the stand-in for the ERP server and the cloud sign-in service: its data, held in memory,
 * seeded from the *.json files beside this file, and the sign-in sessions (tokens) it has handed out.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.stream.Stream;

/**
 * The data is one JSON object whose sections hold entries keyed as the app's entities read them
 * (UpperCamelCase); a handler reads and changes it in place, so later reads show the change.
 */
public class Store {

	/**
	 * A token handed out by Authorization.GetToken. A newer sign-in of the same user to the same
	 * account set drops it; a call with a dropped token is answered with error 001.
	 */
	static class Session {
		final String token;
		final String userName;
		final String accountNum;
		boolean dropped;

		Session(String token, String userName, String accountNum) {
			this.token = token;
			this.userName = userName;
			this.accountNum = accountNum;
		}
	}

	private final JsonObject data;
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	private Store(JsonObject data) {
		this.data = data;
	}

	/**
	 * Reads the data files of the source tree (stubs/server/standin/*.json, one per area), each
	 * adding its sections; a list section that several files hold gets the entries of each. A date
	 * written as {"DaysAgo": n} (n days before today) or {"MonthsAgo": n} (the same day n months
	 * before) is kept as that day's yyyy-MM-dd. The files under stubs/server/standin/files are kept
	 * as uploaded, at "/<service>/<their path there>".
	 */
	static Store load() throws IOException {
		JsonObject data = new JsonObject();
		DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs/server/standin"), "*.json");
		try {
			for (Path file : files) {
				Reader reader = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8);
				try {
					JsonObject read = new JsonParser().parse(reader).getAsJsonObject();
					resolveDates(read);
					for (Entry<String, JsonElement> section : read.entrySet()) {
						JsonElement had = data.get(section.getKey());
						if (had != null && had.isJsonArray() && section.getValue().isJsonArray()) {
							had.getAsJsonArray().addAll(section.getValue().getAsJsonArray());
						} else {
							data.add(section.getKey(), section.getValue());
						}
					}
				} finally {
					reader.close();
				}
			}
		} finally {
			files.close();
		}
		Store store = new Store(data);
		Path root = Paths.get("stubs/server/standin/files");
		try (Stream<Path> seeded = Files.walk(root)) {
			for (Path file : (Iterable<Path>) seeded.filter(Files::isRegularFile)::iterator) {
				store.putFile("/" + store.serviceName() + "/" + root.relativize(file).toString().replace('\\', '/'),
						Files.readAllBytes(file));
			}
		}
		return store;
	}

	private static void resolveDates(JsonElement element) {
		if (element.isJsonArray()) {
			for (JsonElement entry : element.getAsJsonArray()) {
				resolveDates(entry);
			}
		} else if (element.isJsonObject()) {
			for (Entry<String, JsonElement> entry : new ArrayList<Entry<String, JsonElement>>(element.getAsJsonObject().entrySet())) {
				JsonElement value = entry.getValue();
				JsonObject date = value.isJsonObject() && value.getAsJsonObject().entrySet().size() == 1 ? value.getAsJsonObject() : null;
				if (date != null && date.has("DaysAgo")) {
					element.getAsJsonObject().addProperty(entry.getKey(), LocalDate.now().minusDays(date.get("DaysAgo").getAsLong()).toString());
				} else if (date != null && date.has("MonthsAgo")) {
					element.getAsJsonObject().addProperty(entry.getKey(), LocalDate.now().minusMonths(date.get("MonthsAgo").getAsLong()).toString());
				} else {
					resolveDates(value);
				}
			}
		}
	}

	/**
	 * The whole data object.
	 */
	public JsonObject data() {
		return data;
	}

	/**
	 * Keeps an uploaded file, served back at that path.
	 */
	void putFile(String path, byte[] content) {
		files.put(path, content);
	}

	/**
	 * The file kept at that path, or null.
	 */
	byte[] file(String path) {
		return files.get(path);
	}

	String serviceName() {
		return str(data, "ServiceName");
	}

	/**
	 * True for "/<service>/api/rest" and "/<service>/mb/common.do" (the names ignore case).
	 */
	boolean isServicePath(String path) {
		String base = "/" + serviceName();
		return path.equalsIgnoreCase(base + "/api/rest") || path.equalsIgnoreCase(base + "/mb/common.do");
	}

	/**
	 * The entry of an array section whose key has the value, or null.
	 */
	JsonObject find(String section, String key, String value) {
		JsonArray entries = data.getAsJsonArray(section);
		if (entries != null && value != null) {
			for (JsonElement entry : entries) {
				if (value.equals(str(entry.getAsJsonObject(), key))) {
					return entry.getAsJsonObject();
				}
			}
		}
		return null;
	}

	JsonObject user(String userName) {
		return find("Users", "UserName", userName);
	}

	JsonObject accountSet(String accountNum) {
		return find("AccountSets", "AccountNum", accountNum);
	}

	/**
	 * Hands out a new token and drops the user's other tokens for that account set.
	 */
	Session openSession(String userName, String accountNum) {
		Session session = new Session(UUID.randomUUID().toString(), userName, accountNum);
		sessions.put(session.token, session);
		resume(session);
		return session;
	}

	/**
	 * Makes the session the one in use again and drops the user's others for that account set.
	 */
	void resume(Session session) {
		for (Session other : sessions.values()) {
			if (other != session && other.userName.equals(session.userName)
					&& other.accountNum.equals(session.accountNum)) {
				other.dropped = true;
			}
		}
		session.dropped = false;
	}

	Session session(String token) {
		return token == null ? null : sessions.get(token);
	}

	void closeSession(String token) {
		if (token != null) {
			sessions.remove(token);
		}
	}

	/**
	 * The string value of a key, or null when absent or null.
	 */
	static String str(JsonObject object, String key) {
		JsonElement value = object == null ? null : object.get(key);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	/**
	 * The MD5 digest of the text's UTF-8 bytes as lower-case hex.
	 */
	static String md5Hex(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static JsonElement copy(JsonElement element) {
		return new JsonParser().parse(element.toString());
	}

	/**
	 * Copies the entries of from into into; objects on both sides are merged, other values replaced.
	 */
	static void merge(JsonObject into, JsonObject from) {
		for (Entry<String, JsonElement> entry : from.entrySet()) {
			JsonElement old = into.get(entry.getKey());
			if (old != null && old.isJsonObject() && entry.getValue().isJsonObject()) {
				merge(old.getAsJsonObject(), entry.getValue().getAsJsonObject());
			} else {
				into.add(entry.getKey(), copy(entry.getValue()));
			}
		}
	}
}
