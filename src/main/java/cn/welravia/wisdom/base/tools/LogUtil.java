package cn.welravia.wisdom.base.tools;

/**
 * 日志，同 {@link Logger2}
 */
public class LogUtil extends Logger2 {

	protected LogUtil() {
	}
}
