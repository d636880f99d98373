package com.melrizo.player.view.main;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.melrizo.player.MainScreenRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainuiAccountScreenTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    // C23: the server marks the paired device's account inactive (accountStatus false) → MainViewModel.applyPlayerState →
    // MainActivity.refreshPlaylist shows InactiveAccountFragment in the player's place instead of content
    @Test
    public void expiredAccountShowsInactiveScreen() throws Exception {
        MainActivity activity = screen.start();
        assertTrue(MainScreenRule.waitFor(() -> !screen.backend.devices.isEmpty(), 10));
        JsonObject expired = new JsonObject();
        expired.addProperty("accountId", "demo");
        expired.addProperty("accountStatus", false);
        screen.backend.updateDevice(screen.backend.devices.keySet().iterator().next(), expired);
        assertTrue(MainScreenRule.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("MainPlayerTag") instanceof InactiveAccountFragment, 15));
    }
}
