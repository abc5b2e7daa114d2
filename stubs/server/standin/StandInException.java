/*
 * Part of the stand-in for the ERP server: the three error answers the app's code reads.
 */
package standin;

import com.google.gson.JsonObject;

/**
 * A business error travels in the envelope {"Success":false,"Error":{"ErrorCode","ErrorMsg"}};
 * an HTTP error is a status 500 with {"Error":{"Message","Code","Data"}}; a cloud-channel error
 * is {"code":..}.
 */
class StandInException extends Exception {

	private final int status;
	private final String body;

	private StandInException(String message, int status, String body) {
		super(message);
		this.status = status;
		this.body = body;
	}

	static StandInException business(String code, String message) {
		JsonObject error = new JsonObject();
		error.addProperty("ErrorCode", code);
		error.addProperty("ErrorMsg", message);
		JsonObject envelope = new JsonObject();
		envelope.addProperty("Success", false);
		envelope.add("Error", error);
		return new StandInException(message, 200, envelope.toString());
	}

	static StandInException http(String code, String message, String data) {
		JsonObject error = new JsonObject();
		error.addProperty("Message", message);
		error.addProperty("Code", code);
		error.addProperty("Data", data);
		JsonObject body = new JsonObject();
		body.add("Error", error);
		return new StandInException(message, 500, body.toString());
	}

	static StandInException cloud(String code) {
		JsonObject body = new JsonObject();
		body.addProperty("code", code);
		return new StandInException(code, 200, body.toString());
	}

	int status() {
		return status;
	}

	String body() {
		return body;
	}
}
