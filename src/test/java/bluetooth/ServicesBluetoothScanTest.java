package bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import backend.ServicesRoutes;

import bluetoothscan.BluetoothScanCache;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.view.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ServicesBluetoothScanTest {
    @Rule public MainScreenRule screen = new MainScreenRule();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    private void found(String mac, int rssi) {
        App.getInstance().sendBroadcast(new Intent(android.bluetooth.BluetoothDevice.ACTION_FOUND)
                .putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(mac))
                .putExtra(android.bluetooth.BluetoothDevice.EXTRA_RSSI, (short) rssi));
    }

    /** Starts the app, pairs it with the scanner feature on (a scan every interval seconds) and waits for the first scan. */
    private String scanning(int interval) throws InterruptedException {
        shadowOf(adapter).setEnabled(true);
        ServicesRoutes.scanUploads.clear();
        MainActivity activity = screen.start();
        String uuid = screen.pair(activity, "{\"currentType\":\"playlist\",\"currentPlaylistId\":\"pl-h4\",\"feature\":{\"bluetoothScanner\":true,"
                + "\"bluetoothScannerScanInterval\":" + interval + ",\"bluetoothScannerRssiThreshold\":-80,\"bluetoothScannerPreset\":7}}");
        assertTrue(MainScreenRule.waitFor(adapter::isDiscovering, 10));
        return uuid;
    }

    // a device update with feature.bluetoothScanner on starts the scan (MainViewModel → AdminWatchdog.setDevice); devices at
    // or above the RSSI threshold go to the upload host as gzip JSON at the end of the scan window
    @Test
    public void scanResultsReachTheUploadHost() throws Exception {
        String uuid = scanning(60);
        found("AA:BB:CC:DD:EE:01", -50);
        found("AA:BB:CC:DD:EE:02", -95);   // below the threshold
        assertTrue(MainScreenRule.waitFor(() -> ServicesRoutes.scanUploads.size() == 1, 20));
        JsonObject upload = ServicesRoutes.scanUploads.get(0);
        assertEquals("demo", upload.get("ACCOUNT_ID").getAsString());
        assertEquals(screen.backend.devices.get(uuid).get("_id").getAsString(), upload.get("DEVICE_ID").getAsString());
        assertEquals("pl-h4", upload.get("PLAYLIST_ID").getAsString());
        assertEquals(7, upload.get("CONFIG_ID").getAsInt());
        JsonArray seen = upload.getAsJsonArray("DISCOVERED_DEVICE");
        assertEquals(1, seen.size());
        assertEquals("AA:BB:CC:DD:EE:01", seen.get(0).getAsJsonObject().get("MAC_ADDRESS").getAsString());
        assertEquals(-50, seen.get(0).getAsJsonObject().get("SIGNAL_STRENGTH").getAsInt());
    }

    // a scan made offline is kept in the scan cache and goes out after the next good upload
    @Test
    public void offlineScanSentLater() throws Exception {
        scanning(20);   // a scan every 20 s, each open for 10 s
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        found("AA:BB:CC:DD:EE:03", -40);
        assertTrue(MainScreenRule.waitFor(() -> new BluetoothScanCache().readAll().size() == 1, 20));   // offline: cached
        shadowOf(cm).setActiveNetworkInfo(online);
        assertTrue(MainScreenRule.waitFor(adapter::isDiscovering, 20));   // the next scan
        found("AA:BB:CC:DD:EE:04", -40);
        assertTrue(MainScreenRule.waitFor(() -> ServicesRoutes.scanUploads.size() == 2, 20));
        assertEquals("AA:BB:CC:DD:EE:04", ServicesRoutes.scanUploads.get(0).getAsJsonArray("DISCOVERED_DEVICE")
                .get(0).getAsJsonObject().get("MAC_ADDRESS").getAsString());
        assertEquals("AA:BB:CC:DD:EE:03", ServicesRoutes.scanUploads.get(1).getAsJsonArray("DISCOVERED_DEVICE")
                .get(0).getAsJsonObject().get("MAC_ADDRESS").getAsString());
        assertTrue(new BluetoothScanCache().readAll().isEmpty());
    }
}
