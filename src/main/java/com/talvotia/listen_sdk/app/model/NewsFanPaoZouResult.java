/*
 * Keeps the newsFanPaoZou reply as raw text for the caller to parse.
 */
package com.talvotia.listen_sdk.app.model;

public class NewsFanPaoZouResult extends JsonResult {

	NewsFanPaoZouResult(String reply) {
		super(reply);
	}
}
