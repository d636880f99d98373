package app.connectivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.melrizo.player.App;
import com.melrizo.player.view.troubleshooting.wizard.HttpClientHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SettingsConnectivityTest {
    private Backend backend;

    @After
    public void tearDown() {
        System.clearProperty(HttpClientHolder.OUTSIDE_HOSTS_PROPERTY);
        if (backend != null) backend.stop();
    }

    // the self-test walks internet → socket.io → REST → signed download → test download, all answered by the stand-in
    @Test
    public void allChecksPassAgainstStandIn() throws Exception {
        backend = new Backend();
        System.setProperty(HttpClientHolder.OUTSIDE_HOSTS_PROPERTY, backend.url());
        JsonObject device = new JsonObject();
        device.addProperty("_id", "dev-e21");
        device.addProperty("uuid", "uuid-e21");
        device.addProperty("lastUpdatedDate", "1");
        backend.devices.put("uuid-e21", device);
        backend.files.put("ops/testing-download.jpg", new byte[4096]);
        App.getInstance().settings.setServerUrl(backend.url());

        ConnectivityViewModel vm = new ConnectivityViewModel("uuid-e21");
        vm.start();
        for (int i = 0; i < 300 && (vm.running.get() || vm.downloadStatus.get() < 2); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        vm.stop();
        assertEquals(2, vm.googleStatus.get());
        assertEquals(2, vm.websocketStatus.get());
        assertEquals(2, vm.restStatus.get());
        assertEquals(2, vm.signedDownloadStatus.get());
        assertEquals(2, vm.downloadStatus.get());
        assertEquals(0, vm.allPassed.get());
    }
}
