package com.talvotia.listen_sdk.frame.interfaces;

/**
 * A result handed to IApplicationListener.onApplicationLoaded.
 */
public interface ILogicObj {

	/** True when the reply could not be read as the data of its type. */
	boolean isHasError();
}
