/*
 * Stands in for the cloud sign-in service (auth.example) and its lookup of an organisation's T+
 * server (webapp.example), as LoginCloudActivity calls them. The sign-in knows the one user of the
 * data's Cloud section and lists that user's organisations. The T+ subscription check
 * (checkOrgListFromTplus) is a licence check: it always answers that no organisation has T+
 * enabled, and so the server lookup finds no T+ server for any organisation.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Passwords travel as the lower-case hex MD5 of the password; errors as {"errorCode"} (sign-in)
 * or {"error","error_description"} (code exchange).
 */
class CloudSignIn {

	static void register(Registry registry) {
		registry.page(Hosts.AUTH, "/internal_api/client_authentication_with_userInfo", CloudSignIn::signIn);
		registry.page(Hosts.AUTH, "/internal_api/codeForAccessTokenForClient", CloudSignIn::codeForAccessToken);
		registry.page(Hosts.AUTH, "/special_api/v1/org/checkOrgListFromTplus", (request, store) -> "{\"tplusOrgList\":[]}");
		registry.page(Hosts.WEBAPP, "/TPlus/api/v1/serverUrl", (request, store) -> "");
	}

	/**
	 * Fields auth_username and password: {user_id, access_token, orgListInfo: {orgList: [{orgId, orgFullName}]}}.
	 */
	private static String signIn(Request request, Store store) {
		JsonObject cloud = store.data().getAsJsonObject("Cloud");
		if (!Store.str(cloud, "UserName").equals(request.param("auth_username"))
				|| !Store.md5Hex(Store.str(cloud, "Password")).equals(request.param("password"))) {
			return "{\"errorCode\":\"20119\"}";
		}
		JsonObject orgListInfo = new JsonObject();
		orgListInfo.add("orgList", Store.copy(cloud.get("Orgs")));
		JsonObject answer = token(cloud);
		answer.add("orgListInfo", orgListInfo);
		return answer.toString();
	}

	/**
	 * Field auth_code (the code the app was launched with): {user_id, access_token}.
	 */
	private static String codeForAccessToken(Request request, Store store) {
		JsonObject cloud = store.data().getAsJsonObject("Cloud");
		if (!Store.str(cloud, "AuthCode").equals(request.param("auth_code"))) {
			return "{\"error\":\"invalid_grant\",\"error_description\":\"授权码无效\"}";
		}
		return token(cloud).toString();
	}

	private static JsonObject token(JsonObject cloud) {
		JsonObject answer = new JsonObject();
		answer.addProperty("user_id", Store.str(cloud, "UserId"));
		answer.addProperty("access_token", UUID.randomUUID().toString());
		return answer;
	}
}
