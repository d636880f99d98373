package app.socket;

import static org.junit.Assert.*;

import backend.Backend;
import backend.SocketIoServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrizo.player.App;
import com.melrizo.player.vo.ComConnection;
import com.melrizo.player.vo.CommandExecution;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The socket.io channel (SocketDeviceApi) against the stand-in's socket.io server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSocketTest {
    private Backend backend;
    private DeviceApi socket;
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private final SocketListener listener = new SocketListener() {
        public void onConnected() { events.add("connected"); }
        public void onDisconnected() { events.add("disconnected"); }
        public void onDeviceChange() { events.add("deviceChange"); }
        public void onAssetChange(String assetId) { events.add("asset " + assetId); }
        public boolean onRefreshApp(ResultCallback resultCallback) { return false; }
        public boolean onHdmiCec(boolean isOn) { return false; }
        public boolean onRs232Command(ComConnection c, List data, ResultCallback r) { return false; }
        public void onFlashAsset(JSONObject data) { events.add("flash " + data.optString("assetId")); }
    };

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        com.melrizo.player.util.Preferences keys = App.getInstance().preferences;
        backend.accessKeyId = keys.accessKey;   // the REST key name: socket and REST must sign with the same key
        backend.secretKey = keys.secretKey;
        backend.clientName = keys.clientName;
        App.getInstance().settings.setServerUrl(backend.url());
        JsonObject device = new JsonObject();
        device.addProperty("UUID", "uuid-ws");
        device.addProperty("_id", "dev-ws");
        backend.devices.put("uuid-ws", device);
        socket = App.getInstance().deviceSocket;
        socket.addListener(listener);
        socket.bind("test", "uuid-ws");
        until(() -> socket.isConnected() && events.contains("connected"), 8000);
        assertTrue("connected", socket.isConnected());
    }

    @After
    public void tearDown() {
        socket.removeListener(listener);
        socket.unbind("test");
        backend.stop();
    }

    static void until(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    // signed connection; after the server drops it the app reconnects (1-5 s backoff) and rejoins its rooms
    @Test
    public void connectsSignedAndReconnects() throws Exception {
        SocketIoServer.Client client = backend.socket.clients.get(0);
        assertEquals("uuid-ws", client.auth.get("UUID").getAsString());
        assertTrue(client.auth.has("Signature") && client.auth.has("Expires") && client.auth.has("AccessKeyId"));
        socket.joinRoom("partner", "asset-1");
        until(() -> client.rooms.contains("partner/asset-1"), 3000);
        backend.socket.dropAll();
        until(() -> backend.socket.connectCount.get() == 2 && !backend.socket.clients.isEmpty()
                && backend.socket.clients.get(0).rooms.contains("partner/asset-1"), 9000);
        assertEquals(2, backend.socket.connectCount.get());
        assertTrue(events.contains("disconnected"));
        assertTrue(backend.socket.clients.get(0).rooms.contains("partner/asset-1"));
    }

    // while no socket server is known the app keeps retrying, and connects once one is set
    @Test
    public void retriesUntilServerKnown() throws Exception {
        socket.unbind("test");
        App.getInstance().settings.setServerUrl(null);
        int before = backend.socket.connectCount.get();
        socket.bind("test", "uuid-ws");
        until(() -> false, 1500);
        assertFalse(socket.isConnected());
        App.getInstance().settings.setServerUrl(backend.url());
        until(() -> socket.isConnected(), 9000);
        assertEquals(before + 1, backend.socket.connectCount.get());
    }

    // a connection signed with another secret is refused
    @Test
    public void badSignatureIsRefused() throws Exception {
        socket.unbind("test");
        backend.secretKey = "not-the-app-secret";
        socket.bind("test", "uuid-ws");
        until(() -> backend.socket.refusedCount.get() > 0, 5000);
        assertFalse(socket.isConnected());
    }

    // a storage query is answered with used and free bytes
    @Test
    public void storageQueryIsAcked() throws Exception {
        CompletableFuture<JsonArray> f = backend.command("uuid-ws", CommandExecution.TYPE_GET_STORAGE, null, null);
        until(f::isDone, 5000);
        JsonObject ack = f.get().get(0).getAsJsonObject();
        assertEquals("uuid-ws", ack.get("UUID").getAsString());
        assertTrue(Long.parseLong(ack.get("value").getAsString()) >= 0);
        assertTrue(Long.parseLong(ack.get("free_value").getAsString()) > 0);
    }
}
