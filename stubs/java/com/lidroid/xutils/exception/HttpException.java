/*
 * Stand-in for xUtils 2's com.lidroid.xutils.exception.HttpException (no registry serves xUtils): why a
 * download through HttpUtils failed, an HTTP error status or an I/O error.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	/**
	 * The status code lives only in this message here, whereas xUtils' HttpException also carries
	 * it as an exception code.
	 */
	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
