/*
 * Parses a reply into CoverData through DataResult; the package-private constructor leaves
 * creation to code in this package, such as LogicFactory.
 */
package com.talvotia.listen_sdk.app.model;

import com.talvotia.listen_sdk.app.bean.CoverData;

public class CoverResult extends DataResult<CoverData> {

	CoverResult(String reply) {
		super(reply, CoverData.class);
	}
}
