package com.melrizo.player.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTimeSettingsTest {
    private static Calendar at(int hour, int minute) {
        Calendar c = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        c.set(2026, Calendar.MARCH, 10, hour, minute, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    // the daily time fires later today, or tomorrow once today's time has passed (also at the very minute)
    @Test
    public void nextDailyTime() {
        assertEquals(TimeUnit.MINUTES.toMillis(90), TimeSettings.delayUntil(at(6, 0), 7, 30));
        assertEquals(TimeUnit.HOURS.toMillis(23), TimeSettings.delayUntil(at(8, 30), 7, 30));
        assertEquals(TimeUnit.DAYS.toMillis(1), TimeSettings.delayUntil(at(7, 30), 7, 30));
    }

    // the picker opens at the saved "h:m"
    @Test
    public void pickerStartsAtSavedTime() {
        TimeSettings settings = new TimeSettings();
        settings.schedule(true, "7:5");
        assertArrayEquals(new String[]{"7", "5"}, settings.getTimeParts());
        settings.schedule(false, null);
        assertArrayEquals(new String[]{"7", "5"}, settings.getTimeParts());
    }
}
