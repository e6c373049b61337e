/*
 * Keeps the todayRecomment reply as raw text for the caller to parse.
 */
package com.talvotia.listen_sdk.app.model;

public class TodayRecommentResult extends JsonResult {

	TodayRecommentResult(String reply) {
		super(reply);
	}
}
