/*
 * Keeps the newsMediaDM reply as raw text for the caller to parse.
 */
package com.talvotia.listen_sdk.app.model;

public class NewsMediaDMResult extends JsonResult {

	NewsMediaDMResult(String reply) {
		super(reply);
	}
}
