/*
 * A single callback with no arguments and no result, run once the user agrees.
 */
package com.talvotia.listen_news.interfaces;

/** Runs what a confirmation dialog was asked for once the user agrees. */
public interface DialogCallback {
	void submit();
}
