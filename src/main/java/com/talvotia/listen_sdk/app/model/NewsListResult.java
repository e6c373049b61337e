/*
 * Keeps the newsList reply as raw text for the caller to parse.
 */
package com.talvotia.listen_sdk.app.model;

public class NewsListResult extends JsonResult {

	NewsListResult(String reply) {
		super(reply);
	}
}
