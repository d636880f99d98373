package com.melrizo.player.view.kioskplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.fragment.app.Fragment;

import app.di3.ViewIds;
import app.kiosk.KioskController;
import app.kiosk.WebPageFragment;

import com.google.gson.JsonObject;
import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.view.display.DisplayFragment;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.KioskPlayer;
import com.melrizo.player.vo.KioskSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** D2: a kiosk session player opens MelriZo content by id (fetched, downloaded, cached) or a web page with its bar. */
@RunWith(RobolectricTestRunner.class)
public class KioskPlayerContentTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    @Before
    public void setUp() {
        paired();
    }

    static void paired() {
        Device device = new Device();
        device._id = "dev-d2";
        device.secret = "secret-d2";
        App.getInstance().updateConfig.saveDevice(device).blockingGet();
    }

    static KioskPlayer player(String id, String type, String url) {
        KioskPlayer p = new KioskPlayer();
        p.id = id;
        p.type = type;
        p.url = url;
        p.duration = 60;
        return p;
    }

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

    /** The dashboard page (shown by the main player) sends a session with one player and asks to play it. */
    static KioskPlayerFragment open(MainActivity activity, KioskPlayer player) {
        KioskSession s = new KioskSession();
        s.sid = "s1";
        s.id = "k1";
        s.preloadLevel = 3;
        s.args = Collections.singletonList(player);
        // the main player keeps showing the dashboard page that sent the session (the stand-in has no schedule for it)
        ObservableBoolean showContent = activity.getMainViewModel().showContent;
        showContent.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (!showContent.get()) showContent.set(true);
            }
        });
        showContent.set(true);
        activity.scheduleHelper.notifySessionChanged(s);
        MainScreenRule.step(100);
        activity.kioskHelper.assignPlayer("s1", player(player.id, player.type, null));
        MainScreenRule.step(100);
        Fragment session = activity.getSupportFragmentManager().findFragmentByTag(KioskController.SESSION_TAG);
        return (KioskPlayerFragment) session.getChildFragmentManager().findFragmentByTag(player.getFragmentTag());
    }

    static Fragment shown(KioskPlayerFragment f) {
        return f.getChildFragmentManager().getFragments().isEmpty() ? null : f.getChildFragmentManager().getFragments().get(0);
    }

    static boolean plays(KioskPlayerFragment f, String slide) throws InterruptedException {
        return MainScreenRule.waitFor(() -> shown(f) instanceof DisplayFragment
                && ((DisplayFragment) shown(f)).getAssetId().endsWith(slide), 40);
    }

    // D2: an asset id is fetched from the backend, its file downloaded (signed S3-style GET) and the slide shown
    @Test
    public void assetFetchedDownloadedAndShown() throws Exception {
        screen.backend.assets.put("a1", image("a1", "Lobby", "lobby.png"));
        screen.backend.files.put("lobby.png", new byte[1024]);
        MainActivity activity = screen.start();

        KioskPlayerFragment f = open(activity, player("a1", KioskPlayer.TYPE_ASSET, null));
        assertTrue(plays(f, "Lobby"));
        assertTrue(screen.backend.log.stream().anyMatch(l -> l.startsWith("WS restapi[findAssetById]")   // socket, or its REST fallback
                || l.startsWith("REST GET /api/v5.0/assets/a1")));
        assertTrue(screen.backend.log.contains("REST GET /b/lobby.png"));
    }

    // D2: a web link opens in a web page under the back/forward/home bar; home leaves it and the main player returns
    @Test
    public void webPageWithBarHomeCloses() throws Exception {
        MainActivity activity = screen.start();
        KioskPlayerFragment f = open(activity, player("w1", KioskPlayer.TYPE_URL, "https://example.com/menu"));
        assertTrue(MainScreenRule.waitFor(() -> shown(f) instanceof WebPageFragment, 5));
        assertEquals("https://example.com/menu",
                shadowOf(((WebPageFragment) shown(f)).getWebViewInstance()).getLastLoadedUrl());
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
