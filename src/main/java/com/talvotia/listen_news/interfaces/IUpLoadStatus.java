/*
 * Two outcomes: complete, with a status and an ancestor id, or fail, with a message and a status.
 */
package com.talvotia.listen_news.interfaces;

/** Outcome of a comment or post upload. */
public interface IUpLoadStatus {
	void complete(int status, String ancestorId);

	void fail(String failedMsg, int status);
}
