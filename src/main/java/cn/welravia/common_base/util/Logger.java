/*
 * Writes log lines under one fixed tag, prefixing each message with the class and method that
 * called the logger. Each public method compares the static logLevel with an android.util.Log
 * priority and only logs when logLevel is at most that priority, so the default of 3 drops verbose
 * output and passes debug and above.
 */
package cn.welravia.common_base.util;

import android.util.Log;

/**
 * @description：Logger
 */
public class Logger {

	public static final String LOG_TAG = "lorritor";
	// Log level
	// VERBOSE = 2;
	// DEBUG = 3;
	// INFO = 4;
	// WARN = 5;
	// ERROR = 6;
	protected static int logLevel = 3;

	private Logger() {
		// do nothing
	}

	/**
	 * Index 2 of the stack skips buildMessage and the public Logger method, giving their caller;
	 * calling buildMessage through any other path names the wrong frame.
	 */
	protected static String buildMessage(String message) {
		StackTraceElement caller = new Throwable().fillInStackTrace()
				.getStackTrace()[2];
		return caller.getClassName() + "." + caller.getMethodName()
				+ "(): " + message;
	}

	/**
	 * With logLevel 3 the check 3 <= 2 fails, so nothing is logged.
	 */
	public static void verbose(String message) {
		if (logLevel <= Log.VERBOSE) {
			String msg = buildMessage(message);
			Log.v(LOG_TAG, msg);
		}
	}

	public static void verbose(String message, Throwable e) {
		if (logLevel <= Log.VERBOSE) {
			String msg = buildMessage(message);
			Log.v(LOG_TAG, msg, e);
		}
	}

	public static void debug(String message) {
		if (logLevel <= Log.DEBUG) {
			String msg = buildMessage(message);
			Log.d(LOG_TAG, msg);
		}
	}

	public static void debug(String message, Throwable e) {
		if (logLevel <= Log.DEBUG) {
			String msg = buildMessage(message);
			Log.d(LOG_TAG, msg, e);
		}
	}

	public static void info(String message) {
		if (logLevel <= Log.INFO) {
			String msg = buildMessage(message);
			Log.i(LOG_TAG, msg);
		}
	}

	public static void info(String message, Throwable e) {
		if (logLevel <= Log.INFO) {
			String msg = buildMessage(message);
			Log.i(LOG_TAG, msg, e);
		}
	}

	public static void warn(String message) {
		if (logLevel <= Log.WARN) {
			String msg = buildMessage(message);
			Log.w(LOG_TAG, msg);
		}
	}

	public static void warn(String message, Throwable e) {
		if (logLevel <= Log.WARN) {
			String msg = buildMessage(message);
			Log.w(LOG_TAG, msg, e);
		}
	}

	/**
	 * Passes an empty message, so the line reads like "SomeClass.someMethod(): " followed by the
	 * throwable's trace.
	 */
	public static void warn(Throwable e) {
		if (logLevel <= Log.WARN) {
			String msg = buildMessage("");
			Log.w(LOG_TAG, msg, e);
		}
	}

	public static void error(String message) {
		if (logLevel <= Log.ERROR) {
			String msg = buildMessage(message);
			Log.e(LOG_TAG, msg);
		}
	}

	public static void error(String message, Throwable e) {
		if (logLevel <= Log.ERROR) {
			String msg = buildMessage(message);
			Log.e(LOG_TAG, msg, e);
		}
	}

}
