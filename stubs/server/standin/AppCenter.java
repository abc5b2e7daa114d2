/*
 * Stands in for the vendor's app center: the update check (mobile.vendor.example showAppMsg.action,
 * AutoUpdateService) and the feedback form (mobile.example saveComment.action, SuggestActivity).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The update check answers the data's AppCenter section; feedback is kept in the section Comments.
 */
class AppCenter {

	static void register(Registry registry) {
		registry.page(Hosts.APP_CENTER, "/showAppMsg.action", (request, store) -> store.data().get("AppCenter").toString());
		registry.page(Hosts.FEEDBACK, "/saveComment.action", AppCenter::saveComment);
	}

	/**
	 * Fields nickName, content, appLevel, appVersionName: {"Return":{"msg"}}.
	 */
	private static String saveComment(Request request, Store store) {
		JsonArray comments = store.data().getAsJsonArray("Comments");
		if (comments == null) {
			comments = new JsonArray();
			store.data().add("Comments", comments);
		}
		JsonObject comment = new JsonObject();
		for (String field : new String[] {"nickName", "content", "appLevel", "appVersionName"}) {
			comment.addProperty(field, request.param(field));
		}
		comments.add(comment);
		return "{\"Return\":{\"msg\":\"提交成功，感谢您的反馈！\"}}";
	}
}
