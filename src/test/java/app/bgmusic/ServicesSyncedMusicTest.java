package app.bgmusic;

import static org.junit.Assert.assertEquals;

import com.google.android.exoplayer2.ExoPlayer;

import app.clock.Clock2;

import com.melrizo.player.App;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicesSyncedMusicTest {

    // a synced bed seeks to (clock time mod cycle): track and offset are the same on every player
    @Test
    public void seeksToClockPositionInCycle() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Clock2 real = app.clock;
        app.clock = new Clock2(app, app.schedulerProvider, app.settings) {
            @Override public long now() { return 1000 * 240_000L + 90_000L; }   // 90 s into a 240 s cycle
        };
        BackgroundMusicAssetData data = new BackgroundMusicAssetData(new PlaybackSource(true, "bed", true, false, false, 3000,
                true, false, "station", null, null, null, null, null, null, null, false, null, null), 1,
                Arrays.asList(new BackgroundMusicAssetData.UrlItem(60_000, "http://127.0.0.1/a.mp3"),
                        new BackgroundMusicAssetData.UrlItem(120_000, "http://127.0.0.1/b.mp3"),
                        new BackgroundMusicAssetData.UrlItem(60_000, "http://127.0.0.1/c.mp3")), 240_000);
        TimeSyncMusicPlayer player = new TimeSyncMusicPlayer(app, data);
        try {
            player.play();
            Field f = TimeSyncMusicPlayer.class.getDeclaredField("exoPlayer");
            f.setAccessible(true);
            ExoPlayer exo = (ExoPlayer) f.get(player);
            assertEquals("http://127.0.0.1/b.mp3", exo.getCurrentMediaItem().localConfiguration.uri.toString());
            assertEquals(30_000, exo.getCurrentPosition());
        } finally {
            player.stop();
            app.clock = real;
        }
    }
}
