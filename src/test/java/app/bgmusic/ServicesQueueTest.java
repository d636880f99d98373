package app.bgmusic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import backend.Backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrizo.player.App;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.DeviceRequest;
import com.melrizo.player.vo.FeatureRest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ServicesQueueTest {

    // with v2 on and no bed, the zone queue is polled; its head clip plays at once and is popped on the server
    @Test
    public void queuedClipPlaysAndIsPopped() throws Exception {
        Backend backend = new Backend();
        App app = (App) RuntimeEnvironment.getApplication();
        app.settings.setServerUrl(backend.url());
        JsonObject clip = new JsonObject();
        clip.addProperty("assetId", "clip1");
        clip.addProperty("AWSS3ID", "clips/clip1.mp3");
        clip.addProperty("bucket", "b");
        clip.addProperty("filename", "clip1.mp3");
        clip.addProperty("queuedAt", "2026-01-01T10:00:00.000Z");
        JsonArray queue = new JsonArray();
        queue.add(clip);
        backend.routes.put("/api/v5.0/bgmZoneQueue/", (m, p, q, b) -> {
            JsonObject r = new JsonObject();
            r.add("assetQueue", queue);
            return r;
        });
        backend.routes.put("/api/v5.0/popQueueItem/", (m, p, q, b) -> new JsonObject());
        DeviceRequest request = new DeviceRequest();
        request.UUID = "zone-1";
        app.deviceRepository.saveDeviceRequest(request);
        Device device = new Device();
        device.feature = new FeatureRest();
        device.feature.optisoundV2 = new FeatureRest.OptiSoundV2();
        device.feature.optisoundV2.enabled = true;
        BackgroundMusicController music = new BackgroundMusicController(app, app.deviceRepository);
        try {
            music.bindDevice(device, false);
            assertNotNull(backend.await("REST GET /api/v5.0/bgmZoneQueue/zone-1", 0, 5000));
            String pop = null;
            for (int i = 0; i < 50 && pop == null; i++) {   // the head item starts on the main thread
                ShadowLooper.idleMainLooper();
                pop = backend.await("REST POST /api/v5.0/popQueueItem/zone-1/clip1", 0, 100);
            }
            assertNotNull(pop);
            assertTrue(music.isOverlayActive());
        } finally {
            music.stop();
            backend.stop();
        }
    }
}
