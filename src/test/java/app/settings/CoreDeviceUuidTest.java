package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.melrizo.player.App;

import java.io.File;

import logging.ErrorLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreDeviceUuidTest {

    private NetworkClient restart(App app) {
        return new NetworkClient(app, new AppSettings(app), new ErrorLogger(app.schedulerProvider));
    }

    // B9: the device UUID survives losing the settings and the private id file; a reset gives a new UUID that then stays
    @Test
    public void uuidIsStableAcrossReinstallAndChangesOnlyOnReset() {
        App app = (App) RuntimeEnvironment.getApplication();
        String uuid = app.networkClient.getUuid().toString();
        assertEquals(uuid, restart(app).getUuid().toString());

        app.debugConfig.reset();
        new File(app.getFilesDir(), ".device_uuid").delete();
        assertEquals(uuid, restart(app).getUuid().toString());

        String fresh = restart(app).resetUuid();
        assertNotEquals(uuid, fresh);
        assertEquals(fresh, restart(app).getUuid().toString());
        assertEquals(fresh, app.debugConfig.getUuid());
    }
}
