/*
 * Checks a password for at least one ASCII digit, uppercase or lowercase letter, each by a
 * whole-string regex match; null or blank input returns false first.
 */
package cn.welravia.common_base.util;

/**
 * @description：密码合法性校验类
 */
public class PasswordValidator {

	/**
	 * Both .* ends are needed because matches() spans the whole string, so "ab1c" matches only
	 * with them.
	 */
	private static String DIGIT_REGEX = ".*[0-9].*";
	private static String UPPER_CASE_REGEX = ".*[A-Z].*";
	private static String LOWER_CASE_REGEX = ".*[a-z].*";

	/**
	 * 验证密码中包含数字
	 */
	public static Boolean containsDigit(String password) {
		if (StringUtils.isBlank(password)) {
			return false;
		}
		return password.matches(DIGIT_REGEX);
	}

	/**
	 * 验证密码中包含大写字母
	 */
	public static Boolean containsUpperCase(String password) {
		if (StringUtils.isBlank(password)) {
			return false;
		}
		return password.matches(UPPER_CASE_REGEX);
	}

	/**
	 * 验证密码中包含小写字母
	 */
	public static Boolean containsLowerCase(String password) {
		if (StringUtils.isBlank(password)) {
			return false;
		}
		return password.matches(LOWER_CASE_REGEX);
	}

}
