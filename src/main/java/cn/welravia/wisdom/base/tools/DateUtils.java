/*
 * Static date and time helpers built on SimpleDateFormat and Calendar. They format
 * epoch-millisecond timestamps and Dates, parse strings into Date or Calendar, convert between
 * patterns, compare instants, do date arithmetic and build human-readable durations. Each
 * formatting call creates its own SimpleDateFormat, using the default locale and time zone.
 * Comparisons go through isBeforeStrings: both Dates are formatted with FORMAT_DATETIME and parsed
 * back, so they work at whole-second precision. Failures are handled differently by method: some
 * return "" or null, some rethrow ParseException, and some throw NullPointerException or
 * IllegalArgumentException.
 */
package cn.welravia.wisdom.base.tools;

import android.annotation.SuppressLint;
import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Suppresses the lint warning for SimpleDateFormat built without an explicit locale, which every
 * method here does.
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {

    /** 时间(例如：2000-12-31 23:59) 格式化式 */
    public final static String FORMAT_DATE_MINUTE = "yyyy-MM-dd HH:mm";
    /** 时间(例如：2000-12-31 23:59:59) 格式化式 */
    public final static String FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss";
    /** 时间(例如：2000-12-31) 格式化式 */
    public final static String FORMAT_DATE = "yyyy-MM-dd";
    /** 时间(例如：23:59) 格式化式 */
    public final static String FORMAT_TIME = "HH:mm";

    /**
     * 说明：格式化时间戳返回 时间(例如：2000-12-31) 格式化式
     * 
     * @param time
     * @return
     */
    public static String formatTimestamp(String time) {
        long l;
        try {
            // A null or non-numeric string throws here, and the catch turns it into "".
            l = Long.valueOf(time.toString());
        } catch (Exception e) {
            return "";
        }
        return formatDate(l);
    }

    /**
     * 说明：格式化时间戳返回 时间(例如：2000-12-31) 格式化式
     * 
     * @param timestamp
     * @return
     */
    public static String formatDate(long timestamp) {
        return formatTimestampWithPattern(timestamp, FORMAT_DATE);
    }

    /**
     * 说明：格式化时间戳返回 时间(例如：2000-12-31 23:59:59) 格式化式
     * 
     * @param timestamp
     * @return
     */
    public static String formatDateTime(long timestamp) {
        return formatTimestampWithPattern(timestamp, FORMAT_DATETIME);
    }

    /**
     * 说明：格式化时间戳返回 指定的时间格式化式
     * 
     * @param timestamp
     * @param pattern
     * @return
     */
    public static String formatTimestampWithPattern(long timestamp, String pattern) {
        String date = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            // An invalid pattern throws from the constructor; the exception is swallowed and "" is
            // returned.
            date = format.format(new Date(timestamp));
        } catch (Exception e) {
        }

        return date;
    }

    /**
     * 说明：格式化现在的时间，返回 指定的时间格式化式
     * 
     * @param pattern
     * @return
     */
    public static String getCurrentTime(String pattern) {
        Date d = new Date();
        SimpleDateFormat dateformat = new SimpleDateFormat(pattern);
        return dateformat.format(d);
    }

    /**
     * 说明：格式化昨天时间，返回 指定的时间格式化式
     * 
     * @param pattern
     * @return
     */
    public static String getYesterday(String pattern) {
        // Subtracts exactly 86,400,000 ms from now, then formats the result with the given
        // pattern.
        Date d = new Date(new Date().getTime() - (24 * 60 * 60 * 1000));
        SimpleDateFormat dateformat = new SimpleDateFormat(pattern);
        return dateformat.format(d);
    }

    /**
     * 说明：格式化现在的时间，返回 时间(例如：2000-12-31) 格式化式
     * 
     * @return
     */
    public static String getCurrentDate() {
        return getCurrentTime(FORMAT_DATE);
    }

    /**
     * 说明：格式化现在的时间，返回 时间(例如：2000-12-31 23:59:59) 格式化式
     * 
     * @return
     */
    public static String getCurrentDateTime() {
        return getCurrentTime(FORMAT_DATETIME);
    }

    /**
     * 说明：比较时间1 是否在 时间2 之前，date1 < date2
     * 
     * @param date1
     * @param format1
     * @param date2
     * @param format2
     * @return boolean
     * @throws ParseException
     */
    public static boolean isBeforeStrings(String date1, String format1, String date2, String format2)
            throws ParseException {
        // Exceptions from either parse, including ParseException, reach the caller.
        return parseCalendar(date1, format1).getTime().before(parseCalendar(date2, format2).getTime());
    }

    /**
     * 说明：比较 date1 是否在 date2 之前，date1 < date2
     * 
     * @param date1
     * @param date2
     * @return boolean
     */
    public static boolean isBefore(Date date1, Date date2) {
        boolean before = false;
        try {
            // Both dates are rounded down to whole seconds by the round trip, so two dates in the
            // same second compare as not before. A null date or any failure yields false.
            before = isBeforeStrings(formatDateWithPattern(date1, FORMAT_DATETIME), FORMAT_DATETIME,
                    formatDateWithPattern(date2, FORMAT_DATETIME), FORMAT_DATETIME);
        } catch (Exception e) {

        }
        return before;

    }

    /**
     * 按指定格式将字符串解析为 Calendar 对象
     * 
     * @param strDate 表示日期的字符串
     * @param pattern 日期格式
     * @return
     * @throws ParseException
     */
    public static Calendar parseCalendar(String strDate, String pattern) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // 将字符串解析成Date型
        Date date = sdf.parse(strDate);

        // A ParseException from sdf.parse propagates; on success the Calendar holds the parsed
        // instant in the default time zone.
        GregorianCalendar gcCalendar = new GregorianCalendar();
        gcCalendar.setTime(date);

        return gcCalendar;

    }

    /**
     * 将 Calendar 类型的对象转换成指定格式的文本
     * 
     * @param calendar
     * @param pattern
     * @return
     */
    public static String formatCalendar(java.util.Calendar calendar, String pattern) {
        if ((calendar == null) || (pattern == null)) {
            throw new NullPointerException("The arguments are null !");
        }
        return formatDateWithPattern(calendar.getTime(), pattern);
    }

    /**
     * 将日期Date转换为指定格式的日期表示字符串
     * 
     * @param date 日期Date
     * @param pattern 日期格式
     *            (一般有MMddyyyy,yyyyMMdd,yyyy-MM-dd,MM-dd-yyyy) <br>
     * @return 表示日期的字符串.
     */
    public static String formatDateWithPattern(java.util.Date date, String pattern) {
        // A null date or pattern returns null rather than throwing. The comparison with "" is
        // always false for a Date.
        if ((date == null) || ("".equals(date)) || (pattern == null)) {
            return null;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.format(date);
        }
    }

    /**
     * 功能：按指定的格式，格式化日期字符串(yyyy-MM-dd)
     * 
     * @param strDate 日期字符串，日期字结构yyyy-MM-dd
     * @param pattern 转换日期字符串格式，例如：yyyyMMdd,yyyyMM,MM/dd/yyyy
     *            HH:mm等
     */
    public static String convertDateFormat(String strDate, String pattern) throws ParseException {
        if ((strDate == null) || (pattern == null)) {
            return null;
        } else {
            // The source format is fixed to yyyy-MM-dd, and the same formatter is reused with the
            // new pattern. For example, "2000-12-31" with "yyyyMMdd" gives "20001231".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(strDate);
            sdf.applyPattern(pattern);
            return sdf.format(date);
        }
    }

    /**
     * 功能：将不同表现格式的日期字符转换为另一种表现格式的日期字符串
     * 
     * @param strDate 字符类型的日期
     * @param sourcePattern 日期原格式
     * @param desPattern 转换后的日期格式
     * @return String
     * @throws ParseException
     */
    public static String convertPattern(String strDate, String sourcePattern, String desPattern)
            throws ParseException {
        if ((strDate == null) || (sourcePattern == null)) {
            return null;
        } else {
            // Parses with sourcePattern, then switches the same instance to desPattern for output.
            SimpleDateFormat sdf = new SimpleDateFormat(sourcePattern);
            Date date = sdf.parse(strDate);
            sdf.applyPattern(desPattern);
            return sdf.format(date);
        }
    }

    /**
     * 将指定格式的日期表示字符串转换为 Calendar 类型的对象
     * 
     * @param strDate 日期表示字符串
     * @param pattern 日期格式
     * @return
     */
    public static Calendar toCalendar(String strDate, String pattern) {
        if ((strDate == null) || (pattern == null)) {
            throw new NullPointerException("The arguments are null !");
        }
        Calendar calendar = Calendar.getInstance();
        // strDate is parsed with pattern; a string that does not match throws
        // IllegalArgumentException. Fields missing from pattern take their defaults.
        try {
            // Fields missing from pattern take their defaults, so with pattern "HH:mm" the date
            // part is the epoch day, not today.
            calendar.setTime(new SimpleDateFormat(pattern).parse(strDate));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        return calendar;
    }

    /**
     * 返回两个日期直接的天数
     * 
     * @param date1
     * @param date2
     * @return int
     */
    public static int daysBetween(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return -1;
        }
        long quot = 0;
        quot = date2.getTime() - date1.getTime();
        // Integer division truncates toward zero. A gap of 36 hours gives 1, and if date2 is
        // before date1 the result is negative. Null input returns -1.
        quot = quot / 1000 / 60 / 60 / 24;
        return (int) quot;
    }

    /**
     * 判断当前的系统时间是否在设置的时间范围内
     * 
     * @param hour1
     * @param hour2
     * @param minute1
     * @param minute2
     * @return
     */
    public static boolean isTimeBetween(int hour1, int hour2, int minute1, int minute2) {
        // Start is hour1:minute1 and end is hour2:minute2, both on today's date; seconds and
        // milliseconds stay at the current values of each new Date.
        Date date1 = new Date();
        Date date2 = new Date();
        Date date3 = new Date();

        date1.setHours(hour1);
        date2.setHours(hour2);
        date1.setMinutes(minute1);
        date2.setMinutes(minute2);

        if (date1 == date2) {
            return false;
        } else if (isEarlier(date2, date1)) {
            if (isEarlier(date3, date1) && !isEarlier(date3, date2)) {
                return false;
            } else {
                return true;
            }
        } else {
            // For a same-day range, the current time is inside only when it is not before the
            // start and is before the end.
            if (isEarlier(date3, date1) || !isEarlier(date3, date2)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Uses the same second-precision round trip as isBefore and returns false on any failure.
     */
    private static boolean isEarlier(Date date1, Date date2) {
        boolean before = false;
        try {
            before = isBeforeStrings(formatDateWithPattern(date1, FORMAT_DATETIME), FORMAT_DATETIME,
                    formatDateWithPattern(date2, FORMAT_DATETIME), FORMAT_DATETIME);
        } catch (Exception e) {

        }
        return before;
    }

    public static Date parseDate(String strDate, String pattern) throws ParseException {
        // An empty or null string returns null instead of throwing.
        if (strDate == null || "".equals(strDate)) {
            return null;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.parse(strDate);
        }
    }

    public static String formatDateTimeFromDate(Date date) throws ParseException {
        if (date == null) {
            return "";
        } else {
            return formatDateWithPattern(date, FORMAT_DATETIME);
        }
    }

    public static Date addDate(Date date, int amount, String calendarField) {
        if (date == null) {
            return null;
        }
        // Codes "00", "01" and "02" mean days, weeks and months. An unknown code returns the input
        // date unchanged.
        Integer fieldInt = toCalendarField(calendarField);
        if (fieldInt == null) {
            return date;
        } else {
            Calendar gcCal = Calendar.getInstance();
            gcCal.setTime(date);
            gcCal.add(fieldInt, amount);
            return gcCal.getTime();
        }
    }

    private static Integer toCalendarField(String calendarField) {
        if (calendarField == null || "".equals(calendarField)) {
            return null;
        }
        if ("00".equals(calendarField)) {
            return Calendar.DAY_OF_YEAR;
        }
        if ("01".equals(calendarField)) {
            return Calendar.WEEK_OF_YEAR;
        }
        if ("02".equals(calendarField)) {
            return Calendar.MONTH;
        }
        return null;
    }

    public static String formatDuration(int duration) {
        if (duration <= 0) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        // The input is in minutes. For example, 1500 has no minute remainder, then 25 hours gives
        // "1小时", then 1 day gives "1天1小时". Zero components are omitted.
        int yu = duration % 60;
        if (yu != 0) {
            buffer.append(yu);
            buffer.append("分钟");// 分
        }
        duration /= 60;
        if (duration == 0) {
            return buffer.toString();
        }
        yu = duration % 24;
        if (yu != 0) {
            // Larger units are inserted at the front so the output reads days, hours, minutes.
            buffer.insert(0, yu + "小时");// 小时
        }
        duration /= 24;
        if (duration == 0) {
            return buffer.toString();
        }

        buffer.insert(0, duration + "天");// 天
        return buffer.toString();
    }

    public static String formatChineseDate(String dateString) {
        if (dateString == null) {
            return "";
        }
        // Expects exactly three parts: "2000-12-31" gives "2000年12月31日". Any other shape is
        // returned unchanged.
        String[] s = dateString.split("-");
        if (s != null && s.length == 3) {
            return s[0] + "年" + s[1] + "月" + s[2] + "日";
        } else {
            return dateString;
        }
    }

    /**
     * 获取当月的第一天
     * 
     * @return 日期
     */
    public static String getFirstDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // getActualMinimum gives day 1, so the result is the first day of the current month as
        // yyyy-MM-dd.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return formatCalendar(calendar, FORMAT_DATE);
    }

    /**
     * 获取上一个月的第一天
     * 
     * @return 日期
     */
    public static String getFirstDayOfLastMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar ca = Calendar.getInstance();
        // 设置某月1日,月份顺延
        ca.set(Calendar.DAY_OF_MONTH, 1);
        // 月份减1
        ca.add(Calendar.MONTH, -1);
        // Setting the day to 1 before subtracting the month keeps the result on the first of the
        // previous month, whatever today's day is.
        return sdf.format(ca.getTime());
    }

    /**
     * 获取上一个月的最后一天
     * 
     * @return 日期
     */
    public static String getLastDayOfLastMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar ca = Calendar.getInstance();
        // 月份减一
        ca.add(Calendar.MONTH, -1);
        // 设置某月1日,月份顺延
        ca.set(Calendar.DAY_OF_MONTH, 1);
        //　月份减一再设置最大天数
        ca.roll(Calendar.DAY_OF_MONTH, -1);
        return sdf.format(ca.getTime());
    }

    /**
     * 获取当前的秒钟
     * 
     * @return
     */
    public static String getCurrentSecond() {
        Time time = new Time();
        time.setToNow();
        int seconds = time.second;

        // Pads to two digits, so 7 seconds gives "07".
        if (seconds < 10) {
            return "0" + seconds;
        } else {
            return "" + seconds;
        }
    }

    /**
     * 返回当前日期 一月中的第几天的int类型
     * 
     * @return
     */
    public static int getCurrentDayOfMonth() {
        Calendar rightNow = Calendar.getInstance();
        // Calendar.DATE is the same field as DAY_OF_MONTH, so the result is in the range 1 to 31.
        return rightNow.get(Calendar.DATE);
    }

    public static void main(String[] arg) {
        try {
            // Formats a sample millisecond timestamp as yyyy-MM-dd in the default time zone and
            // prints it.
            String s = formatTimestamp("472060800000");
            System.out.println(">>>>>>>>>>>>>>>" + s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /** 同 formatTimestampWithPattern */
    public static String format(long timestamp, String pattern) {
        return formatTimestampWithPattern(timestamp, pattern);
    }
}
