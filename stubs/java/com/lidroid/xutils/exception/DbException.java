/*
 * Stand-in for xUtils 2's com.lidroid.xutils.exception.DbException (no registry serves xUtils): a failed
 * read or write of stored download records.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
