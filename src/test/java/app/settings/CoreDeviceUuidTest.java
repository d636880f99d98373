package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;

import java.io.File;
import java.lang.reflect.Field;

import logging.ErrorLogger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreDeviceUuidTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    // after a reinstall (settings and the private id file gone, a new process) the main screen registers under the same UUID
    @Test
    public void sameDeviceAfterReinstall() throws Exception {
        App app = App.getInstance();
        screen.start();
        assertTrue(MainScreenRule.waitFor(() -> screen.backend.devices.size() == 1, 15));
        String uuid = screen.backend.devices.keySet().iterator().next();

        // a reinstall: the app's preferences and private files are gone (the server setting is entered again)
        for (String prefs : new File(app.getApplicationInfo().dataDir, "shared_prefs").list())
            app.getSharedPreferences(prefs.replace(".xml", ""), 0).edit().clear().commit();
        new File(app.getFilesDir(), ".device_uuid").delete();
        app.settings.setServerUrl(screen.backend.url());
        Field cached = NetworkClient.class.getDeclaredField("cachedUuid");   // a new process: nothing resolved yet
        cached.setAccessible(true);
        cached.set(null, null);
        new NetworkClient(app, new AppSettings(app), new ErrorLogger(app.schedulerProvider));   // as the app graph builds it at start

        int from = screen.backend.log.size();
        screen.start();
        assertTrue(MainScreenRule.waitFor(() -> screen.backend.log.subList(from, screen.backend.log.size())
                .contains("REST POST /api/v5.0/registerDevice"), 15));
        assertEquals(uuid, app.networkClient.getUuid().toString());
        assertEquals(1, screen.backend.devices.size());
    }
}
