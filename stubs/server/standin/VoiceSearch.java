/*
 * Stands in for the voice search service (voicesearch.example commodity,
 * MiddleGoodsDynamicFragment): it turns recognised text into goods names.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Field text: {status, results, errmsg}, results being the names of the data's Inventories that contain the text.
 */
class VoiceSearch {

	static void register(Registry registry) {
		registry.page(Hosts.VOICE, "/commodity", VoiceSearch::commodity);
	}

	private static String commodity(Request request, Store store) {
		String text = String.valueOf(request.param("text"));
		JsonArray results = new JsonArray();
		JsonArray goods = store.data().getAsJsonArray("Inventories");
		if (goods != null) {
			for (JsonElement item : goods) {
				String name = Store.str(item.getAsJsonObject(), "Name");
				if (name != null && name.contains(text)) {
					results.add(new JsonPrimitive(name));
				}
			}
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("status", "OK");
		answer.add("results", results);
		answer.addProperty("errmsg", "");
		return answer.toString();
	}
}
