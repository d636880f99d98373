package com.melrizo.player.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Dates of the server (ISO 8601, UTC) and the texts shown on screen. */
public class DateUtils {
    private static final String[] ISO_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** Epoch millis of an ISO date (a date without zone is UTC); 0 when empty or not a date. */
    public static long toMillis(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        for (String pattern : ISO_PATTERNS) {
            try {
                return utcFormat(pattern).parse(date).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }

    public static long toTime(String date) {
        return toMillis(date);
    }

    public static long parseDate(String date) {
        return toMillis(date);
    }

    public static long parseDateTime(String date) {
        return toMillis(date);
    }

    /** ISO 8601 UTC text, as the server expects in requests. */
    public static String formatUtc(Date date) {
        return utcFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(date);
    }

    public static String formatNow() {
        return formatUtc(new Date());
    }

    public static String currentDate() {
        return formatNow();
    }

    /** Local date and time for the info screens; "-" when never (0). */
    public static String formatDate(long millis) {
        if (millis <= 0) {
            return "-";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    public static String formatTime(long millis) {
        if (millis <= 0) {
            return "-";
        }
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(millis));
    }

    public static String formatTime(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(date);
    }

    public static String formatTime(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /** For file names: yyyyMMdd_HHmmss. */
    public static String formatTimestamp(long millis) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(millis));
    }
}
