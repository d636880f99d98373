package com.melrizo.player.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrizo.player.vo.ComConnection;
import com.melrizo.player.vo.ComData;
import com.melrizo.player.vo.ComItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ServicesComPortTest {

    private static ComItem item(String id, String value, String encoding, String eol) {
        ComItem c = new ComItem();
        c.id = id;
        c.value = value;
        c.encoding = encoding;
        c.eol = eol;
        return c;
    }

    // H2: the external COM port (a device path) gets the power commands of the schedule and test sends, ASCII or hex with the line ending
    @Test
    public void commandsReachThePort() throws Exception {
        File port = File.createTempFile("ttyS", ".port");
        ComData data = new ComData();
        data.connection = new ComConnection();
        data.connection.path = port.getPath();
        data.commands = new ArrayList<>(Arrays.asList(item("on", "PWR ON", "ascii", "\r"), item("off", "AA 11 FF", "hex", "")));

        ExternalPort external = new ExternalPort(RuntimeEnvironment.getApplication());
        List<Boolean> states = new ArrayList<>();
        external.addListener(new ExternalPort.ExternalPortListener() {
            @Override public void onPortError(app.comm.ComError error) { }
            @Override public void onDataReceived(String text) { }
            @Override public void onConnectionChanged(boolean connected) { states.add(connected); }
        });
        external.configure(data);
        ShadowLooper.idleMainLooper();   // the port's attach/permission answer comes on the main thread
        assertTrue(external.isConnected());
        assertEquals(Boolean.TRUE, states.get(0));

        external.setStandby(false);
        external.setStandby(true);
        assertTrue(external.send("HELLO", "ascii", "\r\n", true));
        external.close();

        byte[] expected = "PWR ON\r\u00AA\u0011\u00FFHELLO\r\n".getBytes("ISO-8859-1");
        assertArrayEquals(expected, Files.readAllBytes(port.toPath()));
        assertEquals(port.getPath(), external.getPortName());
    }
}
