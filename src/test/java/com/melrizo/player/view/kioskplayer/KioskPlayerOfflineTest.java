package com.melrizo.player.view.kioskplayer;

import static com.melrizo.player.view.kioskplayer.KioskPlayerContentTest.DASHBOARD;
import static com.melrizo.player.view.kioskplayer.KioskPlayerContentTest.image;
import static com.melrizo.player.view.kioskplayer.KioskPlayerContentTest.open;
import static com.melrizo.player.view.kioskplayer.KioskPlayerContentTest.plays;
import static com.melrizo.player.view.kioskplayer.KioskPlayerContentTest.shown;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.view.display.DisplayFragment;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.vo.KioskPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Offline, the kiosk player falls back to the cache database (Room "cache-database") when the backend is gone. */
@RunWith(RobolectricTestRunner.class)
public class KioskPlayerOfflineTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    // offline, a playlist the kiosk player fetched before comes from the cache database and plays
    @Test
    public void playlistLoadedFromCacheWhenOffline() throws Exception {
        JsonObject playlist = new JsonObject();
        playlist.addProperty("_id", "p1");
        playlist.addProperty("name", "Morning");
        playlist.add("options", new JsonObject());
        JsonArray assets = new JsonArray();
        assets.add(image("a2", "Menu", "menu.png"));
        playlist.add("assets", assets);
        screen.backend.playlists.put("p1", playlist);
        screen.backend.files.put("menu.png", new byte[1024]);
        MainActivity activity = screen.startPaired(DASHBOARD);

        assertTrue(plays(open(activity, "p1", KioskPlayer.TYPE_PLAYLIST, null), "Menu"));
        activity.kioskHelper.closeAll();
        MainScreenRule.step(100);
        screen.backend.stop();
        KioskPlayerFragment offline = open(activity, "p1", KioskPlayer.TYPE_PLAYLIST, null);
        assertTrue(plays(offline, "Menu"));
        assertTrue(((DisplayFragment) shown(offline)).getAssetId().startsWith("Playlist Name: Morning"));
    }

    // offline with nothing cached for the id: the player closes and the main player returns
    @Test
    public void offlineUncachedAssetClosesPlayer() throws Exception {
        MainActivity activity = screen.startPaired(DASHBOARD);
        assertTrue(MainScreenRule.waitFor(() -> MainScreenRule.dashboardBridge(activity.getSupportFragmentManager()) != null, 40));
        screen.backend.stop();
        open(activity, "a9", KioskPlayer.TYPE_ASSET, null);
        assertTrue(activity.getMainViewModel().kiosk.isKioskActive());
        assertTrue(MainScreenRule.waitFor(() -> !activity.getMainViewModel().kiosk.isKioskActive(), 40));
    }
}
