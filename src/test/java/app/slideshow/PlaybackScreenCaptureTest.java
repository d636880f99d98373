package app.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.Backend;
import backend.Launcher;

import com.google.gson.JsonObject;
import com.melrizo.player.App;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.DeviceConfig;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** a screen-capture image slide polls its asset and gets the newest capture file. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackScreenCaptureTest {
    private Backend backend;

    @After
    public void tearDown() {
        if (backend != null) backend.stop();
    }

    @Test
    public void newCaptureIsDownloadedAndHandedToTheSlide() throws Exception {
        backend = new Backend();
        App app = App.getInstance();
        app.settings.setServerUrl(backend.url());
        Device device = new Device();
        device._id = "dev-c13";
        device.secret = "secret-c13";
        app.deviceRepository.saveDevice(device).blockingGet();
        DeviceConfig config = new DeviceConfig();
        config.screenCaptureAppPollingInterval = 1;
        app.deviceRepository.saveConfig(config);
        backend.files.put("cap-2.png", new byte[2048]);
        JsonObject fresh = new JsonObject();
        fresh.addProperty("_id", "cap");
        fresh.addProperty("type", "file");
        fresh.addProperty("fileType", "image");
        fresh.addProperty("AWSS3ID", "cap-2.png");
        fresh.addProperty("bucket", "bucket-c13");
        backend.assets.put("cap", fresh);
        Launcher.online(app);

        Assets shown = new Assets();
        shown._id = "cap";
        shown.type = "file";
        shown.fileType = "image";
        shown.aWSS3ID = "cap-1.png";
        shown.bucket = "bucket-c13";
        AtomicReference<File> delivered = new AtomicReference<>();
        ScreenCaptureHelper helper = new ScreenCaptureHelper((assets, file) -> delivered.set(file));
        helper.start(shown);
        for (int i = 0; i < 150 && delivered.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        helper.stop();
        assertNotNull(String.join("\n", backend.log), delivered.get());
        assertTrue(delivered.get().exists());
        assertEquals("cap-2.png", shown.aWSS3ID);
    }
}
