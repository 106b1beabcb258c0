package cn.welravia.wisdom.base.tools;

/**
 * 日志，同 {@link Logger2}
 */
public class Logger extends Logger2 {

	protected Logger() {
	}
}
