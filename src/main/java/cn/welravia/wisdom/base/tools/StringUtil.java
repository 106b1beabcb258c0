/*
 * Groups static string helpers: emptiness and blank checks, null-to-text conversions, regex checks
 * for short alphanumeric codes, mobile numbers and email addresses, truncation, half-width and
 * full-width conversion, pinyin conversion of Chinese characters through pinyin4j, joining and
 * byte-size formatting. The methods share no state, and several are aliases that delegate to
 * another helper unchanged.
 */
package cn.welravia.wisdom.base.tools;

import android.text.TextUtils;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 
 * 字符串处理工具
 * 
 * 
 */
public class StringUtil {

    /**
     * 字符串是否为空的判断，<br/>
     * true：字符串为null或字符串长度为0<br/>
     * false：字符串不为null并且字符串长度不为0
     * 
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
        // Whitespace-only text is not empty here; isBlankOrNullString treats it as blank.
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }


    /**
     * 判断字符串是否为空或null
     * 
     * @param str 需要判断的字符串
     */
    public static boolean isBlankOrNullString(String str) {
        boolean flag = false;

        // Trims before comparing, so "   " and " null " both count as blank, as does the literal
        // text "null".
        if (str == null || "".equals(str.trim()) || "null".equals(str.trim())) {
            flag = true;
        }

        return flag;
    }
    
    /**
     * 当String为空时返回默认值
     *
     * @param str
     * @param defaultStr
     * @return
     */
    public static String defaultIfBlank(String str, String defaultStr) {
        // Unlike isBlankOrNullString, the literal "null" is kept, and a non-blank str is returned
        // untrimmed.
        return (str == null || "".equals(str.trim()))?defaultStr:str;
    }

    /**
     * 功能：这个函数是<b>只<b>用来匹配英文和数字<br>
     * 最多12位<br>
     * 
     * @param value 传入需要匹配的字符串，不能为null
     */
    public static boolean isAlphanumeric(final String value) {
        // The {0,12} range makes the empty string match, and matches() rejects anything over 12
        // characters; "abc123" is true and "abc-123" false.
        Pattern regex = Pattern.compile("[a-zA-Z0-9]{0,12}");
        Matcher matcher = regex.matcher(value);
        return matcher.matches();
    }

    /**
     * 功能 验证是否为电话号码
     *  传入需要匹配的 电话 号码不能为null
     * 
     */
    public static boolean isPhoneNumber(final String phonenum) {
        // Accepts 11 digits starting with 13x, 14x, 16x-19x, or 15x where x is not 4. matches()
        // requires the whole string to fit.
        Pattern regex = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
        Matcher matcher = regex.matcher(phonenum);
        return matcher.matches();

    }

    /**
     * 功能 验证是否为电子邮件
     *  传入需要匹配的 电子邮箱地址 不能为null
     * 
     */
    public static boolean isEmail(final String email) {
        Pattern regex =
                Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher matcher = regex.matcher(email);
        return matcher.matches();
    }

    /**
     * 功能 字符串截取
     * 
     */
    public static String truncate(String str, int length) {
        String newString = "";
        if (str != null) {
            // Trims before cutting, so length counts characters after trimming, e.g. ("  abcd", 2)
            // gives "ab"; a negative length reaches substring and throws.
            str = str.trim();
            if (str.length() > length)
                newString = str.substring(0, length);
            else
                newString = str;
        }
        return newString;
    }

    /**
     * 将null转为空
     * 
     */
    public static String nullToEmpty(String str) {
        // Only null and the exact text "null" become empty; " null" and whitespace pass through
        // unchanged.
        return (str == null || "null".equals(str)) ? "" : str;
    }

    /**
     * 将null转为“暂无”
     *
     */
    public static String nullToNoneText(String str) {
        // Empty text also maps to "暂无", unlike nullToEmpty; whitespace-only text does not.
        return (str == null || "null".equals(str)||"".equals(str)) ? "暂无" : str;
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a,b);
    }

    /**
     * Returns true if the string contains only digits.
     *
     * @param cs
     *            the string to be examined
     * @return true if cs contains only digits
     */
    public static boolean isDigitsOnly(CharSequence cs) {
        return TextUtils.isDigitsOnly(cs);
    }

    /**
     * HTML-encode the string.
     *
     * @param s
     *            the string to be encoded
     * @return the encoded string
     */
    public static String htmlEncode(String s) {
        return TextUtils.htmlEncode(s);
    }
    
    
    /**
     * 半角转全角
     * 
     * @param s
     * @return
     */
    public static String toFullWidth(String s) {
        if (isEmpty(s)) {
            return "";
        }

        char[] c = s.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Space (32) maps to the ideographic space 12288, and the other printable ASCII
            // 33..126 shift by 65248 into the full-width block, e.g. 'A' 65 becomes 65313.
            if (c[i] == 32) {
                c[i] = (char) 12288;
            } else if (c[i] < 127 && c[i] > 32) {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    /**
     * 全角转半角
     * 
     * @param src
     * @return
     */
    public static String toHalfWidth(String src) {
        // Reverses toFullWidth for 12288 and 65281..65374; unlike it, a null src throws.
        char    c[] = src.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * 将汉字转换为小写的汉语拼音
     * 
     * @param ch 待转换的汉字
     * @return 汉语拼音
     */
    public static String toPinyin(char ch) {
        // Lowercase, without tone marks and with ü written as v; for a character with several
        // readings only the first is returned, and a character with no pinyin gives null.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(ch, format);
            if (pinyin == null) {
                return null;
            }
            return pinyin[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将汉字转换为小写的汉语拼音
     * 
     * @param str 汉语
     * @param token true，加分隔符,false,不加分隔符
     * @return 汉语拼音
     */
    public static String toPinyinString(String str, boolean token){
        StringBuilder sb = new StringBuilder();
        // toPinyin is looked up twice per character, and a character with no pinyin is copied as
        // is. With token, a comma follows every character including the last, e.g. "中a" gives
        // "zhong,a,".
        if (token){
            for (int i = 0; i < str.length(); i++) {
                char ch = str.charAt(i);
                if (toPinyin(ch) == null) {
                    sb.append(ch);
                    sb.append(",");
                } else {
                    sb.append(toPinyin(ch));
                    sb.append(",");
                }
            }
        } else {
            for (int i = 0; i < str.length(); i++) {
                char ch = str.charAt(i);
                if (toPinyin(ch) == null) {
                    sb.append(ch);
                } else {
                    sb.append(toPinyin(ch));
                }
            }
        }

        return sb.toString();
    }
    
    /**
     * 将字符串转换为大写的拼音
     * 
     * @param src
     * @return
     */
    public static String toUpperPinyin(String src) {
        char[] t1 = null;
        t1 = src.toCharArray();
        String[] t2 = new String[t1.length];
        HanyuPinyinOutputFormat t3 = new HanyuPinyinOutputFormat();
        t3.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        t3.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        String t4 = "";
        // Characters above 128 are replaced by the first letter of their first reading; those with
        // no reading, and all ASCII, are copied as is, and a lookup that throws appends nothing.
        // Example: "中a1" gives "Za1".
        for (int i = 0; i < t1.length; i++) {
            // 判断是否为汉字字符
            if (t1[i] > 128) {
                try {
                    t2 = PinyinHelper.toHanyuPinyinStringArray(t1[i], t3);
                    t4 += t2 != null ? t2[0].charAt(0) : t1[i];
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                t4 += t1[i];
            }
        }
        return t4;
    }


    /**
     * 用分隔符连接字符串，如 ("a", "b", "c"), "," -- "a,b,c"
     * 
     * @param strList
     * @return
     */
    public static String join(Collection<String> strList,String split) {
        // strList must not be null; an empty collection returns "" before the separator logic
        // runs.
        if (strList.size() == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        for (String str : strList) {
            sb.append(str);
            sb.append(split);
        }
        // A separator follows every element and the last one is cut off by its length, e.g.
        // ["a","b"] with "," builds "a,b," and returns "a,b". Null elements appear as "null".
        if (sb.length() > 0) {
            sb.delete((sb.length() - split.length()) , sb.length());
        }
        return sb.toString();
    }


    /**
     * 字节数转为相应的KB、MB、GB
     *
     * @param size long转换的字节数
     * @return 转换后保留2位小数的KB MB GB  String类型
     */
    public static String formatFileSize(long size) {
        String fileSizeString = null;
        // Decimals are truncated, not rounded: the "000" padding ensures two digits exist after
        // the dot, e.g. 1536 bytes gives 1.5, padded to "1.5000" and cut to "1.50KB".
        if(size >= 1024 * 1024 * 1024) {
            float temp = ((float) size / (1024 * 1024 * 1024));
            String tempString = String.valueOf(temp);
            //截取小数点后2位
            int index1 = tempString.indexOf(".");
            String tempString1 = (tempString + "000").substring(0, index1 + 3);
            fileSizeString = tempString1 + "" + "GB";

        }else if(size >= 1024 * 1024) {
            float temp = ((float) size / (1024 * 1024));
            String tempString = String.valueOf(temp);
            //截取小数点后2位
            int index1 = tempString.indexOf(".");
            String tempString1 = (tempString + "000").substring(0, index1 + 3);
            fileSizeString = tempString1 + "" + "MB";

        }else if(size >= 1024) {
            float temp = ((float) size / 1024);
            String tempString = String.valueOf(temp);
            //截取小数点后2位
            int index1 = tempString.indexOf(".");
            String tempString1 = (tempString + "000").substring(0, index1 + 3);
            fileSizeString = tempString1 + "" + "KB";

        }else if(size < 1024) {
            // Reached for anything under 1024 bytes, including negative sizes, which print as e.g.
            // "-5B".
            fileSizeString = Long.toString(size) + "B";
        }

        return fileSizeString;

    }

    /**
     * 将字符串null转为空字符串
     *
     * @param str
     * @return
     */
    public static String nullLiteralToEmpty(String str) {
        // Only the exact text "null" changes; a null reference is returned as null.
        return "null".equals(str) ? "" : str;
    }


    /** 同 nullToEmpty */
    public static String clean(String str) {
        return nullToEmpty(str);
    }

    /** 同 nullLiteralToEmpty：文字 "null" 转为空串，null 仍为 null */
    public static String toSafeString(String str) {
        return nullLiteralToEmpty(str);
    }

    /** 同 isBlankOrNullString */
    public static boolean isBlank(String str) {
        return isBlankOrNullString(str);
    }
}
