package cn.welravia.wisdom.base.tools;

import android.util.Log;

/**
 * 日志
 */
public class Logger {

	/**
	 * Messages at this level or above are written. The default DEBUG drops verbose calls, and
	 * raising it to WARN would also drop debug and info.
	 */
	protected static int level = Log.DEBUG;

	/**
	 * TAG to be used for all logging operations, this helps to easily filter
	 * logging output by allowing the "tag" filter to be set to the value of
	 * LOG_TAG
	 */
	public static final String LOG_TAG = "lorritor";

	/**
	 * Prevent clients from instantiating this class.
	 */
	protected Logger() {
	}

	/**
	 * Logs verbose message
	 * 
	 * @param message
	 */
	public static void verbose(String message) {
		if (level <= Log.VERBOSE)
			Log.v(LOG_TAG, formatMessage(message));
	}

	/**
	 * Logs verbose message and exception
	 * 
	 * @param message
	 * @param throwable
	 */
	public static void verbose(String message, Throwable throwable) {
		if (level <= Log.VERBOSE)
			Log.v(LOG_TAG, formatMessage(message), throwable);
	}

	/**
	 * Logs debug message
	 * 
	 * @param message
	 */
	public static void debug(String message) {
		if (level <= Log.DEBUG)
			Log.d(LOG_TAG, formatMessage(message));
	}

	/**
	 * Logs debug message and exception
	 * 
	 * @param message
	 * @param throwable
	 */
	public static void debug(String message, Throwable throwable) {
		if (level <= Log.DEBUG)
			Log.d(LOG_TAG, formatMessage(message), throwable);
	}

	/**
	 * Logs info message
	 * 
	 * @param message
	 */
	public static void info(String message) {
		if (level <= Log.INFO)
			Log.i(LOG_TAG, formatMessage(message));
	}

	/**
	 * Logs info message and exception
	 * 
	 * @param message
	 * @param throwable
	 */
	public static void info(String message, Throwable throwable) {
		if (level <= Log.INFO)
			Log.i(LOG_TAG, formatMessage(message), throwable);
	}

	/**
	 * Logs warn message
	 * 
	 * @param message
	 */
	public static void warn(String message) {
		if (level <= Log.WARN)
			Log.w(LOG_TAG, formatMessage(message));
	}

	/**
	 * Logs warn message and exception
	 * 
	 * @param message
	 * @param throwable
	 */
	public static void warn(String message, Throwable throwable) {
		if (level <= Log.WARN)
			Log.w(LOG_TAG, formatMessage(message), throwable);
	}

	/**
	 * Logs exception
	 * 
	 * @param throwable
	 */
	public static void warn(Throwable throwable) {
		// An empty message still gets the caller prefix.
		if (level <= Log.WARN)
			Log.w(LOG_TAG, formatMessage(""), throwable);
	}

	/**
	 * Logs error message
	 * 
	 * @param message
	 */
	public static void error(String message) {
		if (level <= Log.ERROR)
			Log.e(LOG_TAG, formatMessage(message));
	}

	/**
	 * Logs error message and exception
	 * 
	 * @param message
	 * @param throwable
	 */
	public static void error(String message, Throwable throwable) {
		if (level <= Log.ERROR)
			Log.e(LOG_TAG, formatMessage(message), throwable);
	}

	/**
	 * Logs error message
	 * 
	 * @param message
	 */
	public static void e(String message) {
		if (level <= Log.ERROR)
			Log.e(LOG_TAG, formatMessage(message));
	}

	/**
	 * Formats the caller's provided message and prepends the calling class
	 * and method name.
	 */
	protected static String formatMessage(String message) {
		// Index 2 of the trace is the caller: [0] is formatMessage and [1] is the Logger method.
		// Adding another wrapper in between would shift this by one and report the wrapper
		// instead.
		Throwable throwable = new Throwable();
		throwable.fillInStackTrace();
		StackTraceElement[] stackTraces = throwable.getStackTrace();
		StackTraceElement caller = stackTraces[2];
		String callingClass = caller.getClassName();
		String callingMethod = caller.getMethodName();
		return callingClass + "." + callingMethod + "(): " + message;
	}

}
