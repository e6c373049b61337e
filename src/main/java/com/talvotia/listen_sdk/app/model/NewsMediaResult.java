/*
 * Keeps the newsMedia reply as raw text for the caller to parse.
 */
package com.talvotia.listen_sdk.app.model;

public class NewsMediaResult extends JsonResult {

	NewsMediaResult(String reply) {
		super(reply);
	}
}
