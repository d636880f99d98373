package com.melrizo.player.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.view.main.MainViewModel;

import java.lang.reflect.Method;

import backend.SerialSensor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesDashboardPortTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    // a dashboard page calls the JS bridge (sendDataToSensor / sendDataToCom); PlayerEventBus hands the data to the
    // sensor port and, through MainActivity.onComData, to the external COM port (both serial ports are device paths here)
    @Test
    public void dashboardDataReachesTheSerialPorts() throws Exception {
        try (SerialSensor sensorPort = new SerialSensor(); SerialSensor comPort = new SerialSensor()) {
            MainActivity activity = screen.start();
            MainViewModel model = activity.getMainViewModel();
            assertTrue(MainScreenRule.waitFor(() -> !screen.backend.devices.isEmpty(), 10));
            screen.backend.updateDevice(screen.backend.devices.keySet().iterator().next(), JsonParser.parseString("{\"accountId\":\"demo\","
                    + "\"sensorAssetId\":\"sensor-h3\",\"sensorComData\":{\"connection\":{\"path\":\"" + sensorPort.path() + "\"}},"
                    + "\"externalComData\":{\"connection\":{\"path\":\"" + comPort.path() + "\"}},"
                    + "\"currentType\":\"playlist\",\"currentPlaylistId\":\"pl-h3\",\"playlist\":{\"_id\":\"pl-h3\",\"name\":\"D\",\"options\":{},"
                    + "\"assets\":[{\"_id\":\"dash-h3\",\"type\":\"web\",\"webType\":\"web\",\"webLink\":\"about:blank\",\"duration\":60,"
                    + "\"canOffline\":true,\"messagingRequired\":true}]}}").getAsJsonObject());
            assertTrue(MainScreenRule.waitFor(() -> model.sensorPort.isPortOpen() && model.externalPort.isConnected()
                    && MainScreenRule.dashboard(activity.getSupportFragmentManager()) != null, 20));

            Object bridge = MainScreenRule.dashboardBridge(activity.getSupportFragmentManager());
            assertNotNull(bridge);
            Method receive = bridge.getClass().getMethod("receiveMessage", String.class);
            receive.setAccessible(true);
            receive.invoke(bridge, "{\"event\":\"sendDataToSensor\",\"data\":{\"value\":\"LED ON\",\"encoding\":\"ascii\",\"eol\":\"\\n\"}}");
            receive.invoke(bridge, "{\"event\":\"sendDataToCom\",\"data\":{\"value\":\"AA 01\",\"encoding\":\"hex\",\"eol\":\"\"}}");
            MainScreenRule.waitFor(() -> sensorPort.received().length() > 0 && comPort.received().length() > 0, 5);
            assertEquals("LED ON\n", sensorPort.received());
            assertEquals("\u00AA\u0001", comPort.received());
        }
    }
}
