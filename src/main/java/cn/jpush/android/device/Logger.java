/*
 * Forwards messages to android.util.Log under one fixed tag taken from the decoded table, with the
 * caller's tag and a separator placed in front of each message. Every level method passes two
 * gates in order: the global PushService.logEnabled switch, then a level threshold read from
 * PushService.retryTimes. The long-named methods forward to the short ones and go through the same
 * gates. The methods without parameters have empty bodies, so calls such as Logger.rotate() from
 * other classes do nothing.
 */
package cn.jpush.android.device;

import android.util.Log;

import cn.jpush.android.service.PushService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public final class Logger {

	/**
	 * Entry 0 is the separator placed between tag and message, and entry 1 is the tag passed to
	 * Log.
	 */
	private final static String[] strings;

	private static final SimpleDateFormat dateFormat;

	private static boolean logEnabled = false;
	private static boolean traceEnabled = false;
	private static ArrayList<String> logBuffer;

	static {
		String[] encoded = new String[] { "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(encoded[index]);
		}
		strings = decoded;
		dateFormat = new SimpleDateFormat();
		logBuffer = new ArrayList<String>();
	}

	// XORs each character with a repeating five-value key
	private static String decode(String value) {
		// For example, the character at index 4 is XORed with key 119.
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 59;
				break;
			case 1:
				key = 83;
				break;
			case 2:
				key = 33;
				break;
			case 3:
				key = 66;
				break;
			default:
				key = 119;
				break;
			}
			chars[index] = (char) (key ^ chars[index]);
		}
		return new String(chars).intern();
	}

	public static void v(String tag, String msg) {
		if (!PushService.logEnabled) {
			return;
		}
		if (isLoggable(Log.VERBOSE)) {
			// The caller's tag becomes part of the text. For example, tag "Net" and msg "done"
			// give "Net", then the separator, then "done".
			msg = new StringBuilder().append(tag).append(strings[0]).append(msg)
					.toString();
			Log.v(strings[1], msg);
		}
	}

	public static void d(String tag, String msg) {
		if (!PushService.logEnabled) {
			return;
		}

		if (isLoggable(Log.DEBUG)) {
			msg = new StringBuilder().append(tag).append(strings[0]).append(msg)
				.toString();
			Log.d(strings[1], msg);
		}
	}

	public static void i(String tag, String msg) {
		if (!PushService.logEnabled) {
			return;
		}
		if (isLoggable(Log.INFO)) {
			msg = new StringBuilder().append(tag).append(strings[0]).append(msg)
					.toString();
			Log.i(strings[1], msg);
		}
	}

	public static void w(String tag, String msg) {
		if (!PushService.logEnabled) {
			return;
		}
		if (isLoggable(Log.WARN)) {
			msg = new StringBuilder().append(tag).append(strings[0]).append(msg)
					.toString();
			Log.w(strings[1], msg);
		}
	}

	public static void e(String tag, String msg) {
		if (!PushService.logEnabled) {
			return;
		}

		if (isLoggable(Log.ERROR)) {
			msg = new StringBuilder().append(tag).append(strings[0]).append(msg)
					.toString();
			Log.e(strings[1], msg);
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (!PushService.logEnabled) {
			return;
		}

		if (isLoggable(Log.WARN)) {
			msg = new StringBuilder().append(tag).append(strings[0]).append(msg)
					.toString();
			// Passing tr lets Log append the throwable's stack trace after the message.
			Log.w(strings[1], msg, tr);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (!PushService.logEnabled) {
			return;
		}

		if (isLoggable(Log.ERROR)) {
			msg = new StringBuilder().append(tag).append(strings[0]).append(msg)
					.toString();
			Log.e(strings[1], msg, tr);
		}
	}

	private static boolean isLoggable(int level) {

		// Compares Android level constants (VERBOSE 2 up to ERROR 6) with PushService.retryTimes.
		// For example, a threshold of 4 lets i, w and e through but drops v and d.
		return (level >= PushService.retryTimes);
	}

	public static void rotate() {
	}

	public static void clear() {
	}

	public static void upload() {
	}

	public static void archive() {
	}

	public static void cleanup() {
	}

	public static void release() {
	}

	public static void reset() {
	}

	public static void close() {
	}

	public static void flush() {
	}

	public static void verbose() {}
	public static void debug() {}
	public static void info() {}
	public static void warn() {}
	public static void error() {}
	public static void exception() {}
	public static void ioError() {}
	public static void logError() {}

	/**
	 * These wrappers change only the name and are subject to the same gates.
	 */
	public static void debug(String tag, String msg) { d(tag, msg); }
	public static void info(String tag, String msg) { i(tag, msg); }
	public static void warn(String tag, String msg) { w(tag, msg); }
	public static void error(String tag, String msg) { e(tag, msg); }

}
