/*
 * Parses and formats dates and millisecond timestamps, builds store-hours labels from Hours,
 * compares dates by calendar day, and opens a date picker popup. isoDateFormat is one shared
 * yyyy-MM-dd formatter used by todayIsoDate, formatIsoDate and the picker's default date. The day
 * checks all route through sameDay. Parsers report failure by returning 0, null or an empty string
 * rather than throwing, and the pattern-based formatters build a new SimpleDateFormat on each
 * call.
 */
package com.lanvenix.rei.util;

import android.app.Activity;
import android.content.Context;

import com.valrivio.mobile.model.store.Hours;
import com.lanvenix.rei.R;

import io.blackbox_vision.wheelview.view.DatePickerPopUpWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class DateUtils {

    private static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Parallel lists: an index into shortDayNames gives the full name at the same index in
     * dayNames.
     */
    private static final List<String> shortDayNames = Arrays.asList("mon", "tue", "wed", "thu", "fri", "sat", "sun");
    private static final List<String> dayNames = Arrays.asList("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday");
    /**
     * Uses Locale.US so month abbreviations are English regardless of device locale.
     */
    public static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MMM d", Locale.US);

    /**
     * Parses with the device's default locale; any exception during parsing leaves the result at 0
     * instead of propagating.
     */
    public static Long parseTimeMillis(String time, String timeFormat) {
        SimpleDateFormat df = new SimpleDateFormat(timeFormat);
        Long timestampMillis = 0L;
        try {
            Date date = df.parse(time);
            timestampMillis= date.getTime();
        } catch (Exception e) {
        }
        return timestampMillis;
    }

    public static String todayIsoDate() {
        Calendar localCalendar = Calendar.getInstance(Locale.getDefault());
        return isoDateFormat.format(localCalendar.getTime());
    }

    /**
     * Returns null when the text does not match the pattern; Locale.US makes month and day names
     * parse as English.
     */
    public static Date parseDate(String date, String pattern) {
        SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.US);
        try {
            return df.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A null timestamp throws NullPointerException when unboxed for the Date constructor.
     */
    public static String formatIsoDate(Long timestampMillis) {
        Date date = new Date(timestampMillis);
        return isoDateFormat.format(date);
    }


    /**
     * Maps "mon - fri" (any case) to "Monday - Friday". A short name such as "Tue" maps to the
     * full name at the same index in dayNames, e.g. index 1 gives "Tuesday". Unknown values return
     * null.
     */
    private static String dayLabel(Hours hours) {
        String day = null;
        if ("mon - fri".equalsIgnoreCase(hours.getEffectiveDay())) {
            day = "Monday - Friday";
        } else {
            int dayIdx = DateUtils.shortDayNames.indexOf(hours.getEffectiveDay().toLowerCase());
            if (dayIdx != -1) {
                day = DateUtils.dayNames.get(dayIdx);
            }
        }
        return day;
    }

    /**
     * Appends ", " and the MMM d form of getEffectiveDate only when requested and a date is
     * present; otherwise only the day label is returned.
     */
    public static String dayWithDate(Hours hours, boolean displayDate) {
        String day = dayLabel(hours);
        if (displayDate && hours.getEffectiveDate() != null) {
            Date date = new Date(hours.getEffectiveDate());
            day = day + ", " + monthDayFormat.format(date);
        }
        return day;
    }

    /**
     * Closed stores get the closed string; open ones fill hours_from_to with the open and close
     * values.
     */
    public static String hoursText(Context context, Hours timing) {
        String hoursText = null;
        if (timing.isStoreClosed()) {
            hoursText = context.getString(R.string.closed);
        } else {
            hoursText = context.getString(R.string.hours_from_to,
                    timing.getOpenAt(), timing.getCloseAt());
        }
        return hoursText;
    }

    public static String formatLongDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM d");
        return sdf.format(date);
    }

    public static String formatShortDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy");
        return sdf.format(date);
    }

    /**
     * Returns -1 for a null date, otherwise the year in the default time zone.
     */
    public static int yearOf(Date date) {
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar.get(Calendar.YEAR);
        }

        return -1;
    }

    /**
     * Delegates directly to DateStringUtils.isExpired; CardNumberUtils calls it with a month
     * string and a year string.
     */
    public static boolean isSameValue(String date1, String date2) {
        return DateStringUtils.isExpired(date1, date2);
    }

    /**
     * Both bounds are exclusive and a null bound is not checked, so with both bounds null any
     * non-null date passes; a null date always returns false.
     */
    public static boolean isBetween(Date date, Date earlierDate, Date laterDate) {
        if (date != null) {
            if (earlierDate != null) {
                if (!earlierDate.before(date)) return false;
            }

            if (laterDate != null) {
                if (!laterDate.after(date)) return false;
            }

            return true;
        }
        return false;
    }

    public static boolean isToday(Date date) {
        if (date == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date);
        Calendar cal2 = Calendar.getInstance();
        return sameDay(cal1, cal2);
    }

    /**
     * Adding one day through Calendar rolls over month and year ends, so a year-end date still
     * compares correctly with the next year's first day.
     */
    public static boolean isTomorrow(Date date) {
        if (date == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date);
        Calendar cal2 = Calendar.getInstance();
        cal2.add(Calendar.DAY_OF_YEAR, 1);
        return sameDay(cal1, cal2);
    }

    /**
     * Compares with the current instant including time of day, so an earlier moment today counts
     * as past; a null date throws NullPointerException.
     */
    public static boolean isPast(Date date) {
        Calendar today = Calendar.getInstance();
        return date.compareTo(today.getTime()) < 0;
    }

    /**
     * Matching era, year and day of year is enough to identify a calendar day, with no need to
     * compare months.
     */
    private static boolean sameDay(Calendar cal1, Calendar cal2) {
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        return sameDay(cal1, cal2);
    }

    /**
     * Both dates are read in the default time zone before comparison.
     */
    public static boolean areSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return isSameDay(cal1, cal2);
    }


    /**
     * Only a positive timestamp is formatted. The M/d/yy, h:mm a text is inserted into resPattern
     * with String.format, so resPattern needs one format specifier. Null, zero or negative values
     * give an empty string.
     */
    public static String formatTimestamp(Long reservationDate, String resPattern) {
        String formattedText = "";
        if (reservationDate != null && reservationDate > 0) {
            Date date = new Date(reservationDate);
            String formattedDate = new SimpleDateFormat("M/d/yy, h:mm a").format(date);
            if(StringUtils.isNotEmpty(formattedDate)) {
                formattedText = String.format(resPattern, formattedDate);
            }
        }
        return formattedText;
    }

    public static String formatMillis(Long millis, String pattern) {
        Date date = new Date(millis);
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Converts text between patterns, e.g. from "MMyy" to "MM/yy"; any parse failure returns an
     * empty string.
     */
    public static String reformatDate(String cardExpiration, String originalPattern, String outPattern) {
        SimpleDateFormat originalFormat = new SimpleDateFormat(originalPattern);

        try {
            Date parsedDate = originalFormat.parse(cardExpiration);
            return new SimpleDateFormat(outPattern).format(parsedDate);
        } catch (Exception e) {
        }

        return "";
    }

    public static void showDatePicker(final Activity context,
                                      final DatePickerPopUpWindow.OnDateSelectedListener listener) {
        showDatePickerWithDefault(context, null, listener);
    }

    /**
     * Years offered run from the current year to 20 years ahead. When no defaultDate is given,
     * today's date is preselected in the yyyy-MM-dd form of isoDateFormat.
     */
    public static void showDatePickerWithDefault(final Activity context, String defaultDate,
                                                 final DatePickerPopUpWindow.OnDateSelectedListener listener) {
        final int year = Calendar.getInstance().get(Calendar.YEAR);

        DatePickerPopUpWindow.Builder builder = new DatePickerPopUpWindow
                .Builder(context.getApplicationContext())
                .setMinYear(year)
                .setMaxYear(year + 20)
                .setLocale(Locale.getDefault())
                .setOnDateSelectedListener(new DatePickerPopUpWindow.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {
                        // The picker reports zero-based months
                        listener.onDateSelected(year, month + 1, day);
                    }
                })

                .setConfirmButtonText(context.getResources().getString(R.string.ok))
                .setCancelButtonText(context.getResources().getString(R.string.cancel))
                .setButtonTextSize(16)
                .setViewTextSize(15)
                .setShowShortMonths(true)
                .setShowDayMonthYear(true);
        if (StringUtils.isNotEmpty(defaultDate)) {
            builder.setSelectedDate(defaultDate);
        } else {
            Calendar c = Calendar.getInstance(Locale.getDefault());
            String today = DateUtils.isoDateFormat.format(c.getTime());
            builder.setSelectedDate(today);
        }
        builder.build().show(context);
    }
}
