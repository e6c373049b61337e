/*
 * Gson-parses the special page reply into SpecialDetailsNews; the result counts as an error when
 * parsing gives null.
 */
package com.talvotia.listen_sdk.app.model;

import com.talvotia.listen_sdk.app.bean.SpecialDetailsNews;

public class SpecialDetailsResult extends DataResult<SpecialDetailsNews> {

	SpecialDetailsResult(String reply) {
		super(reply, SpecialDetailsNews.class);
	}
}
