package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrizo.player.App;
import com.melrizo.player.data.updater.AppVersionLatestEx;
import com.melrizo.player.vo.DeviceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreUpdateCheckTest {

    private Throwable check(String recommended) {
        App app = (App) RuntimeEnvironment.getApplication();
        DeviceConfig config = new DeviceConfig();
        config.setRecommendedVersion(recommended);
        app.deviceRepository.saveConfig(config);
        return app.tracker.checkForUpdate(app, "5.19.40").test().errors().stream().findFirst().orElse(null);
    }

    // the update check reports a newer recommended version and fails with AppVersionLatestEx otherwise
    @Test
    public void newerRecommendedVersionIsReported() {
        App app = (App) RuntimeEnvironment.getApplication();
        DeviceConfig config = new DeviceConfig();
        config.setRecommendedVersion("5.20.1");
        app.deviceRepository.saveConfig(config);
        String message = app.tracker.checkForUpdate(app, "5.19.40").blockingGet();
        assertTrue(message, message.contains("5.20.1"));

        assertTrue(check("5.19.40") instanceof AppVersionLatestEx);
        assertTrue(check("5.9.99") instanceof AppVersionLatestEx);
        assertEquals("5.19.40", ((AppVersionLatestEx) check(null)).version);
    }
}
