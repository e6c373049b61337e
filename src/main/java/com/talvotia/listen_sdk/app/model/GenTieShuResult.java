/*
 * Keeps the genTieShu reply as raw text; JsonResult flags any reply that is not a JSON object.
 */
package com.talvotia.listen_sdk.app.model;

public class GenTieShuResult extends JsonResult {

	GenTieShuResult(String reply) {
		super(reply);
	}
}
