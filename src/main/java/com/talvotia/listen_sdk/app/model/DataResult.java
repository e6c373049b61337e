/*
 * Subclasses pass the reply and their data class. The constructor parses once, and isHasError only
 * checks data for null.
 */
package com.talvotia.listen_sdk.app.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.talvotia.listen_sdk.frame.interfaces.ILogicObj;

/**
 * A reply parsed with Gson into data. A reply that doesn't parse leaves data null and is an
 * error.
 */
public abstract class DataResult<T> implements ILogicObj {
	public T data;

	DataResult(String reply, Class<T> dataClass) {
		try {
			// A valid but empty object such as {} yields an instance with null fields, so it
			// counts as no error.
			data = new Gson().fromJson(reply, dataClass);
		} catch (JsonParseException e) {
			data = null;
		}
	}

	@Override
	public boolean isHasError() {
		return data == null;
	}
}
