package bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.admin.CommandReader;
import app.admin.CommandWriter;
import app.admin.DeviceHelper;
import app.admin.StatusReader;
import app.cache.PageCache;

import backend.Backend;
import backend.Launcher;
import backend.ServicesRoutes;

import bluetoothscan.BluetoothScanCache;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrizo.player.App;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.FeatureRest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ServicesBluetoothScanTest {

    private static void found(App app, BluetoothDevice device, int rssi) {
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_RSSI, (short) rssi));
    }

    private static AdminWatchdog watchdog(App app) {
        PageCache schedulers = app.schedulerProvider;
        return new AdminWatchdog(schedulers, new InterrogationService(schedulers),
                new DeviceHelper(schedulers, () -> null, new CommandReader(), new StatusReader(), new CommandWriter()),
                new BltScannerService(app), null);
    }

    private static Device scanningDevice() {
        Device device = new Device();
        device._id = "dev-h4";
        device.accountId = "acc-h4";
        device.currentType = "playlist";
        device.currentPlaylistId = "pl-h4";
        device.feature = new FeatureRest();
        device.feature.bluetoothScanner = true;
        device.feature.bluetoothScannerScanInterval = 60;
        device.feature.bluetoothScannerRssiThreshold = -80;
        device.feature.bluetoothScannerPreset = 7;
        return device;
    }

    private static void uploadsArrive(int count) throws InterruptedException {
        for (int i = 0; i < 100 && ServicesRoutes.scanUploads.size() < count; i++) Thread.sleep(100);
        assertEquals(count, ServicesRoutes.scanUploads.size());
    }

    // H4: with feature.bluetoothScanner on, AdminWatchdog scans; devices at or above the RSSI threshold go to the upload
    // host as gzip JSON at the end of the scan window
    @Test
    public void scanResultsReachTheUploadHost() throws Exception {
        Backend backend = new Backend();
        ServicesRoutes.install(backend);
        App app = App.getInstance();
        Launcher.online(app);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ServicesRoutes.scanUploads.clear();
        AdminWatchdog watchdog = watchdog(app);
        try {
            watchdog.setDevice(scanningDevice());
            shadowOf(Looper.getMainLooper()).idle();                     // the first scan starts
            found(app, adapter.getRemoteDevice("AA:BB:CC:DD:EE:01"), -50);
            found(app, adapter.getRemoteDevice("AA:BB:CC:DD:EE:02"), -95);  // below the threshold
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AdminWatchdog.SCAN_WINDOW_SEC));
            uploadsArrive(1);
            JsonObject upload = ServicesRoutes.scanUploads.get(0);
            assertEquals("acc-h4", upload.get("ACCOUNT_ID").getAsString());
            assertEquals("dev-h4", upload.get("DEVICE_ID").getAsString());
            assertEquals("pl-h4", upload.get("PLAYLIST_ID").getAsString());
            assertEquals(7, upload.get("CONFIG_ID").getAsInt());
            JsonArray seen = upload.getAsJsonArray("DISCOVERED_DEVICE");
            assertEquals(1, seen.size());
            assertEquals("AA:BB:CC:DD:EE:01", seen.get(0).getAsJsonObject().get("MAC_ADDRESS").getAsString());
            assertEquals(-50, seen.get(0).getAsJsonObject().get("SIGNAL_STRENGTH").getAsInt());
        } finally {
            watchdog.stop();
            backend.stop();
        }
    }

    // H4: a scan made offline is kept in the scan cache and goes out after the next good upload
    @Test
    public void offlineScanSentLater() throws Exception {
        Backend backend = new Backend();
        ServicesRoutes.install(backend);
        ServicesRoutes.scanUploads.clear();
        App app = App.getInstance();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        AdminWatchdog watchdog = watchdog(app);
        Device device = scanningDevice();
        device.feature.bluetoothScannerScanInterval = 20;   // a scan every 20 s, each open for 10 s
        try {
            watchdog.setDevice(device);
            shadowOf(Looper.getMainLooper()).idle();
            found(app, adapter.getRemoteDevice("AA:BB:CC:DD:EE:03"), -40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AdminWatchdog.SCAN_WINDOW_SEC));   // offline: cached
            for (int i = 0; i < 50 && new BluetoothScanCache().readAll().isEmpty(); i++) Thread.sleep(100);
            assertEquals(1, new BluetoothScanCache().readAll().size());

            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AdminWatchdog.SCAN_WINDOW_SEC));   // the next scan starts
            found(app, adapter.getRemoteDevice("AA:BB:CC:DD:EE:04"), -40);
            // the scan's end: Rx's periodic timer spaces its ticks by the wall clock, so on the looper clock it comes
            // a little before t = 40 s (the next scan starts near t = 58 s)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
            uploadsArrive(2);
            assertEquals("AA:BB:CC:DD:EE:04", ServicesRoutes.scanUploads.get(0).getAsJsonArray("DISCOVERED_DEVICE")
                    .get(0).getAsJsonObject().get("MAC_ADDRESS").getAsString());
            assertEquals("AA:BB:CC:DD:EE:03", ServicesRoutes.scanUploads.get(1).getAsJsonArray("DISCOVERED_DEVICE")
                    .get(0).getAsJsonObject().get("MAC_ADDRESS").getAsString());
            assertTrue(new BluetoothScanCache().readAll().isEmpty());
        } finally {
            watchdog.stop();
            backend.stop();
        }
    }
}
