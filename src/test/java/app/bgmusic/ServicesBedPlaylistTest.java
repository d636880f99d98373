package app.bgmusic;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.util.DateUtils;
import com.melrizo.player.view.main.MainActivity;

import java.lang.reflect.Field;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesBedPlaylistTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    private static String playlist(String id) {
        return "{_id:'" + id + "',name:'Bed',assets:[{_id:'" + id + "-1',AWSS3ID:'music/a.mp3',duration:120,meta:{title:'A'}},"
                + "{_id:'" + id + "-2',AWSS3ID:'music/b.mp3',duration:90,meta:{title:'B'}}]}";
    }

    /** {range:{...}} from an hour ago to an hour ahead. */
    private static String now() {
        long now = System.currentTimeMillis();
        return "range:{startDate:'" + DateUtils.formatUtc(new Date(now - 3_600_000L)) + "',endDate:'" + DateUtils.formatUtc(new Date(now + 3_600_000L)) + "'}";
    }

    // a device update naming a v2 playlist starts the bed with its tracks (no operational schedule); then a music
    // schedule, under an operational schedule that keeps the display on, plays the playlist of the window in force
    @Test
    public void bedPlaysThePlaylistThenTheSchedulesWindow() throws Exception {
        screen.backend.seed(JsonParser.parseString("{playlists:[" + playlist("pl-bed") + "," + playlist("pl-noon") + "],"
                + "scheduleItems:{'ms-1':[{_id:'w1',playlistId:'pl-noon'," + now() + "}]}}").getAsJsonObject());
        MainActivity activity = screen.start();
        Field bed = BackgroundMusicController.class.getDeclaredField("bedPlayer");
        bed.setAccessible(true);
        BackgroundMusicController music = activity.getMainViewModel().backgroundMusicController;
        screen.updateDevice("{accountId:'demo',feature:{backgroundMusicEnableStream:true,"
                + "optisound_v2:{enabled:true,currentType:'playlist',playlistId:'pl-bed'}}}");
        assertTrue(MainScreenRule.waitFor(() -> screen.backend.log.contains("REST GET /api/v5.0/playlists/pl-bed"), 20));
        assertTrue(MainScreenRule.waitFor(() -> get(bed, music) instanceof ShuffleMusicPlayer, 10));

        screen.updateDevice("{feature:{backgroundMusicEnableStream:true,optisound_v2:{enabled:true,currentType:'schedule',scheduleId:'ms-1'}},"
                + "scheduleOps:[{" + now() + ",feature:{power:'on'}}]}");
        assertTrue(MainScreenRule.waitFor(() -> screen.backend.log.contains("REST GET /api/v5.0/optisoundScheduleItems/ms-1"), 20));
        assertTrue(MainScreenRule.waitFor(() -> screen.backend.log.contains("REST GET /api/v5.0/playlists/pl-noon")
                && get(bed, music) instanceof ShuffleMusicPlayer, 20));
    }

    private static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
