package cn.welravia.wisdom.base.tools;

/**
 * 日志，同 {@link Logger}
 */
public class LogUtil extends Logger {

	protected LogUtil() {
	}
}
