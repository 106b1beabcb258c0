package cn.welravia.wisdom.lorritor.utils;

import java.util.regex.Pattern;

/**
 * 表单输入校验：手机号、固定电话、服务号码、身份证号、数字、字母数字、邮箱、邮编、姓名。
 * 空值(null)一律视为不合法。
 */
public class ValidateUtil {

	/** 手机号码：1 开头的 11 位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 带区号的固定电话：0 开头的 3~4 位区号，可带“-”，号码 7~8 位 */
	private static final Pattern LANDLINE_AREA = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");
	/** 不带区号的固定电话：7~8 位，首位非 0 */
	private static final Pattern LANDLINE_LOCAL = Pattern.compile("^[1-9]\\d{6,7}$");
	/** 带分机号的固定电话 */
	private static final Pattern LANDLINE_EXT = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,6})$");
	/** 400/800 服务号码 */
	private static final Pattern SERVICE_400_800 = Pattern.compile("^[48]00-?\\d{3}-?\\d{4}$");
	/** 短号：如 110、12345、95555 */
	private static final Pattern SHORT_NUMBER = Pattern.compile("^\\d{3,6}$");
	private static final Pattern ID_CARD_15 = Pattern.compile("^[1-9]\\d{7}((0[1-9])|(1[0-2]))((0[1-9])|([12]\\d)|(3[01]))\\d{3}$");
	private static final Pattern ID_CARD_18 = Pattern.compile("^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(1[0-2]))((0[1-9])|([12]\\d)|(3[01]))\\d{3}[0-9Xx]$");
	private static final Pattern NUMERIC = Pattern.compile("^\\d+(\\.\\d+)?$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern ZIP_CODE = Pattern.compile("^\\d{6}$");
	private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z·•.\\s]+$");
	private static final Pattern INVALID_CHARS = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\]<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"]");

	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	private static boolean matches(Pattern pattern, String str) {
		return str != null && pattern.matcher(str.trim()).matches();
	}

	// ---------------- 手机号码 ----------------

	public static boolean isMobile(String str) {
		return matches(MOBILE, str);
	}

	public static boolean isMobileNumber(String str) {
		return isMobile(str);
	}

	public static boolean isMobilePhone(String str) {
		return isMobile(str);
	}

	public static boolean isMobileNo(String str) {
		return isMobile(str);
	}

	public static boolean isValidPhone(String str) {
		return isMobile(str);
	}

	// ---------------- 固定电话 ----------------

	/** 带区号的固定电话 */
	public static boolean isAreaTelephone(String str) {
		return matches(LANDLINE_AREA, str);
	}

	public static boolean isAreaPhone(String str) {
		return isAreaTelephone(str);
	}

	public static boolean isAreaTelephoneNumber(String str) {
		return isAreaTelephone(str);
	}

	public static boolean isAreaCodeNumber(String str) {
		return isAreaTelephone(str);
	}

	public static boolean isLandlineWithArea(String str) {
		return isAreaTelephone(str);
	}

	public static boolean isLandlineWithAreaCode(String str) {
		return isAreaTelephone(str);
	}

	public static boolean isPhoneWithAreaCode(String str) {
		return isAreaTelephone(str);
	}

	public static boolean isTelWithAreaCode(String str) {
		return isAreaTelephone(str);
	}

	public static boolean isTelephoneWithArea(String str) {
		return isAreaTelephone(str);
	}

	public static boolean isFixedLineWithAreaCode(String str) {
		return isAreaTelephone(str);
	}

	/** 不带区号的固定电话 */
	public static boolean isLandlineWithoutAreaCode(String str) {
		return matches(LANDLINE_LOCAL, str);
	}

	/** 小灵通：区号加 7~8 位号码 */
	public static boolean isPhsPhone(String str) {
		return isAreaTelephone(str);
	}

	/** 固定电话，带或不带区号 */
	public static boolean isLandline(String str) {
		return isAreaTelephone(str) || isLandlineWithoutAreaCode(str);
	}

	public static boolean isTelephone(String str) {
		return isLandline(str);
	}

	public static boolean isLandlineNumber(String str) {
		return isLandline(str);
	}

	public static boolean isLandlinePhone(String str) {
		return isLandline(str);
	}

	public static boolean isFixedPhone(String str) {
		return isLandline(str);
	}

	public static boolean isFixedPhoneNumber(String str) {
		return isLandline(str);
	}

	public static boolean isFixedLine(String str) {
		return isLandline(str);
	}

	public static boolean isFixedLineNumber(String str) {
		return isLandline(str);
	}

	/** 带分机号的固定电话，如 0591-87654321-123 */
	public static boolean isPhoneWithExtension(String str) {
		return matches(LANDLINE_EXT, str);
	}

	public static boolean isTelWithExtension(String str) {
		return isPhoneWithExtension(str);
	}

	// ---------------- 服务号码 ----------------

	public static boolean is400Phone(String str) {
		return str != null && str.trim().startsWith("400") && matches(SERVICE_400_800, str);
	}

	public static boolean is800Phone(String str) {
		return str != null && str.trim().startsWith("800") && matches(SERVICE_400_800, str);
	}

	/** 400/800 服务号码 */
	public static boolean isServiceNumber(String str) {
		return matches(SERVICE_400_800, str);
	}

	public static boolean isServicePhone(String str) {
		return isServiceNumber(str);
	}

	public static boolean isTollNumber(String str) {
		return isServiceNumber(str);
	}

	public static boolean isHotlineNumber(String str) {
		return isServiceNumber(str);
	}

	public static boolean isHotline(String str) {
		return isServiceNumber(str);
	}

	public static boolean isSpecialNumber(String str) {
		return isServiceNumber(str);
	}

	/** 短号，如 110、12345 */
	public static boolean isShortNumber(String str) {
		return matches(SHORT_NUMBER, str);
	}

	// ---------------- 手机或固话 ----------------

	/** 手机号码或固定电话 */
	public static boolean isPhoneNumber(String str) {
		return isMobile(str) || isLandline(str);
	}

	public static boolean isTelNumber(String str) {
		return isPhoneNumber(str);
	}

	public static boolean isTelephoneNumber(String str) {
		return isPhoneNumber(str);
	}

	public static boolean isTelNo(String str) {
		return isPhoneNumber(str);
	}

	public static boolean isContactNumber(String str) {
		return isPhoneNumber(str);
	}

	public static boolean isValidPhoneOrTel(String str) {
		return isPhoneNumber(str);
	}

	public static boolean isMobileAndFixedPhone(String str) {
		return isPhoneNumber(str);
	}

	// ---------------- 身份证 ----------------

	/** 18 位身份证号，含出生日期与末位校验码 */
	public static boolean isIdCard18(String str) {
		if (!matches(ID_CARD_18, str)) {
			return false;
		}
		String id = str.trim().toUpperCase();
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		return ID_CHECK_CODES[sum % 11] == id.charAt(17);
	}

	public static boolean isValidIdCard18(String str) {
		return isIdCard18(str);
	}

	/** 末位 x 小写亦可 */
	public static boolean isValidIdCardOtherFormat(String str) {
		return isIdCard18(str);
	}

	/** 15 位(一代)身份证号 */
	public static boolean isIdCard15(String str) {
		return matches(ID_CARD_15, str);
	}

	public static boolean isValidIdCard15(String str) {
		return isIdCard15(str);
	}

	public static boolean isOldIdCard(String str) {
		return isIdCard15(str);
	}

	public static boolean isOldIdCardNumber(String str) {
		return isIdCard15(str);
	}

	public static boolean isLegacyIdCardNumber(String str) {
		return isIdCard15(str);
	}

	/** 15 位或 18 位身份证号 */
	public static boolean isIdCard(String str) {
		return isIdCard18(str) || isIdCard15(str);
	}

	public static boolean isIdCardNumber(String str) {
		return isIdCard(str);
	}

	public static boolean isIdCardNo(String str) {
		return isIdCard(str);
	}

	public static boolean isValidIdCard(String str) {
		return isIdCard(str);
	}

	// ---------------- 数字、字母 ----------------

	/** 整数或小数 */
	public static boolean isNumeric(String str) {
		return matches(NUMERIC, str);
	}

	public static boolean isNumber(String str) {
		return isNumeric(str);
	}

	/** 纯数字，长度 1~maxLength */
	public static boolean isDigitsWithinLength(String str, int maxLength) {
		return str != null && str.matches("^\\d{1," + maxLength + "}$");
	}

	/** 数字(可带小数)，长度不超过 maxLength */
	public static boolean isNumberWithinLength(String str, int maxLength) {
		return isNumeric(str) && str.trim().length() <= maxLength;
	}

	/** 字母或数字，长度 1~maxLength */
	public static boolean isAlphanumericWithinLength(String str, int maxLength) {
		return str != null && str.matches("^[A-Za-z0-9]{1," + maxLength + "}$");
	}

	/** 字母或数字，长度恰为 length */
	public static boolean isAlphanumeric(String str, int length) {
		return str != null && str.matches("^[A-Za-z0-9]{" + length + "}$");
	}

	public static boolean isLettersOrDigits(String str, int length) {
		return isAlphanumeric(str, length);
	}

	/** 含特殊字符 */
	public static boolean containsInvalidChars(String str) {
		return str != null && INVALID_CHARS.matcher(str).find();
	}

	/** 不含特殊字符 */
	public static boolean isValidInput(String str) {
		return str != null && !containsInvalidChars(str);
	}

	// ---------------- 其它 ----------------

	public static boolean isEmail(String str) {
		return matches(EMAIL, str);
	}

	public static boolean isEmailAddress(String str) {
		return isEmail(str);
	}

	public static boolean isZipCode(String str) {
		return matches(ZIP_CODE, str);
	}

	/** 姓名：汉字或字母，不含数字 */
	public static boolean isName(String str) {
		return matches(NAME, str);
	}
}
