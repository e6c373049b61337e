/*
 * Stores the reply text unparsed and settles hasError once, in the constructor, by checking
 * whether the text parses to a JSON object.
 */
package com.talvotia.listen_sdk.app.model;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.talvotia.listen_sdk.frame.interfaces.ILogicObj;

/**
 * A reply that the caller parses itself: mJsonStr is the reply text. A reply that is not a JSON
 * object (empty, an error page) is an error, so callers fall back to their cache instead.
 */
public abstract class JsonResult implements ILogicObj {
	public String mJsonStr;
	private final boolean hasError;

	JsonResult(String reply) {
		mJsonStr = reply;
		// mJsonStr is kept even when hasError is true.
		hasError = !isJsonObject(reply);
	}

	@Override
	public boolean isHasError() {
		return hasError;
	}

	private static boolean isJsonObject(String reply) {
		try {
			// Valid JSON that is not an object, such as [1] or "ok", also returns false, just as
			// malformed text does.
			return JsonParser.parseString(reply).isJsonObject();
		} catch (JsonParseException e) {
			return false;
		}
	}
}
