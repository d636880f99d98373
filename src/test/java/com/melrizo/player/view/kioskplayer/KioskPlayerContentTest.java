package com.melrizo.player.view.kioskplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.di3.ViewIds;
import app.kiosk.KioskController;
import app.kiosk.WebPageFragment;

import com.google.gson.JsonObject;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.view.display.DisplayFragment;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.vo.KioskPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** a kiosk session player, opened by the dashboard page the main player shows, plays MelriZo content by id (fetched,
 *  downloaded, cached) or a web page with its bar. */
@RunWith(RobolectricTestRunner.class)
public class KioskPlayerContentTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    /** The paired device's content: one dashboard page that talks to the player (messagingRequired). */
    public static final String DASHBOARD = "{\"currentType\":\"playlist\",\"currentPlaylistId\":\"pl-dash\",\"playlist\":{\"_id\":\"pl-dash\","
            + "\"name\":\"Dash\",\"options\":{},\"assets\":[{\"_id\":\"dash\",\"type\":\"web\",\"webType\":\"web\",\"webLink\":\"about:blank\","
            + "\"duration\":600,\"canOffline\":true,\"messagingRequired\":true}]}}";

    static JsonObject image(String id, String name, String key) {
        JsonObject a = new JsonObject();
        a.addProperty("_id", id);
        a.addProperty("filename", name);
        a.addProperty("type", "file");
        a.addProperty("fileType", "image");
        a.addProperty("AWSS3ID", key);
        a.addProperty("bucket", "b");
        return a;
    }

    /** The dashboard page shown by the main player calls its JS bridge: sendMessageToHost({event: "sendDataToPlayer", ...}). */
    public static void page(MainActivity activity, String command, String payload) throws Exception {
        assertTrue(MainScreenRule.waitFor(() -> MainScreenRule.dashboardBridge(activity.getSupportFragmentManager()) != null, 40));
        Object bridge = MainScreenRule.dashboardBridge(activity.getSupportFragmentManager());
        Method receive = bridge.getClass().getMethod("receiveMessage", String.class);
        receive.setAccessible(true);
        receive.invoke(bridge, "{\"event\":\"sendDataToPlayer\",\"data\":{\"command\":\"" + command + "\",\"payload\":" + payload + "}}");
        MainScreenRule.step(100);
    }

    /** The page loads a session with one player (loadMedias) and asks to play it (playMedia); returns the player shown. */
    public static KioskPlayerFragment open(MainActivity activity, String id, String type, String url) throws Exception {
        return open(activity, id, type, url, 60);
    }

    /** The same, for a player shown for duration seconds. */
    public static KioskPlayerFragment open(MainActivity activity, String id, String type, String url, int duration) throws Exception {
        page(activity, "loadMedias", "{\"sid\":\"s1\",\"id\":\"k1\",\"preloadLevel\":3,\"args\":[{\"id\":\"" + id + "\",\"type\":\"" + type + "\""
                + (url == null ? "" : ",\"url\":\"" + url + "\"") + ",\"duration\":" + duration + "}]}");
        page(activity, "playMedia", "{\"sid\":\"s1\",\"args\":[{\"id\":\"" + id + "\",\"type\":\"" + type + "\"}]}");
        Fragment session = activity.getSupportFragmentManager().findFragmentByTag(KioskController.SESSION_TAG);
        if (session == null) return null;
        for (Fragment f : session.getChildFragmentManager().getFragments())
            if (f instanceof KioskPlayerFragment && id.equals(((KioskPlayerFragment) f).getKioskPlayer().id)) return (KioskPlayerFragment) f;
        return null;
    }

    static Fragment shown(KioskPlayerFragment f) {
        return f.getChildFragmentManager().getFragments().isEmpty() ? null : f.getChildFragmentManager().getFragments().get(0);
    }

    static boolean plays(KioskPlayerFragment f, String slide) throws InterruptedException {
        return MainScreenRule.waitFor(() -> shown(f) instanceof DisplayFragment
                && ((DisplayFragment) shown(f)).getAssetId().endsWith(slide), 40);
    }

    // an asset id is fetched from the backend, its file downloaded (signed S3-style GET) and the slide shown
    @Test
    public void assetFetchedDownloadedAndShown() throws Exception {
        screen.backend.assets.put("a1", image("a1", "Lobby", "lobby.png"));
        screen.backend.files.put("lobby.png", new byte[1024]);
        MainActivity activity = screen.startPaired(DASHBOARD);

        KioskPlayerFragment f = open(activity, "a1", KioskPlayer.TYPE_ASSET, null);
        assertTrue(plays(f, "Lobby"));
        assertTrue(screen.backend.log.stream().anyMatch(l -> l.startsWith("WS restapi[findAssetById]")   // socket, or its REST fallback
                || l.startsWith("REST GET /api/v5.0/assets/a1")));
        assertTrue(screen.backend.log.contains("REST GET /b/lobby.png"));
    }

    // a web link opens in a web page under the back/forward/home bar; home leaves it and the main player returns
    @Test
    public void webPageWithBarHomeCloses() throws Exception {
        MainActivity activity = screen.startPaired(DASHBOARD);
        String menu = screen.backend.url() + "/menu";
        KioskPlayerFragment f = open(activity, "w1", KioskPlayer.TYPE_URL, menu);
        assertTrue(MainScreenRule.waitFor(() -> shown(f) instanceof WebPageFragment, 5));
        assertEquals(menu, shadowOf(((WebPageFragment) shown(f)).getWebViewInstance()).getLastLoadedUrl());
        assertTrue(activity.getMainViewModel().kiosk.isKioskActive());
        Fragment session = f.requireParentFragment();
        ViewGroup bar = f.requireView().findViewById(ViewIds.navLayout);
        assertTrue(bar.isShown());
        bar.getChildAt(2).performClick();   // home
        MainScreenRule.step(100);
        assertNull(session.getChildFragmentManager().findFragmentByTag(f.getKioskPlayer().getFragmentTag()));
        assertFalse(activity.getMainViewModel().kiosk.isKioskActive());
    }
}
