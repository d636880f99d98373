package app.bgmusic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import backend.Backend;

import com.google.gson.JsonParser;
import com.melrizo.player.App;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.FeatureRest;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ServicesBedPlaylistTest {

    // G1: a device update naming a v2 playlist fetches it over REST and starts the bed player with its tracks
    @Test
    public void v2PlaylistStartsTheBed() throws Exception {
        Backend backend = new Backend();
        App app = (App) RuntimeEnvironment.getApplication();
        app.debugConfig.setServerUrl(backend.url());
        backend.seed(JsonParser.parseString("{playlists:[{_id:'pl-bed',name:'Bed',assets:["
                + "{_id:'t1',AWSS3ID:'music/a.mp3',duration:120,meta:{title:'A'}},"
                + "{_id:'t2',AWSS3ID:'music/b.mp3',duration:90,meta:{title:'B'}}]}]}").getAsJsonObject());
        Device device = new Device();
        device._id = "dev-bed";
        device.secret = "secret-bed";
        device.feature = new FeatureRest();
        device.feature.backgroundMusicEnableStream = true;
        device.feature.optisoundV2 = new FeatureRest.OptiSoundV2();
        device.feature.optisoundV2.enabled = true;
        device.feature.optisoundV2.currentType = "playlist";
        device.feature.optisoundV2.playlistId = "pl-bed";
        app.updateConfig.saveDevice(device).blockingGet();
        BackgroundMusicController music = new BackgroundMusicController(app, app.updateConfig);
        Field bed = BackgroundMusicController.class.getDeclaredField("bedPlayer");
        bed.setAccessible(true);
        try {
            music.bindDevice(device, true);
            assertNotNull(backend.await("REST GET /api/v5.0/playlists/pl-bed", 0, 5000));
            for (int i = 0; i < 100 && bed.get(music) == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertTrue(bed.get(music) instanceof ShuffleMusicPlayer);
        } finally {
            music.stop();
            backend.stop();
        }
    }
}
