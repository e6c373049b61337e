/*
 * Keeps the speciallist reply as raw text for the caller to parse.
 */
package com.talvotia.listen_sdk.app.model;

public class SpecialListResult extends JsonResult {

	SpecialListResult(String reply) {
		super(reply);
	}
}
