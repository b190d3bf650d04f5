/*
 * Converts between Date and text and does date arithmetic through Joda-Time, using the yyyy-MM-dd
 * HH:mm:ss pattern when no format is given. Parsing goes through Joda formatters and formatting
 * through SimpleDateFormat, both in the default time zone. A null input to either conversion gives
 * null.
 */
package com.qualarex.kazposttracker.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Minutes;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeUtils {

    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static Date dateFromString(String str) {
        return dateFromString(str, DATE_TIME_PATTERN);
    }

    public static Date dateFromString(String str, String fmt) {
        Date result;
        if (str == null) {
            result = null;
        } else {
            DateTimeFormatter formatter = DateTimeFormat.forPattern(fmt);
            // Throws IllegalArgumentException when the text does not match the pattern;
            // getSafeDate turns that into null.
            DateTime dt = formatter.parseDateTime(str);
            result = dt.toDate();
        }
        return result;
    }

    public static String stringFromDate(Date date) {
        return stringFromDate(date, DATE_TIME_PATTERN);
    }

    public static String stringFromDate(Date date, String fmt) {
        String result;
        if (date == null) {
            result = null;
        } else {
            // Built per call, so no formatter is shared between threads; it uses the default
            // locale.
            SimpleDateFormat simpleDate = new SimpleDateFormat(fmt);
            result = simpleDate.format(date);
        }
        return result;
    }

    public static int getMinuteInterval(Date oldDate, Date newDate) {
        DateTime oldDateTime = new DateTime(oldDate);
        DateTime newDateTime = new DateTime(newDate);
        // Counts whole minutes only, dropping any remainder, and is negative when newDate is
        // before oldDate.
        return Minutes.minutesBetween(oldDateTime, newDateTime).getMinutes();
    }

    public static int getDayInterval(Date oldDate, Date newDate) {
        DateTime oldDateTime = new DateTime(oldDate);
        DateTime newDateTime = new DateTime(newDate);
        return Days.daysBetween(oldDateTime, newDateTime).getDays();
    }

    public static Date minusMonth(Date date) {
        return minusMonth(date, 1);
    }

    public static Date minusMonth(Date date, int count) {
        DateTime dateTime = new DateTime(date);
        // Joda clamps to the month's last day, so March 31 minus one month gives the end of
        // February.
        DateTime result = dateTime.minus(Period.months(count));
        return result.toDate();
    }

    /**
     * Returns null both for null text and for text that fails to parse, after printing the stack
     * trace.
     */
    public static Date getSafeDate(String date, String fmt) {
        Date result = null;
        try {
            result = dateFromString(date, fmt);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

}
