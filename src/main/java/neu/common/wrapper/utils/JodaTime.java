/*
 * Formats epoch millis or server date text with the Joda patterns of Pattern, and tells whether a
 * date falls on today in the default time zone. Text dates go through parse, which tries each
 * server pattern in turn, while toMillis reads text with the one pattern the caller gives.
 */
package neu.common.wrapper.utils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

/**
 * Date and time formatting on Joda-Time with the patterns the screens name. Text dates from the
 * server come as "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd".
 */
public class JodaTime {

    public enum Pattern {
        HH_MM_24HOUR("HH:mm"),
        YYYY_MM_DD("yyyy-MM-dd"),
        YYYY_MM_DD_HH_MM_24HOUR("yyyy-MM-dd HH:mm"),
        YYYY_MM_DD_HH_MM_24HOUR_CH("yyyy年MM月dd日 HH:mm"),
        MM_DD_CH("MM月dd日");

        private final String value;

        Pattern(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    /**
     * Order matters: Joda requires the whole text to match, so text with hours and minutes but no
     * seconds fails the first pattern and matches the second, and a bare date reaches the third.
     */
    private static final String[] SERVER_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    public static String format(long millis, Pattern pattern) {
        return new DateTime(millis).toString(pattern.value());
    }

    public static String format(String date, Pattern pattern) {
        return parse(date).toString(pattern.value());
    }

    /** A date given as text shown in the pattern. */
    public static String dateString(String date, Pattern pattern) {
        return format(date, pattern);
    }

    public static long toMillis(String date, Pattern pattern) {
        // Unlike format and isToday, this accepts only text in the given pattern and throws
        // IllegalArgumentException otherwise.
        return DateTimeFormat.forPattern(pattern.value()).parseMillis(date);
    }

    public static boolean isToday(long millis) {
        // Both sides are LocalDates in the default zone, so the time of day is ignored.
        return new LocalDate(millis).equals(LocalDate.now());
    }

    public static boolean isToday(String date) {
        return parse(date).toLocalDate().equals(LocalDate.now());
    }

    private static DateTime parse(String date) {
        IllegalArgumentException failure = null;
        for (String pattern : SERVER_PATTERNS) {
            try {
                return DateTimeFormat.forPattern(pattern).parseDateTime(date);
            } catch (IllegalArgumentException e) {
                failure = e;
            }
        }
        // When no pattern fits, the exception thrown is the one from the last, date-only pattern.
        throw failure;
    }
}
