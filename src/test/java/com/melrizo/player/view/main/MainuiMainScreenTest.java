package com.melrizo.player.view.main;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.view.display.DisplayFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainuiMainScreenTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    // the launcher activity starts; once the device is paired with content, it hosts the player BasePlayerFragment.createFor
    // picks for it (the display player, showing the assigned image)
    @Test
    public void launcherHostsPlayer() throws Exception {
        screen.backend.files.put("lobby.png", new byte[1024]);
        MainActivity activity = screen.startPaired("{\"currentType\":\"playlist\",\"currentPlaylistId\":\"pl-b3\",\"playlist\":{\"_id\":\"pl-b3\","
                + "\"name\":\"B3\",\"options\":{},\"assets\":[{\"_id\":\"a-b3\",\"filename\":\"Lobby\",\"type\":\"file\",\"fileType\":\"image\","
                + "\"AWSS3ID\":\"lobby.png\",\"bucket\":\"b\",\"duration\":30}]}}");
        assertTrue(MainScreenRule.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("MainPlayerTag") instanceof DisplayFragment
                && ((DisplayFragment) activity.getSupportFragmentManager().findFragmentByTag("MainPlayerTag")).getAssetId().endsWith("Lobby"), 40));
    }

    // the server's app config is fetched after registration and its polling intervals take effect at once:
    // the device is polled every second instead of the default minutes
    @Test
    public void appConfigIntervalsApplied() throws Exception {
        JsonArray configs = new JsonArray();
        configs.add(JsonParser.parseString("{\"wsEnabled\":true,\"longPollingInterval\":\"1\",\"ensurePollingInterval\":1,"
                + "\"minVersion\":\"\",\"minVersionMsg\":\"\",\"recommendedVersion\":\"\",\"recommendedVersionMsg\":\"\"}"));
        screen.backend.appCfgs.put("android-fireos", configs);
        screen.start();
        assertTrue(MainScreenRule.waitFor(() -> screen.backend.log.stream().anyMatch(l -> l.startsWith("REST GET /api/v5.0/appCfgs/")), 15));
        MainScreenRule.waitFor(() -> false, 2);
        int from = screen.backend.log.size();
        MainScreenRule.waitFor(() -> false, 5);
        long polls = screen.backend.log.subList(from, screen.backend.log.size()).stream()
                .filter(l -> l.startsWith("WS restapi[getDeviceByUUIDAndDate]") || l.startsWith("REST GET /api/v5.0/getDeviceByUUID/")).count();
        assertTrue(screen.backend.log.toString(), polls >= 3);
    }

    // a picked rotation reaches the server's device record. RequestProxy.updateOrientation goes over socket.io
    // (restapi[rotateScreen]) once the socket is up and falls back to REST POST rotateScreen before that, so the test
    // checks the stand-in's state, which both paths update, not one transport.
    @Test
    public void rotationReportedToServer() throws Exception {
        MainActivity activity = screen.start();
        assertTrue(MainScreenRule.waitFor(() -> activity.getMainViewModel().pairingCode.get() != null, 15));
        // the device info after registration (updateDeviceInfo: memory, storage, MAC ...) reaches the record too
        assertTrue(MainScreenRule.waitFor(() -> screen.backend.devices.values().stream().anyMatch(d -> d.has("totalMem")), 10));
        activity.onRotationPicked("rotate_90");
        assertTrue(MainScreenRule.waitFor(() -> screen.backend.devices.values().stream()
                .anyMatch(d -> d.has("orientation") && "rotate_90".equals(d.get("orientation").getAsString())), 10));
    }
}
