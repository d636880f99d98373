package com.melrizo.player.util;

import android.text.TextUtils;

import java.util.Calendar;

/** Daily time windows and RRULE day checks of trigger rules. */
public class ScheduleUtil {
    private static final String[] DAYS = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    /** Minutes of the day of "HH:mm" (or an ISO date-time, its local time); -1 when empty or bad. */
    static int minutesOfDay(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        if (time.length() > 8) {
            long millis = DateUtils.toMillis(time);
            if (millis <= 0) {
                return -1;
            }
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(millis);
            return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        }
        try {
            String[] parts = time.split(":");
            return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Now is inside [start, end) of today (a window over midnight is allowed); no window = always. */
    public static boolean isInTimeRange(String start, String end) {
        return isInTimeRange(start, end, Calendar.getInstance());
    }

    static boolean isInTimeRange(String start, String end, Calendar now) {
        int s = minutesOfDay(start);
        int e = minutesOfDay(end);
        if (s < 0 || e < 0 || s == e) {
            return true;
        }
        int m = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return s < e ? (m >= s && m < e) : (m >= s || m < e);
    }

    /** Today matches the rule's BYDAY list (no rule or no BYDAY = every day). */
    public static boolean matchesRule(String rrule) {
        return matchesRule(rrule, Calendar.getInstance());
    }

    static boolean matchesRule(String rrule, Calendar now) {
        if (TextUtils.isEmpty(rrule)) {
            return true;
        }
        String today = DAYS[now.get(Calendar.DAY_OF_WEEK) - 1];
        for (String part : rrule.replace("RRULE:", "").split(";")) {
            if (part.startsWith("BYDAY=")) {
                for (String day : part.substring(6).split(",")) {
                    if (day.trim().endsWith(today)) {
                        return true;
                    }
                }
                return false;
            }
        }
        return true;
    }
}
