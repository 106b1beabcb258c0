package cn.welravia.wisdom.base.tools;

/**
 * 日期工具，同 {@link DateUtils}
 */
public class DateUtil extends DateUtils {
}
