/*
 * Converts between three forms: a compact yyyyMMddHHmmss timestamp string, a Calendar or the
 * current time, and a dd/MM/yyyy HH:mm display string. It uses two shared formatters built with
 * the default locale when the class loads.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    private static final SimpleDateFormat compactFormat = new SimpleDateFormat(
            "yyyyMMddHHmmss", Locale.getDefault());
    private static final SimpleDateFormat displayFormat = new SimpleDateFormat(
            "dd/MM/yyyy HH:mm", Locale.getDefault());

    public static String formatForDisplay(String timeStamp) {
        return displayFormat.format(parseCompact(timeStamp));
    }

    private static Date now() {
        return Calendar.getInstance().getTime();
    }

    public static String currentCompactTimestamp() {
        return compactFormat.format(now());
    }

    public static String formatCompact(Calendar date) {
        return compactFormat.format(date.getTime());
    }

    /**
     * Returns null instead of throwing when the text does not match the compact pattern.
     */
    public static Date parseCompact(String dateAsText) {
        Date date = null;
        try {
            date = compactFormat.parse(dateAsText);
        } catch (ParseException e) {
        }

        return date;
    }
}
