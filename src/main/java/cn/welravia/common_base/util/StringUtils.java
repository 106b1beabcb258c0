/*
 * String checks and conversions: null-tolerant wrappers over TextUtils, regex validators, width
 * conversion, joining and file size formatting. Several helpers treat the literal text "null" like
 * a missing value, but each uses a slightly different rule, so check the exact rule before
 * swapping one helper for another.
 */
package cn.welravia.common_base.util;

import android.text.TextUtils;

import java.util.Collection;
import java.util.regex.Pattern;

public class StringUtils {

    public static boolean isEmpty(String src){
        return TextUtils.isEmpty(src);
    }

    public static boolean isNotEmpty(String src){
        return !TextUtils.isEmpty(src);
    }

    public static boolean isBlank(String src){
        // Trims before comparing, so null, "", "   " and " null " are all blank.
        return src == null || "".equals(src.trim()) || "null".equals(src.trim());
    }
    
    public static String defaultIfBlank(String src, String defaultStr) {
    	// Unlike isBlank, the text "null" is not blank here, and a non-blank src is returned
    	// untrimmed.
    	return (src == null || "".equals(src.trim())) ? defaultStr : src;
    }
    
    /**
     * 字符串中只能是字母和数字，长度只能是在12位以内
     */
    public static boolean isAlphanumeric(String str){
        // The {0,12} count also accepts the empty string.
        String rex = "[a-zA-Z0-9]{0,12}";
        return Pattern.compile(rex).matcher(str).matches();
    }

    public static boolean isMobileNumber(String str){
        // Accepts 11 digits: 13, 14 or 16 to 19 followed by any digit, or 15 followed by any digit
        // except 4, then eight more digits; 15412345678 is rejected.
        String rex = "^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$";
        return Pattern.compile(rex).matcher(str).matches();
    }
    

    public static boolean isEmail(String str){
        String rex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        return Pattern.compile(rex).matcher(str).matches();
    }

    public static String truncate(String src, int maxLen){
        // Both the length check and the cut use the trimmed text, e.g. "  abcdef " with maxLen 3
        // gives "abc"; null gives "".
        return src != null ? src.trim().length() > maxLen ? src.trim().substring(0, maxLen): src.trim() : "";
    }


    public static String nullToEmpty(String src){
        return src == null ? "" : "null".equals(src) ? "" : src;
    }

    public static String nullToDefaultText(String src){
        // null, "null" and "" all map to the placeholder text; whitespace-only input is returned
        // unchanged.
        return src == null ? "暂无" : "null".equals(src)?"暂无":"".equals(src)?"暂无":src;
    }

    public static boolean equals2(CharSequence a, CharSequence b){
        return TextUtils.equals(a,b);
    }


    public static boolean isDigitsOnly(CharSequence str){
        return TextUtils.isDigitsOnly(str);
    }


    public static String htmlEncode(String source){
        return TextUtils.htmlEncode(source);
    }

    /**
     * 半角转为全角字符
     */
    public static String toFullWidth(String input) {
        if(isEmpty(input)) {
            return "";
        }
        char c[] = input.toCharArray();
        // Space becomes the ideographic space U+3000, and printable ASCII from '!' to '~' is
        // shifted by 65248 (0xFEE0), e.g. 'A' (65) becomes 65313, U+FF21. Control characters and
        // DEL stay as they are.
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] < '\177' && c[i] > ' ') {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }



    /**
     * 全角转半角
     */
    public static String toHalfWidth(String input) {

        char c[] = input.toCharArray();

        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);

    }

    public static String join(Collection<String> col,String separator){
        if(col.size() == 0){
            return "";
        }
        StringBuilder joinStr = new StringBuilder();
        for(String str : col){
            joinStr.append(str).append(separator);
        }
        if(joinStr.length() > 0){
            // 去掉末尾的分隔符
            joinStr.delete(joinStr.length() - String.valueOf(separator).length(), joinStr.length());
        }
        return joinStr.toString();
    }

    public static String formatFileSize(long fileS) {// 转换文件大小
        String fileSizeString = "";
        if (fileS >= 1024 * 1024 * 1024) {
            float size = (float) fileS / (1024 * 1024 * 1024);
            int dot = String.valueOf(size).indexOf(".");
            // Appending "000" guarantees two digits after the dot, so the value is truncated, not
            // rounded, to two places: 1536 bytes gives 1.5, then "1.5000", cut at index 4 to
            // "1.50KB".
            fileSizeString = (size+"000").substring(0, dot + 3) + "GB";
        } else if (fileS >= 1024 * 1024) {
            float size = (float) fileS / (1024 * 1024);
            int dot = String.valueOf(size).indexOf(".");
            fileSizeString = (size+"000").substring(0, dot + 3) + "MB";
        } else if (fileS >= 1024) {
            float size = (float) fileS / 1024;
            int dot = String.valueOf(size).indexOf(".");
            fileSizeString = (size+"000").substring(0, dot + 3) + "KB";
        } else if (fileS < 1024) {
            // Negative sizes also land here, e.g. -5 gives "-5B".
            fileSizeString = Long.toString(fileS) + "B";
        }
        return fileSizeString;
    }

    /**
     * 去除取小数向下取整时最后一位的".0"
     *
     * @param str 12321.0
     * @return str 12321
     */
    public static String stripTrailingZero(String str){

        if(str != null && !"".equals(str)){
            if(str.endsWith(".0")){
                str = str.replace(".0", "");
            }
            return str;
        }else{
            return "";
        }
    }

    /**
     * 检查字符串是否为空
     * 有时候，客户端构造显示数据对象时，如果值为空，
     * 并未将值赋为空，而是赋为"null"
     * 所以显示时，需要转成空
     */
    public static String literalNullToEmpty(String str) {
        // null is returned as null, unlike nullToEmpty.
        return "null".equals(str) ? "" : str;
    }

    /**
     * 检查字符串是否为空
     * 有时候，客户端构造显示数据对象时，如果值为空，
     * 并未将值赋为空，而是赋为"null"
     * 所以显示时，需要转成空
     */
    public static boolean isNullOrEmpty(String str) {
        // No trimming, so " " and " null" count as non-empty.
        return str == null || "null".equals(str) || "".equals(str);
    }
}
