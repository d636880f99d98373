package com.melrizo.player.view.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.melrizo.player.App;
import com.melrizo.player.view.base.BasePlayerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainuiMainScreenTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        App.getInstance().debugConfig.setServerUrl(backend.url());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    // B3: the launcher activity starts and hosts the player BasePlayerFragment.createFor picks for the content
    @Test
    public void launcherHostsPlayer() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getMainViewModel().setStandalone(true);
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("MainPlayerTag") instanceof BasePlayerFragment));
    }

    // B7: after registering with the stand-in, a picked rotation is reported to the server (rotateScreen)
    @Test
    public void rotationReportedToServer() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> activity.getMainViewModel().pairingCode.get() != null));
        int from = backend.log.size();
        activity.onRotationPicked("rotate_90");
        assertNotNull(backend.await("REST POST /api/v5.0/rotateScreen", from, 5000));
    }
}
