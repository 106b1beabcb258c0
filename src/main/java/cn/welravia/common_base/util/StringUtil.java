package cn.welravia.common_base.util;

/**
 * 字符串判断。
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
