package com.melrizo.player.data;

import static org.junit.Assert.*;

import android.os.Looper;

import androidx.databinding.ObservableBoolean;

import app.socket.ResultCallback;

import backend.Backend;

import com.google.gson.JsonObject;
import com.melrizo.player.App;
import com.melrizo.player.vo.ComConnection;
import com.melrizo.player.vo.CommandExecution;
import com.melrizo.player.vo.DeviceRest;

import heartbeat.HeartbeatService;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Registration, pairing, unpairing and the poll/heartbeat/command loop against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRequestProxyTest {
    private Backend backend;
    private App app;
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        app = App.getInstance();
        backend.accessKeyId = app.preferences.accessKeyId;   // the socket's key name: REST must sign with the same key
        app.settings.setServerUrl(backend.url());
    }

    @After
    public void tearDown() {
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

    private DeviceRest register(String uuid) {
        return app.requestProxy.registerDevice(uuid, false).blockingGet();
    }

    // without the socket, unpair (fetchDevice) goes over REST; the device keeps the pairing code it shows
    @Test
    public void unpairReturnsToPairingCode() {
        String code = register("uuid-b8").pairingCode;
        backend.pairByCode(code, "account-8");
        DeviceRest rest = app.requestProxy.fetchDevice("uuid-b8").blockingGet();
        assertFalse(rest.isPaired());
        assertEquals(code, rest.pairingCode);
        assertTrue(backend.log.contains("REST POST /api/v5.0/unpairDevice/uuid-b8"));
        assertFalse(backend.devices.get("uuid-b8").has("accountId"));
    }

    private AppWorkingController controller(AppWorkingController.ConnectionListener listener) {
        HeartbeatService hdmi = new HeartbeatService() {
            @Override
            public Observable<Boolean> wsHeartbeats() {
                return Observable.just(true);
            }

            @Override
            public void markHeartbeatCall() {
                events.add("heartbeat");
            }
        };
        return new AppWorkingController("session", app.deviceSocket, app.requestProxy, app.deviceRepository,
                app.schedulerProvider, hdmi, app.networkMonitor, app.settings, listener);
    }

    private final AppWorkingController.ConnectionListener recorder = new AppWorkingController.ConnectionListener() {
        @Override
        public void onRs232Command(ComConnection connection, List commands, ResultCallback callback) {
            events.add("rs232 " + connection.path + " " + ((com.melrizo.player.vo.ComItem) commands.get(0)).value);
            callback.onResult(true);
        }

        @Override
        public boolean onRefreshApp(ResultCallback callback) {
            events.add("refresh");
            callback.onResult(CommandExecution.RESPONSE_OK);
            return true;
        }

        @Override
        public void onHdmiCec(boolean on) {
            events.add("hdmi " + on);
        }
    };

    // polling and heartbeats reach the backend (REST while the socket is off)
    @Test
    public void pollsAndSendsHeartbeats() throws Exception {
        register("uuid-f2");
        AppWorkingController c = controller(recorder);
        c.run(new AppWorkingController.PollingData("uuid-f2", false, 1, 5, 1, new ObservableBoolean(true)));
        until(() -> backend.log.contains("REST POST /api/v5.0/updateHeartBeat/uuid-f2")
                && backend.log.contains("REST GET /api/v5.0/getDeviceByUUID/uuid-f2/" + lastTime()), 6000);
        c.stop();
        assertTrue(backend.log.toString(), backend.log.contains("REST POST /api/v5.0/updateHeartBeat/uuid-f2"));
        assertTrue(backend.devices.get("uuid-f2").has("lastHeartBeat"));
        assertTrue(events.contains("heartbeat"));
    }

    private String lastTime() {
        for (String l : backend.log) if (l.startsWith("REST GET /api/v5.0/getDeviceByUUID/uuid-f2/")) return l.substring(l.lastIndexOf('/') + 1);
        return "-";
    }

    private AppWorkingController connected(String uuid) throws Exception {
        register(uuid);
        AppWorkingController c = controller(recorder);
        c.attach();
        c.run(new AppWorkingController.PollingData(uuid, true, 30, 60, 60, new ObservableBoolean(true)));
        until(() -> app.deviceSocket.isConnected(), 8000);
        assertTrue("socket connected", app.deviceSocket.isConnected());
        return c;
    }

    // a device-change push makes the app load and store the new device at once
    @Test
    public void deviceChangePushReloadsDevice() throws Exception {
        AppWorkingController c = connected("uuid-f7");
        JsonObject change = new JsonObject();
        change.addProperty("deviceName", "Lobby screen");
        int from = backend.log.size();
        backend.updateDevice("uuid-f7", change);
        until(() -> app.deviceRepository.getDevice() != null && "Lobby screen".equals(app.deviceRepository.getDevice().deviceName), 5000);
        c.stop();
        assertNotNull(backend.log.subList(from, backend.log.size()).toString(), backend.await("WS restapi[getDeviceByUUIDAndDate] uuid-f7", from, 10));
        assertEquals("Lobby screen", app.deviceRepository.getDevice().deviceName);
    }
}
