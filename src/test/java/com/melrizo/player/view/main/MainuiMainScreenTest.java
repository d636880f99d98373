package com.melrizo.player.view.main;

import static org.junit.Assert.assertTrue;

import com.melrizo.player.MainScreenRule;
import com.melrizo.player.view.base.BasePlayerFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainuiMainScreenTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    // B3: the launcher activity starts and hosts the player BasePlayerFragment.createFor picks for the content
    @Test
    public void launcherHostsPlayer() throws Exception {
        MainActivity activity = screen.start();
        activity.getMainViewModel().setStandalone(true);
        assertTrue(MainScreenRule.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("MainPlayerTag") instanceof BasePlayerFragment, 10));
    }

    // B7: a picked rotation reaches the server's device record. RequestProxy.updateOrientation goes over socket.io
    // (restapi[rotateScreen]) once the socket is up and falls back to REST POST rotateScreen before that, so the test
    // checks the stand-in's state, which both paths update, not one transport.
    @Test
    public void rotationReportedToServer() throws Exception {
        MainActivity activity = screen.start();
        assertTrue(MainScreenRule.waitFor(() -> activity.getMainViewModel().pairingCode.get() != null, 15));
        activity.onRotationPicked("rotate_90");
        assertTrue(MainScreenRule.waitFor(() -> screen.backend.devices.values().stream()
                .anyMatch(d -> d.has("orientation") && "rotate_90".equals(d.get("orientation").getAsString())), 10));
    }
}
