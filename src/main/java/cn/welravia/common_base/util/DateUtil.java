/*
 * Provides static helpers that format, parse, compare and measure dates and times, and that turn
 * durations and weekdays into readable text. Most methods build a new SimpleDateFormat on each
 * call from a pattern string, often one of the constants below, and work in the device's default
 * time zone and locale. Several helpers are built from others: the parsing helpers feed the
 * comparison and day-count methods, and formatDate backs formatCalendar and isDateBefore. Failure
 * handling differs by method: some throw, and others return false, -1, zero, null or an empty
 * string.
 */
package cn.welravia.common_base.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * @ClassName: DateUtil
 * @Description: 日期时间工具类
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {


    /**
     * 年格式
     */
    public static final String YEAR_FORMAT = "yyyy";
    /**
     * 年月格式
     */
    public static final String YEAR_MONTH_FORMAT = "yyyy-MM";
    /**
     * 日期格式
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * 时间格式(精确到分)
     */
    public static final String MINUTE_FORMAT = "yyyy-MM-dd HH:mm";
    /**
     * 时间格式(时和分)
     */
    public static final String TIME_HM_FORMAT = "HH:mm";
    /**
     * 时间格式(时分秒)
     */
    public static final String TIME_FORMAT = "HH:mm:ss";
    /**
     * 时间格式(精确到秒)
     */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * 简化的日期显示格式
     */
    public static final String MONTH_DAY_FORMAT = "MM/dd";

    /**
     * 星期
     */
    public static final String[] WEEK_DAY_NAMES = {"星期日", "星期一",
            "星期二", "星期三", "星期四", "星期五", "星期六"};


    /**
     * 获取系统当前时间
     *
     * @param format
     * @return String
     */
    public static String formatNow(String format) {

        // Each call builds its own formatter, so no formatter state is shared between calls. An
        // invalid pattern makes the SimpleDateFormat constructor throw IllegalArgumentException.
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);

        return dateFormat.format(date);
    }

    /**
     * 获取今天的日期
     *
     * @return yyyy-MM-dd格式的日期
     */
    public static String getToday() {
        return formatNow(DATE_FORMAT);
    }

    /**
     * 获取昨天的日期
     *
     * @return 指定格式的日期
     */
    public static String getYesterday(String format) {
        // Steps back exactly 86,400,000 ms (1000 * 60 * 60 * 24, computed as a long) from the
        // current instant, then formats the result with the caller's pattern.
        Date date = new Date(new Date().getTime() - (long) 1000 * 60 * 60 * 24);
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    /**
     * @param calendar
     * @param partten
     * @return String
     * @Title: formatCalendar
     * @Description: 时间转字符串格式
     */
    public static String formatCalendar(Calendar calendar, String partten) {

        // Both arguments are required. A null fails at once with a NullPointerException, and no
        // default is substituted.
        if (calendar == null || partten == null) {
            throw new NullPointerException("The arguments are null !");
        }
        Date date = calendar.getTime();

        return formatDate(date, partten);
    }

    /**
     * @param date
     * @param partten
     * @return String
     * @Title: formatDate
     * @Description: 时间转字符串格式
     */
    public static String formatDate(Date date, String partten) {

        // A null date or pattern raises the same NullPointerException message as formatCalendar.
        if (date == null || "".equals(date) || partten == null) {
            throw new NullPointerException("The arguments are null !");
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(partten);

        return dateFormat.format(date);
    }

    /**
     * @param sDate
     * @param partten
     * @return Calendar
     * @Title: parseCalendar
     * @Description: 字符串时间转Calendar
     */
    public static Calendar parseCalendar(String sDate, String partten) throws ParseException {

        // ParseException is passed on to the caller. The parsed instant is read in the default
        // time zone.
        SimpleDateFormat df = new SimpleDateFormat(partten);
        Date date = df.parse(sDate);
        // The result is a GregorianCalendar in the default zone, set to the parsed instant.
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);

        return calendar;
    }


    /**
     * @param sDate1
     * @param partten1
     * @param sDate2
     * @param partten2
     * @return boolean
     * @Title: isTimeBefore
     * @Description: 判断时间1是否早于时间2
     */
    public static boolean isTimeBefore(String sDate1, String partten1, String sDate2, String partten2) {

        try {
            // Each string is parsed with its own pattern, so the two inputs may be written in
            // different formats.
            Calendar dateTime1 = parseCalendar(sDate1, partten1);
            Calendar dateTime2 = parseCalendar(sDate2, partten2);
            return dateTime1.getTime().before(dateTime2.getTime());
        } catch (ParseException e) {
            // A string that cannot be parsed yields false. So false means either "not earlier" or
            // "unparsable".
            return false;
        }
    }

    public static boolean isDateBefore(Date date, Date date1) {
        try {
            // Both dates pass through text at second precision before they are compared, which
            // drops milliseconds. For example, 10:00:00.100 and 10:00:00.900 become the same
            // second and give false.
            return isTimeBefore(formatDate(date, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss",
                    formatDate(date1, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            // A null date makes formatDate throw. That exception is caught here and reported as
            // false.
            return false;
        }
    }

    /**
     * @param dateString   时间
     * @param fromPattern  源格式
     * @param toPattern    目标格式
     * @return String
     * @Title: convertFormat
     * @Description:将某时间字符串转换成另一种日期格式
     */
    public static String convertFormat(String dateString, String fromPattern, String toPattern) throws ParseException {

        if (dateString == null || fromPattern == null) {
            // A missing input string or source pattern gives null rather than an exception.
            return null;
        }

        SimpleDateFormat formatter = new SimpleDateFormat(fromPattern);
        Date date = formatter.parse(dateString);
        // The same formatter is switched to the target pattern, so the Date parsed above is
        // written out in the new format.
        formatter.applyPattern(toPattern);

        return formatter.format(date);
    }

    /**
     * @param dateFrom
     * @param dateTo
     * @return int
     * @Title: daysBetween
     * @Description:计算两个日期之间的天数
     */
    public static int daysBetween(Date dateFrom, Date dateTo) {

        if (dateFrom == null || dateTo == null) {
            // If either date is null, the method returns -1.
            return -1;
        }

        // The millisecond difference is divided by 86,400,000 using integer division, which
        // truncates toward zero. So 36 hours later gives 1 and 36 hours earlier gives -1. The
        // result is negative when dateTo comes before dateFrom.
        return (int) ((dateTo.getTime() - dateFrom.getTime()) / (24 * 60 * 60 * 1000));
    }

    /**
     * @param sDate1
     * @param partten1
     * @param sDate2
     * @param partten2
     * @return int
     * @Title: daysBetweenStrings
     * @Description:计算字符串时间之间的天数
     */
    public static int daysBetweenStrings(String sDate1, String partten1, String sDate2, String partten2) {

        try {
            // Each string uses its own pattern. A parse failure returns -1, as does a null date.
            Calendar calendar1 = parseCalendar(sDate1, partten1);
            Calendar calendar2 = parseCalendar(sDate2, partten2);
            Date date1 = calendar1.getTime();
            Date date2 = calendar2.getTime();
            if (date1 == null || date2 == null) {
                return -1;
            }

            // Uses the same truncating day count as daysBetween: two instants 47 hours apart give
            // 1.
            return (int) ((date2.getTime() - date1.getTime()) / (24 * 60 * 60 * 1000));
        } catch (ParseException e) {
            return -1;
        }
    }


    /**
     * 是否在12点之前
     *
     * @return boolean
     */
    public static boolean isMorning() {

        // HOUR_OF_DAY runs from 0 to 23 in the default time zone, so 11:59 gives true and 12:00
        // gives false.
        int nowtimes = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return nowtimes < 12;
    }

    /**
     * 获取形如"XX小时XX分钟"的时长字符串
     *
     * @param minutes 持续时长
     * @return "XX小时XX分钟"的字符串
     */
    public static String formatDuration(int minutes) {
        // A duration of zero or less produces an empty string.
        if (minutes <= 0) {
            return "";
        }
        StringBuffer sbf = new StringBuffer();
        //剩下的是多少分钟
        int remindMin = minutes % 60;
        // The leftover minutes go into the buffer first, and larger units are later inserted in
        // front of them. Any part equal to zero is left out.
        if (remindMin != 0) {
            sbf.append(remindMin);
            sbf.append("分钟");
        }
        //相差了多少小时
        int hours = minutes / 60;
        // Under an hour, only the minutes part is returned, e.g. 45 gives "45分钟".
        if (hours == 0) {
            return sbf.toString();
        }
        // remindMin is reused here to hold the hours left over after whole days.
        remindMin = hours % 24;
        if (remindMin != 0) {
            sbf.insert(0, remindMin + "小时");
        }
        //相差了多少天
        int days = hours / 24;
        // Example: 125 minutes gives 5 minutes and 2 hours, so "2小时5分钟" is returned here.
        if (days == 0) {
            return sbf.toString();
        }
        // Days are not capped. For example, 1500 minutes is 25 hours, which leaves 1 hour and 1
        // day, giving "1天1小时".
        sbf.insert(0, days + "天");
        return sbf.toString();
    }

    /**
     * 获取当前月的第一天
     *
     * @return String 当前月的第一天
     */
    public static String getFirstDayOfMonth() {
        Calendar c = Calendar.getInstance();
        // getActualMinimum of DAY_OF_MONTH moves the calendar to the first day of the month. The
        // time of day is kept but is not part of the formatted output.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        return formatCalendar(c, "yyyy-MM-dd");
    }

    /**
     * 某个日期对应星期几
     *
     * @return 星期几
     */
    public static String getWeekDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting one gives an index
        // into WEEK_DAY_NAMES, whose first entry is Sunday.
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek < 0) {
            dayOfWeek = 0;
        }
        return WEEK_DAY_NAMES[dayOfWeek];
    }

    /**
     * 获取设备当前时间对应星期几
     *
     * @return 星期几
     */
    public static String getTodayWeekDay() {
        return getWeekDay(new Date());
    }

    /**
     * 根据时间戳字符串获取形如“yyyy-MM-dd”的日期字符串
     */
    public static String formatTimestampString(String time) {
        try {
            // A null string (through toString) or non-numeric text throws, which is caught and
            // returns an empty string. A valid number is treated as epoch milliseconds.
            Long timeLong = Long.valueOf(time.toString());
            return formatMillis(timeLong);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 根据绝对毫秒数获取形如“yyyy-MM-dd”的日期字符串
     */
    public static String formatMillis(long time) {
        return formatMillisWithPattern(time, DATE_FORMAT);
    }

    public static String formatMillisDateTime(long time) {
        return formatMillisWithPattern(time, DATE_TIME_FORMAT);
    }

    public static String formatMillisWithPattern(long time, String pattern) {
        String dateStr = "";
        try {
            // A bad pattern throws here. The exception is swallowed and the empty string set above
            // is returned.
            dateStr = new SimpleDateFormat(pattern).format(new Date(time));
        } catch (Exception e) {
            // 转化失败,可能是错误的时间戳
        }
        return dateStr;
    }

    /**
     * 根据字符串形式的日期获取Date类型的日期
     */
    public static Date parseDate(String date, String pattern) throws ParseException {
        // Null or empty text returns null without parsing. A non-empty string that fails to parse
        // throws ParseException.
        return (date != null && !"".equals(date)) ?
                new SimpleDateFormat(pattern).parse(date) : null;
    }

    /**
     * 获取当前日期是否在开始日期与结束日期之间
     *
     * @param form    开始时间
     * @param to      结束时间
     * @param pattern 格式化时间，如："yyyy-MM-dd HH:mm:ss",
     * @return
     */
    public static boolean isInRange(String form, String to, String pattern) {
        boolean res = false;
        try {
            Date beginDate = parseDate(form, pattern);//开始时间
            Date endDate = parseDate(to, pattern);//结束时间
            // The current time is formatted and reparsed with the same pattern, so it is compared
            // at that pattern's precision. With "yyyy-MM-dd", any moment of a day counts as that
            // day.
            Date currentDate = parseDate(formatNow(pattern), pattern);//当前时间
            //在范围内
            if ((currentDate.getTime() >= beginDate.getTime() && currentDate.getTime() <= endDate.getTime())) {
                // Both bounds are inclusive, so a current time equal to the begin or end time is
                // in range.
                res = true;
            }
        } catch (Exception e) {
            // Any failure, including the null that parseDate returns for an empty bound, is
            // printed and leaves the result false.
            e.printStackTrace();
        }

        return res;
    }

    /**
     * 将毫秒字符串转为Date类对象
     *
     * @param millis
     * @return
     */
    public static Date toDate(String millis) {
        // Input that StringUtils.isBlank accepts returns null. Any other text must be a decimal
        // long, or Long.valueOf throws NumberFormatException to the caller.
        if (StringUtils.isBlank(millis)) {
            return null;
        }

        Date date = new Date(Long.valueOf(millis));

        return date;
    }

    /**
     * 判断某个日期距离今天超过多少天
     *
     * @param date 需要比较的日期。
     * @return 返回相隔的天数，如果date是今天，则返回0。
     */
    public static int daysFromToday(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        Date date2 = null;
        try {
            // Formatting and reparsing with "yyyy-MM-dd" cuts both dates to midnight, so days are
            // counted by calendar date. For example, 23:59 on the previous day compared with 00:01
            // now gives 1.
            date1 = simpleDateFormat.parse(simpleDateFormat.format(date));
            date2 = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
        // The result is positive for past dates, zero for today and negative for future dates.
        return (int) ((date2.getTime() - date1.getTime()) / (1000 * 3600 * 24));
    }


    /**
     * 将日期字符串转换为毫秒数.
     *
     * @param date
     * @return
     */
    public static Long parseToMillis(String date, String pattern) {
        // The value stays 0 when parsing fails, which is the same value as the epoch instant.
        Long millionSeconds = 0L;//毫秒
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Date mDate = sdf.parse(date);// 此处date是String类的变量
            millionSeconds = mDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return millionSeconds;
    }

    /**
     * 根据时间戳和格式化字符串格式化时间.
     *
     * @param time    时间戳
     * @param pattern 格式化字符串
     * @return 格式化后的时间字符串
     */
    public static String formatMillisOrDefault(long time, String pattern) {
        String defaultPattern = "yyyy-MM-dd HH:mm:ss";
        // A null or empty pattern falls back to "yyyy-MM-dd HH:mm:ss".
        String formattedPattern = (pattern == null || pattern.isEmpty()) ? defaultPattern : pattern;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formattedPattern);
        return simpleDateFormat.format(new Date(time));
    }

    /**
     * 格式化字符串，以XX小时XX分钟的形式返回
     * @param timeDiff 时间差(毫秒)
     * @return
     */
    public static String formatHours(long timeDiff) {
        // A negative difference gives an empty string.
        if (timeDiff < 0) {
            return "";
        }
        // Hours are not wrapped into days, and leftover seconds are dropped. For example,
        // 90,061,000 ms is 25 hours and 1 minute, giving "25小时1分钟".
        long hours = timeDiff / (1000 * 60 * 60);
        long minutes = (timeDiff - hours * 1000 * 60 * 60) / (1000 * 60);
        return hours + "小时" + minutes + "分钟";
    }
}
