/*
 * Helpers for showing numbers as plain text: parsing a negative-exponent scientific string,
 * formatting a double to at most three decimals without grouping commas, and trimming leading or
 * trailing zeros.
 */
package cn.welravia.wisdom.base.tools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberUtils {
    // 将负指数科学计数法形式的字符串转换为double
    public static double parseScientific(String sci) {
        // The input must contain "E-". For "1.5E-3" the parts are 1.5 and 3, giving 1.5 × 10^-3 =
        // 0.0015. Without "E-" there is no second part, and indexing it fails.
        String[] sciArr = sci.split("E-");
        return Double.parseDouble(sciArr[0])
                * Math.pow(10, -Double.parseDouble(sciArr[1]));
    }

    public static String formatNumber(double d) {
        DecimalFormat format = new DecimalFormat("#,##0.###", DecimalFormatSymbols.getInstance(Locale.US));
        String sDouble = String.valueOf(d);
        double dd = Double.parseDouble(sDouble);
        String dStr = format.format(dd);
        // The pattern inserts grouping commas, which are split out and rejoined here, so
        // 12345.6789 becomes "12,345.679" and then "12345.679".
        String strNums[] = dStr.split(",");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < strNums.length; i++) {
            sb.append(strNums[i]);
        }
        return sb.toString();
    }

    /**
     * 输入框中的数字文本按 formatNumber(double) 格式化；空白文本得到空串
     */
    public static String formatNumber(String str) {
        if (str == null || str.trim().length() == 0) {
            return "";
        }
        return formatNumber(Double.parseDouble(str.trim()));
    }

    /**
     * 去除数字末尾的0,和末尾的小数点
     * 
     * @param str
     *            String
     * @return String
     */
    public static String trimTrailingZeros(String str) {
        // Only text with a dot after its first character is changed, so "12.500" gives "12.5",
        // "3.000" gives "3", and "1200" stays as it is.
        if (str.indexOf(".") > 0) {
            str = str.replaceAll("0+?$", "");// 去掉后面无用的零
            str = str.replaceAll("[.]$", "");// 如小数点后面全是零则去掉小数点
        }
        return str;
    }

    /**
     * 去除数字开头的0
     * 
     * @param str
     *            String
     * @return String
     */
    public static String trimLeadingZeros(String str) {
        str = str.replaceAll("^(0+)", ""); // 去掉开头无用的0
        return str;
    }
}
