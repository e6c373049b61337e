/*
 * Gson-parses the config reply into UrlConfigData; the result counts as an error when parsing
 * gives null.
 */
package com.talvotia.listen_sdk.app.model;

import com.talvotia.listen_sdk.app.bean.UrlConfigData;

public class UrlConfigResult extends DataResult<UrlConfigData> {

	UrlConfigResult(String reply) {
		super(reply, UrlConfigData.class);
	}
}
