package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.bgmusic.BackgroundMusicDevice;

import backend.Backend;
import backend.ServicesRoutes;

import com.google.gson.JsonObject;
import com.melrizo.player.App;
import com.melrizo.player.vo.DeviceRequest;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesTrackAnalyticsTest {

    // G7: a bed track played >= 3 s is reported, signed, with the track fields the controller fills, to the analytics host
    @Test
    public void trackPlayReachesTheStandIn() throws Exception {
        Backend backend = new Backend();
        ServicesRoutes.install(backend);
        DeviceRequest request = new DeviceRequest();
        request.UUID = "uuid-music";
        App.getInstance().updateConfig.saveDeviceRequest(request);

        BackgroundMusicDevice source = new BackgroundMusicDevice(false, "pl-1", false, false, false, 3000, false, true, "station",
                "st-1", "Lobby", null, null, "acc-1", "mm-user", "v1", true, null, null);
        AnalyticsReporter reporter = new AnalyticsReporter(App.getInstance(), source);

        Class<?> urlItem = Class.forName("app.bgmusic.BackgroundMusicAssetData$UrlItem");
        Constructor<?> ctor = urlItem.getDeclaredConstructor(long.class, String.class);
        ctor.setAccessible(true);
        app.bgmusic.BackgroundMusicAssetData.AssetItem track =
                (app.bgmusic.BackgroundMusicAssetData.AssetItem) ctor.newInstance(200_000L, backend.url() + "/t.mp3");
        track.displayName = "Song";
        track.title = "Artist";
        track.sourceId = "Album";
        reporter.logTrackEvent(track, System.currentTimeMillis() - 60_000L, 60_000L, "completed", "online");

        for (int i = 0; i < 200 && ServicesRoutes.trackPlays.isEmpty(); i++) Thread.sleep(25);
        assertEquals(1, ServicesRoutes.trackPlays.size());
        JsonObject sent = ServicesRoutes.trackPlays.get(0);
        String json = sent.toString();
        assertTrue(json, json.contains("Song") && json.contains("Artist") && json.contains("Album"));
        assertTrue(json, json.contains("acc-1") && json.contains("uuid-music"));
        assertFalse(ServicesRoutes.signedQueries.get(0).contains("null"));
    }
}
