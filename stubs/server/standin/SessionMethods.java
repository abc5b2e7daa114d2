/*
 * Stands in for the ERP server's connection test and sign-in service: Rest.ConnectTest (005),
 * SM.Login.GetAccounts (001), Authorization.GetToken (002), Authorization.ReLogin (006),
 * Authorization.Logout (003) and the cloud path's EAP.GZQ.CSP.GetTPlusToken.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Passwords travel as Base64(MD5(UTF-8 password)), as the app's LoginService.pwdEncoding makes them.
 */
class SessionMethods {

	static void register(Registry registry) {
		registry.method("005", "Rest.ConnectTest", call -> new JsonPrimitive("true"));
		registry.method("001", "SM.Login.GetAccounts", SessionMethods::getAccounts);
		registry.method("002", "Authorization.GetToken", SessionMethods::getToken);
		registry.method("006", "Authorization.ReLogin", SessionMethods::reLogin);
		registry.method("003", "Authorization.Logout", SessionMethods::logout);
		registry.method(null, "EAP.GZQ.CSP.GetTPlusToken", SessionMethods::getTPlusToken);
	}

	/**
	 * Args userName and pwd: the account sets the user may sign in to, [{AccountNum, AccountName}].
	 */
	private static JsonElement getAccounts(Call call) throws StandInException {
		JsonObject user = checkedUser(call.store, call.arg("userName"), call.arg("pwd"));
		JsonArray accounts = new JsonArray();
		for (JsonElement accountNum : user.getAsJsonArray("AccountNums")) {
			JsonObject accountSet = call.store.accountSet(accountNum.getAsString());
			if (accountSet != null) {
				JsonObject account = new JsonObject();
				account.addProperty("AccountNum", Store.str(accountSet, "AccountNum"));
				account.addProperty("AccountName", Store.str(accountSet, "AccountName"));
				accounts.add(account);
			}
		}
		return accounts;
	}

	/**
	 * Header "Authorization: basic Base64(user:pwdHash:accountNum:date:1)": the new token.
	 */
	private static JsonElement getToken(Call call) throws StandInException {
		String authorization = call.request.header("Authorization");
		String[] parts = new String[0];
		if (authorization != null && authorization.regionMatches(true, 0, "basic ", 0, 6)) {
			try {
				parts = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
						StandardCharsets.UTF_8).split(":");
			} catch (IllegalArgumentException e) {
				parts = new String[0];
			}
		}
		if (parts.length < 3) {
			throw StandInException.business("EXSM0001", "用户名或密码错误");
		}
		JsonObject user = checkedUser(call.store, parts[0], parts[1]);
		boolean allowed = false;
		for (JsonElement accountNum : user.getAsJsonArray("AccountNums")) {
			allowed |= accountNum.getAsString().equals(parts[2]);
		}
		if (!allowed || call.store.accountSet(parts[2]) == null) {
			throw StandInException.business("EXSM0002", "该用户无权登录此账套");
		}
		return new JsonPrimitive(call.store.openSession(parts[0], parts[2]).token);
	}

	/**
	 * Header "Authorization: token <t>" with a dropped token: that token is in use again.
	 */
	private static JsonElement reLogin(Call call) throws StandInException {
		Store.Session session = call.store.session(call.token());
		if (session == null) {
			throw StandInException.http("002", "登录信息无效，请重新登录", "");
		}
		call.store.resume(session);
		return new JsonPrimitive(session.token);
	}

	private static JsonElement logout(Call call) {
		call.store.closeSession(call.token());
		return new JsonPrimitive("true");
	}

	/**
	 * No organisation has T+ enabled (see CloudSignIn), so none gets a token.
	 */
	private static JsonElement getTPlusToken(Call call) throws StandInException {
		throw StandInException.cloud("10104");
	}

	private static JsonObject checkedUser(Store store, String userName, String pwdHash) throws StandInException {
		JsonObject user = store.user(userName);
		if (user == null || !pwdEncoding(Store.str(user, "Password")).equals(pwdHash)) {
			throw StandInException.business("EXSM0001", "用户名或密码错误");
		}
		return user;
	}

	private static String pwdEncoding(String pwd) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(pwd.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(hash);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
