package com.melrizo.player.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.Backend;

import com.melrizo.player.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainuiOrientationReportTest {
    private Backend backend;
    private App app;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        app = App.getInstance();
        app.settings.setServerUrl(backend.url());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    // updateOrientation tries the socket (restapi[rotateScreen]) first; with no socket up it falls back to REST rotateScreen
    @Test
    public void orientationFallsBackToRestWithoutSocket() {
        app.requestProxy.registerDevice("uuid-rot", false).blockingGet();
        app.requestProxy.updateOrientation("uuid-rot", "rotate_180").blockingGet();
        assertTrue(backend.log.contains("REST POST /api/v5.0/rotateScreen/uuid-rot"));
        assertEquals("rotate_180", backend.devices.get("uuid-rot").get("orientation").getAsString());
    }
}
