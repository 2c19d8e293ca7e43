/*
 * Converts between epoch milliseconds, Date objects and text using SimpleDateFormat patterns,
 * mostly "yyyy-MM-dd HH:mm:ss" in the default locale. Parsing goes through parseMillis, which
 * turns any failure into -1. parseDateWithPattern, isToday and convertDateFormat treat that -1 as
 * an ordinary instant, while formatMillis maps it back to "--". Every method builds its own
 * formatter, so calls share no formatter state. The other helpers test a time against today in
 * UTC+8 or the current year, describe a span in years and months, or name a weekday.
 */
package com.syrotix.baou.helper.util;


import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils
{
    private static final String[] constellations = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座"};
    private static final String[] zodiacAnimals = {"猴", "鸡", "狗", "猪", "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊"};
    private static final int[] constellationStartDays = {20, 19, 21, 21, 21, 22, 23, 23, 23, 24, 23, 22};

    public static String formatDefault(long millis)
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    public static String formatMillis(long millis, String pattern)
    {
        // -1 is what parseMillis returns on failure, so a failed parse prints as "--" here instead
        // of as the instant one millisecond before the epoch.
        if (millis == -1L)
        {
            return "--";
        }

        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(new Date(millis));
    }

    public static long parseDefault(String dateStr)
    {
        return parseMillis(dateStr, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Any exception from the parse, such as a ParseException for text that does not fit the
     * pattern, is printed and returned as -1, so a real instant of -1 ms looks the same as a
     * failure.
     */
    public static long parseMillis(String dateStr, String pattern)
    {
        try
        {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            Date date = format.parse(dateStr);
            return date.getTime();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return -1L;
        }
    }

    /**
     * 将文本转化成日期对象
     *
     * @return Date
     */
    public static Date parseDate(String dateStr)
    {
        return parseDateWithPattern(dateStr, "yyyy-MM-dd HH:mm:ss");
    }

    public static Date parseDateWithPattern(String dateStr, String pattern)
    {
        return new Date(parseMillis(dateStr, pattern));
    }

    /**
     * 将日期对象按照pattern转化为相应的文本
     */
    public static String formatDate(Date date, String pattern)
    {
        try
        {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            return format.format(date);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "--";
        }
    }

    /**
     * 将日期对象转化为毫秒
     */
    public static long toMillis(Date date)
    {
        return date.getTime();
    }

    /**
     * Keeps the text before the first space, so text in the default pattern keeps only its
     * yyyy-MM-dd part; text with no space comes back whole, and null throws inside split and is
     * returned as null.
     */
    public static String extractDatePart(String applyTime)
    {
        try
        {
            return applyTime.split(" ")[0];
        }
        catch (Exception e)
        {
            return applyTime;
        }
    }

    public static Long parseToLong(String pattern, String beginTime) throws ParseException
    {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINA);
        Date date = formatter.parse(beginTime);
        return date.getTime();
    }

    public static boolean isToday(String applyTime)
    {
        // Unparseable text gives -1, which lies long before today's window, so it counts as not
        // today.
        long millis = parseDefault(applyTime);
        return isTodayMillis(millis);
    }

    /**
     * Ignores the device time zone: the current time is shifted forward 28800000 ms (8 hours),
     * truncated to a whole multiple of 86400000 ms (one day) and shifted back. For a current time
     * of 57600000, the shift gives 86400000, truncation keeps 86400000, and the start is 57600000,
     * which is midnight at UTC+8; the window ends, exclusive, at 144000000.
     */
    public static boolean isTodayMillis(long millis)
    {
        // day boundaries in UTC+8
        long currentDayStart = (System.currentTimeMillis() + 28800000L) / (1000 * 60 * 60 * 24) * (1000 * 60 * 60 * 24) - 28800000L;
        long currentDayEnd = currentDayStart + (1000 * 60 * 60 * 24);
        return millis >= currentDayStart && millis < currentDayEnd;
    }

    public static boolean isCurrentYear(String applyTime)
    {
        // DateFormat.parse need not consume the whole text, so "yyyy" reads only the leading year
        // digits of a full timestamp; text that fails yields the -1 instant and that year is
        // compared instead. Both sides are formatted back to four-digit years and compared as
        // strings.
        Date date = parseDateWithPattern(applyTime, "yyyy");
        String applyTimeYear = formatDate(date, "yyyy");
        Date now = new Date(System.currentTimeMillis());
        String currentTimeYear = formatDate(now, "yyyy");
        if (currentTimeYear.equals(applyTimeYear))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 用简单的方法计算两个月份间相差的月
     */
    public static String describeMonthSpan(String startDate, String endDate)
    {
        // Only year and month count and days are ignored; the difference is made absolute, so
        // argument order does not matter. Calendar.MONTH is zero-based: a start in month 10 and an
        // end in month 1 two years later give m = -9 and y = 24, so 15 months, shown as "1年3月".
        // Equal months give "1月内", and exactly 12 months give "1年" alone. A date that fails to
        // parse leaves its calendar at the current time.
        Calendar aCalendar = Calendar.getInstance();
        Calendar bCalendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try
        {
            aCalendar.setTime(simpleDateFormat.parse(startDate));
            bCalendar.setTime(simpleDateFormat.parse(endDate));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        int m = bCalendar.get(Calendar.MONTH) - aCalendar.get(Calendar.MONTH);
        int y = (bCalendar.get(Calendar.YEAR) - aCalendar.get(Calendar.YEAR)) * 12;

        int abs = Math.abs((m + y));
        int mMonth = abs % 12;
        int year = abs / 12;

        StringBuilder stringBuilder = new StringBuilder();

        if (year > 0)
        {
            stringBuilder.append(year);
            stringBuilder.append("年");
        }

        if (mMonth > 0)
        {
            stringBuilder.append(mMonth);
            stringBuilder.append("月");
        }
        else if (year == 0)
        {
            stringBuilder.append("1月内");
        }

        return stringBuilder.toString();
    }

    /**
     * Numbers weekdays from 1 for Monday to 7 for Sunday, unlike Calendar.DAY_OF_WEEK, where 1 is
     * Sunday; any other value gives an empty string, and null throws when it is unboxed.
     */
    public static String weekdayName(Integer startWeekday)
    {
        if (startWeekday == 7)
        {
            return "周日";
        }
        else if (startWeekday == 1)
        {
            return "周一";
        }
        else if (startWeekday == 2)
        {
            return "周二";
        }
        else if (startWeekday == 3)
        {
            return "周三";
        }
        else if (startWeekday == 4)
        {
            return "周四";
        }
        else if (startWeekday == 5)
        {
            return "周五";
        }
        else if (startWeekday == 6)
        {
            return "周六";
        }
        else
        {
            return "";
        }

    }

    /**
     * An unparseable input becomes -1 and is formatted as that instant, not as "--";
     * DateFormat.format(Object) accepts the Long as milliseconds.
     */
    public static String convertDateFormat(String dateStr, String originFormat, String destFormat)
    {
        long millis = parseMillis(dateStr, originFormat);
        SimpleDateFormat destDateFormat = new SimpleDateFormat(destFormat, Locale.CHINA);
        return destDateFormat.format(millis);
    }

    /**
     * The earliest date the EDF header knows, 0001-01-01 00:00 local time: it stands for a date
     * that is not given.
     */
    public static Date getMinDate()
    {
        return new java.util.GregorianCalendar(1, Calendar.JANUARY, 1).getTime();
    }

}
