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

    // the server marks the paired device's account inactive (accountStatus false) → MainViewModel.applyPlayerState →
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
        // the screen plays assets/inactive_account.mp4 (ready, then ends and starts again)
        android.view.ViewGroup screenView = (android.view.ViewGroup) activity.getSupportFragmentManager().findFragmentByTag("MainPlayerTag").requireView();
        assertTrue(MainScreenRule.waitFor(() -> screenView.getChildCount() > 0 && ((VideoView) screenView.getChildAt(0)).getPlayer() != null, 5));
        com.google.android.exoplayer2.Player player = ((VideoView) screenView.getChildAt(0)).getPlayer();
        java.util.List<Integer> states = new java.util.ArrayList<>();
        player.addListener(new com.google.android.exoplayer2.Player.Listener() {
            @Override public void onPlaybackStateChanged(int state) { states.add(state); }
        });
        assertTrue(MainScreenRule.waitFor(() -> states.lastIndexOf(com.google.android.exoplayer2.Player.STATE_READY)
                > states.indexOf(com.google.android.exoplayer2.Player.STATE_ENDED) && states.contains(com.google.android.exoplayer2.Player.STATE_ENDED), 15));
    }
}
