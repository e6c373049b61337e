package com.talvotia.listen_sdk.frame.interfaces;

import com.talvotia.listen_sdk.app.model.LogicFactory.LogicType;

/**
 * Called on the main thread by IApplication.getDatas.
 */
public interface IApplicationListener {

	/**
	 * A reply came. obj is the result class of the type (e.g. NewsListResult for newsList);
	 * isHasError() tells whether the reply was usable.
	 */
	void onApplicationLoaded(ILogicObj obj, LogicType type);

	/** The request failed: no connection, a bad URL or an HTTP error status. */
	void onApplicationError(LogicType type);
}
