package app.bgmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melrizo.player.util.DateUtils;
import com.melrizo.player.vo.FeatureRest;

import java.util.Arrays;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesMusicScheduleTest {

    @Before
    public void utc() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    private static FeatureRest.ScheduleItemEmbed item(String id, String start, String end, String rrule) {
        FeatureRest.ScheduleItemEmbed item = new FeatureRest.ScheduleItemEmbed();
        item._id = id;
        item.playlistId = "pl-" + id;
        item.range = new FeatureRest.RangeEmbed();
        item.range.startDate = start;
        item.range.endDate = end;
        if (rrule != null) {
            item.repeatObject = new FeatureRest.RepeatObject();
            item.repeatObject.rrule = rrule;
        }
        return item;
    }

    private static long at(String iso) {
        return DateUtils.parseDate(iso);
    }

    // daily and weekly RRULE windows and one-off windows pick the playlist; none active means silence
    @Test
    public void windowsPickThePlaylist() {
        FeatureRest.ScheduleItemEmbed daily = item("daily", "2026-01-01T08:00:00Z", "2026-01-01T12:00:00Z", "FREQ=DAILY");
        FeatureRest.ScheduleItemEmbed mondays = item("mon", "2026-01-05T18:00:00Z", "2026-01-05T20:00:00Z", "FREQ=WEEKLY;BYDAY=MO");
        FeatureRest.ScheduleItemEmbed once = item("once", "2026-03-04T10:00:00Z", "2026-03-04T11:00:00Z", null);
        java.util.List<FeatureRest.ScheduleItemEmbed> items = Arrays.asList(daily, mondays, once);

        assertEquals("daily", BackgroundMusicController.findActiveScheduleItem(items, at("2026-03-03T09:00:00Z"))._id);
        assertEquals("once", BackgroundMusicController.findActiveScheduleItem(items, at("2026-03-04T10:30:00Z"))._id);
        assertEquals("mon", BackgroundMusicController.findActiveScheduleItem(items, at("2026-03-02T19:00:00Z"))._id);
        assertNull(BackgroundMusicController.findActiveScheduleItem(items, at("2026-03-03T19:00:00Z")));
        assertNull(BackgroundMusicController.findActiveScheduleItem(items, at("2026-03-03T13:00:00Z")));
    }

    // the next daily occurrence within 24 h is found for arming the schedule timer
    @Test
    public void nextOccurrence() {
        FeatureRest.ScheduleItemEmbed daily = item("daily", "2026-01-01T08:00:00Z", "2026-01-01T12:00:00Z", "FREQ=DAILY");
        assertEquals(at("2026-03-04T08:00:00Z"),
                BackgroundMusicController.nextOccurrenceStart(daily, at("2026-03-03T13:00:00Z")));
    }
}
