/*
 * Gives both IUpLoadStatus methods empty bodies, so an anonymous subclass can override only
 * complete or only fail.
 */
package com.talvotia.listen_news.interfaces.impl;

import com.talvotia.listen_news.interfaces.IUpLoadStatus;

/** An IUpLoadStatus that does nothing; callers override what they need. */
public class SimpleUploadStatus implements IUpLoadStatus {

	@Override
	public void complete(int status, String ancestorId) {
	}

	@Override
	public void fail(String failedMsg, int status) {
	}
}
