package com.melrizo.player.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import app.serial.LoadResult;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.util.DateUtils;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.vo.CommandExecution;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.CompletableFuture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

/** Server commands and pushes on the socket.io channel, from the backend stand-in to the running app. */
@RunWith(RobolectricTestRunner.class)
public class NetworkServerChannelTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    /** Sends restapi[commandExecution] to the app and returns the value of its ack. */
    private String command(String uuid, String type, String command, String value) throws Exception {
        CompletableFuture<com.google.gson.JsonArray> ack = screen.backend.command(uuid, type, command, value);
        assertTrue(MainScreenRule.waitFor(ack::isDone, 10));
        JsonObject body = ack.get().get(0).getAsJsonObject();
        assertEquals(uuid, body.get("UUID").getAsString());
        return body.get("value").getAsString();
    }

    // refreshApp clears the local data, is acked ok, and the app schedules its own restart (launch reason refresh_app)
    @Test
    public void refreshCommandClearsDataAndRestarts() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = screen.start();
        String uuid = screen.pair(activity, "{}");
        assertEquals(CommandExecution.RESPONSE_OK, command(uuid, CommandExecution.TYPE_REFRESH_APP, null, null));
        AlarmManager alarms = (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);
        assertTrue(MainScreenRule.waitFor(() -> !shadowOf(alarms).getScheduledAlarms().isEmpty(), 5));
        assertEquals("refresh_app", shadowOf(shadowOf(alarms).getScheduledAlarms().get(0).operation).getSavedIntent()
                .getStringExtra("launch_reason"));
        assertNull(App.getInstance().deviceRepository.getDevice());
    }

    // an rs232 command's data goes out on the named COM port (a device path here) and is acked ok
    @Test
    public void rs232CommandReachesTheComPort() throws Exception {
        File port = File.createTempFile("ttyS", ".port");
        MainActivity activity = screen.start();
        String uuid = screen.pair(activity, "{}");
        assertEquals(CommandExecution.RESPONSE_OK, command(uuid, CommandExecution.TYPE_RS232, null, "{\"externalCom\":{\"path\":\""
                + port.getPath() + "\"},\"data\":[{\"value\":\"PWR ON\",\"encoding\":\"ascii\",\"eol\":\"\\r\"}]}"));
        assertEquals("PWR ON\r", new String(Files.readAllBytes(port.toPath()), StandardCharsets.ISO_8859_1));
    }

    // hdmiCec off/on reach the display controller, which sends the TV standby / power-on over CEC; each is acked ok
    @Test
    public void hdmiCecCommandSwitchesTheTv() throws Exception {
        MainActivity activity = screen.start();
        String uuid = screen.pair(activity, "{}");
        ShadowLog.clear();
        assertEquals(CommandExecution.RESPONSE_OK, command(uuid, CommandExecution.TYPE_HDMI_CEC, CommandExecution.HDMI_CEC_OFF, null));
        assertEquals(CommandExecution.RESPONSE_OK, command(uuid, CommandExecution.TYPE_HDMI_CEC, CommandExecution.HDMI_CEC_ON, null));
        StringBuilder cec = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HdmiHelper")) if (item.msg.startsWith("turn")) cec.append(item.msg).append(" ");
        assertEquals("turnOffTv turnOnTv ", cec.toString());
    }

    // the sensor port joins its asset's room on the socket; an asset-change push to that room makes it load the changed asset
    // at once (its polling runs every 5 minutes while the socket is up); without a sensor asset it leaves the room
    @Test
    public void assetChangePushRefreshesTheSensorAsset() throws Exception {
        File port = File.createTempFile("ttyUSB", ".port");
        screen.backend.seed(JsonParser.parseString("{assets:[{_id:'sensor-f8',name:'Door',lastUpdatedDate:'2026-01-01T00:00:00.000Z'}]}")
                .getAsJsonObject());
        MainActivity activity = screen.start();
        String uuid = screen.pair(activity, "{\"sensorAssetId\":\"sensor-f8\",\"sensorComData\":{\"connection\":{\"path\":\"" + port.getPath() + "\"}}}");
        assertTrue(MainScreenRule.waitFor(() -> screen.backend.socket.clients.get(0).rooms.contains("asset/sensor-f8")
                && LoadResult.getAssets() != null && "sensor-f8".equals(LoadResult.getAssets()._id), 10));
        screen.backend.assets.get("sensor-f8").addProperty("lastUpdatedDate", "2026-02-02T00:00:00.000Z");
        JsonObject change = new JsonObject();
        change.addProperty("_id", "sensor-f8");
        assertEquals(1, screen.backend.pushToRoom("asset/sensor-f8", "restapi[assetChange]", change));
        assertTrue(MainScreenRule.waitFor(() -> "2026-02-02T00:00:00.000Z".equals(LoadResult.getAssets().lastUpdatedDate), 10));
        screen.backend.updateDevice(uuid, JsonParser.parseString("{\"sensorAssetId\":null}").getAsJsonObject());   // the room is left
        assertTrue(MainScreenRule.waitFor(() -> screen.backend.socket.clients.get(0).rooms.isEmpty(), 10));
    }

    // the device's schedule items are fetched; when the item in force differs from the device's current one, the app reloads
    // the device at once, whatever its update date, and so plays the item the server has in force now
    @Test
    public void scheduleChangeReloadsTheDevice() throws Exception {
        long now = System.currentTimeMillis();
        String item = "{\"_id\":\"%s\",\"repeat\":\"none\",\"range\":{\"startDate\":\"" + DateUtils.formatUtc(new Date(now - 3_600_000L))
                + "\",\"endDate\":\"" + DateUtils.formatUtc(new Date(now + 3_600_000L)) + "\"}}";
        screen.backend.scheduleItems.put("sch-f10", JsonParser.parseString("[" + String.format(item, "item-b") + "]").getAsJsonArray());
        MainActivity activity = screen.start();
        String uuid = screen.pair(activity, "{}");
        screen.backend.updateDevice(uuid, JsonParser.parseString("{\"currentType\":\"schedule\",\"currentScheduleId\":\"sch-f10\","
                + "\"schedule\":{\"scheduleItems\":[" + String.format(item, "item-a") + "]}}").getAsJsonObject());
        assertTrue(MainScreenRule.waitFor(() -> "sch-f10".equals(activity.getMainViewModel().getDevice().currentScheduleId), 10));
        // the server's device now has item-b in force, without a new update date: polling alone does not fetch it
        screen.backend.devices.get(uuid).add("schedule", JsonParser.parseString("{\"scheduleItems\":[" + String.format(item, "item-b") + "]}"));
        assertTrue(MainScreenRule.waitFor(() -> "item-b".equals(activity.getMainViewModel().getDevice().findCurrentSchedule()._id), 15));
    }
}
