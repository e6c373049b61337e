/*
 * Splits loading into registration and requests. Listeners added once with addLogicListener
 * receive the outcome of every later getDatas call, whatever its type.
 */
package com.talvotia.listen_sdk.frame.interfaces;

import com.talvotia.listen_sdk.app.model.LogicFactory.LogicType;

/**
 * Loads the server data of one LogicType and reports it to the listeners that were added.
 */
public interface IApplication {

	void addLogicListener(IApplicationListener listener);

	/**
	 * Fetches url off the main thread. Each listener then gets, on the main thread,
	 * onApplicationLoaded with the result object of the type, or onApplicationError when no
	 * reply could be read.
	 */
	void getDatas(String url, LogicType type);
}
