package com.melrizo.player.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.FeatureRest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilRulesTest {

    private static Calendar at(int dayOfWeek, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c;
    }

    // trigger rules: a daily window may run over midnight; RRULE BYDAY limits the days; no window / no rule = always
    @Test
    public void triggerRuleWindowAndDays() {
        assertTrue(ScheduleUtil.isInTimeRange("22:00", "02:00", at(Calendar.MONDAY, 23, 30)));
        assertFalse(ScheduleUtil.isInTimeRange("22:00", "02:00", at(Calendar.MONDAY, 12, 0)));
        assertTrue(ScheduleUtil.isInTimeRange(null, null, at(Calendar.MONDAY, 12, 0)));
        assertTrue(ScheduleUtil.matchesRule("FREQ=WEEKLY;BYDAY=MO,WE", at(Calendar.MONDAY, 9, 0)));
        assertFalse(ScheduleUtil.matchesRule("RRULE:FREQ=WEEKLY;BYDAY=TU", at(Calendar.MONDAY, 9, 0)));
        assertTrue(ScheduleUtil.matchesRule("", at(Calendar.SUNDAY, 9, 0)));
    }

    // server dates: ISO 8601 with or without millis / zone are UTC; bad or empty text is 0 (treated as "never")
    @Test
    public void serverDates() {
        assertEquals(1700000000000L, DateUtils.toMillis("2023-11-14T22:13:20.000Z"));
        assertEquals(1700000000000L, DateUtils.toMillis("2023-11-14T22:13:20Z"));
        assertEquals(0L, DateUtils.toMillis("not a date"));
        assertEquals(0L, DateUtils.toMillis(null));
        assertEquals("03:05", DateUtils.formatTime(3, 5));
    }

    // device record rules MainViewModel acts on: paired = has an account; expired only when the server says accountStatus=false
    @Test
    public void deviceRecordRules() {
        Device d = new Device();
        assertFalse(d.isValid());
        assertFalse(d.isPaired());
        assertFalse(d.isAccountExpired());
        d._id = "dev1";
        d.accountId = "acc";
        d.accountStatus = Boolean.FALSE;
        assertTrue(d.isValid() && d.isPaired() && d.isAccountExpired());

        Device newer = new Device();
        newer.pollingInterval = 30;
        assertTrue(d.isIntervalChange(newer));
        newer.feature = new FeatureRest();
        newer.feature.optisoundV2 = new FeatureRest.OptiSoundV2();
        Device older = new Device();
        older.feature = new FeatureRest();
        older.feature.optisoundV2 = new FeatureRest.OptiSoundV2();
        older.feature.optisoundV2.lastUpdateDate = "2023-01-01T00:00:00Z";
        newer.feature.optisoundV2.lastUpdateDate = "2023-01-02T00:00:00Z";
        assertTrue(older.isOnlyBackgroundMusicMirrorChange(newer));
        newer.backgroundColor = "#ff0000";
        assertFalse(older.isOnlyBackgroundMusicMirrorChange(newer));
    }

    // signed file URLs (the download's 5/15/60-minute tries): <file host>/<bucket>/<key> with AccessKeyId, Expires (epoch s) and Signature
    @Test
    public void signedFileUrls() {
        long now = System.currentTimeMillis() / 1000;
        android.net.Uri shortUrl = android.net.Uri.parse(SignatureUtil.buildSignature("dev1", "bkt", "media/a.mp4", false, false));
        assertTrue(shortUrl.getPath().endsWith("/bkt/media/a.mp4"));
        assertEquals("dev1", shortUrl.getQueryParameter("DeviceId"));
        assertTrue(shortUrl.getQueryParameter("Signature").length() > 20);
        long shortExpires = Long.parseLong(shortUrl.getQueryParameter("Expires"));
        assertTrue(shortExpires - now >= 299 && shortExpires - now <= 301);
        long longExpires = Long.parseLong(android.net.Uri.parse(
                SignatureUtil.buildSecureSignature("media/a.mp4", false, true, "bkt")).getQueryParameter("Expires"));
        assertTrue(longExpires - now >= 3599 && longExpires - now <= 3601);
    }

    // the cache's file names: MD5 as a hex number (same as StorageCleaner.md5Hex), none for empty ids
    @Test
    public void cacheFileNames() {
        assertEquals(StorageCleaner.md5Hex("asset-1"), HashUtils.md5Hex("asset-1"));
        assertEquals(null, HashUtils.md5Hex(""));
        assertEquals(-1, DeviceInfoUtils.compareVersions("5.19.40", "5.20"));
        assertEquals(0, DeviceInfoUtils.compareVersions("5.19.40", "5.19.40"));
        assertEquals(1, DeviceInfoUtils.compareVersions("5.19.40", "5.9.99"));
    }
}
