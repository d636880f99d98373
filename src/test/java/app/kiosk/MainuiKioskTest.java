package app.kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;

import com.melrizo.player.MainScreenRule;
import com.melrizo.player.view.main.KioskView;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.vo.KioskAsset;
import com.melrizo.player.vo.KioskPlayer;
import com.melrizo.player.vo.KioskSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainuiKioskTest {
    @Rule public MainScreenRule screen = new MainScreenRule();
    private MainActivity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = screen.start();
    }

    private static KioskPlayer player(String id, String type, String url) {
        KioskPlayer p = new KioskPlayer();
        p.id = id;
        p.type = type;
        p.url = url;
        p.duration = 30;
        return p;
    }

    private KioskSession session(KioskPlayer p) {
        KioskSession s = new KioskSession();
        s.sid = "s1";
        s.id = "k1";
        s.preloadLevel = 3;
        s.args = Collections.singletonList(p);
        activity.scheduleHelper.notifySessionChanged(s);   // the dashboard page's loadMedias, as PlayerEventBus delivers it
        MainScreenRule.step(100);
        return s;
    }

    // D1: a tap on content opens the kiosk web page over it; home hides it again; the player hears both
    @Test
    public void webOverlayOpensOnTapAndHides() {
        KioskView view = new KioskView(activity, null);
        view.setEvent(new KioskView.KioskEventListener() {
            public void onKioskClosed(KioskAsset asset, Integer level) { events.add("closed"); }
            public void onKioskOpened(KioskAsset asset) { events.add("opened"); }
        });
        KioskAsset asset = new KioskAsset();
        asset.kioskUrl = "about:blank";
        asset.kioskTimeout = 30;
        view.updateKiosk(asset, true);
        view.showWebOnTap();
        assertTrue(view.isWebVisible());
        view.resetAndHide();
        assertFalse(view.isWebVisible());
        assertEquals("[opened, closed]", events.toString());
    }

    // D3: a session's player is shown over the main player (which ducks) and leaving it brings the main player back
    @Test
    public void sessionPlayerShownThenClosed() {
        KioskPlayer web = player("p1", KioskPlayer.TYPE_URL, "about:blank");
        session(web);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(KioskController.SESSION_TAG));
        activity.kioskHelper.assignPlayer("s1", player("p1", KioskPlayer.TYPE_URL, null));
        MainScreenRule.step(100);
        assertTrue(activity.getMainViewModel().kiosk.isKioskActive());
        assertEquals("p1", activity.kioskHelper.findPlayerId("k1"));
        activity.kioskHelper.closeAll();
        MainScreenRule.step(100);
        assertFalse(activity.getMainViewModel().kiosk.isKioskActive());
    }

    // D4: window.print in a kiosk page opens the system print flow for that page
    @Test
    public void printWebPage() {
        activity.printWebView(new WebView(activity));
        assertTrue(activity.printing);
    }

    // D5: a session player holding an intent URI starts the other app (the player does not cover it)
    @Test
    public void intentPlayerLaunchesOtherApp() {
        ComponentName other = new ComponentName("com.other.app", "com.other.app.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(other);
        String uri = new Intent().setComponent(other).toUri(Intent.URI_INTENT_SCHEME);
        session(player("p2", KioskPlayer.TYPE_INTENT, uri));
        activity.kioskHelper.assignPlayer("s1", player("p2", KioskPlayer.TYPE_INTENT, null));
        MainScreenRule.step(100);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(other, started.getComponent());
        assertFalse(activity.getMainViewModel().kiosk.isKioskActive());
    }
}
