package neu.common.wrapper.utils;

import org.joda.time.DateTime;

/**
 * Date and time formatting on Joda-Time with the patterns the screens name.
 */
public class JodaTime {

    public enum Pattern {
        HH_MM_24HOUR("HH:mm");

        private final String value;

        Pattern(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    public static String format(long millis, Pattern pattern) {
        return new DateTime(millis).toString(pattern.value());
    }
}
