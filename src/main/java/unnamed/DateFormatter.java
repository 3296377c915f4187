/*
 * Turns a Date into a cookie date string in GMT, building a new formatter on each call so no
 * formatter instance is shared.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats dates for HTTP cookies ("Wed, 09 Jun 2021 10:18:14 GMT").
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    public static String format(Date date) {
        // Locale.US keeps the day and month names in English whatever the device locale is.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }
}
