package app.kiosk;

import static com.melrizo.player.view.kioskplayer.KioskPlayerContentTest.DASHBOARD;
import static com.melrizo.player.view.kioskplayer.KioskPlayerContentTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melrizo.player.MainScreenRule;
import com.melrizo.player.view.base.BasePlayerFragment;
import com.melrizo.player.view.kioskplayer.KioskNavLayout;
import com.melrizo.player.view.kioskplayer.KioskPlayerFragment;
import com.melrizo.player.view.main.KioskView;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.vo.KioskPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainuiKioskTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    private static void tap(MainActivity activity, View on) {
        int[] at = new int[2];
        on.getLocationInWindow(at);
        float x = at[0] + on.getWidth() / 2f, y = at[1] + on.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        MainScreenRule.step(500);   // the single tap is confirmed after the double-tap timeout
    }

    // the device plays an interactive-kiosk asset (no playback control); a tap on the content opens its kiosk web page over it
    // with its bar (back greyed at the page's start, volume buttons as configured); home closes the page
    @Test
    public void tapOnContentOpensKioskPage() throws Exception {
        screen.backend.files.put("lobby.png", new byte[1024]);
        String kioskUrl = screen.backend.url() + "/kiosk";
        MainActivity activity = screen.startPaired("{\"feature\":{\"playbackControl\":false},\"currentType\":\"asset\",\"currentAssetId\":\"k-d1\",\"asset\":{\"_id\":\"k-d1\","
                + "\"appType\":\"interactiveKiosk\",\"advancedOptions\":{\"navigationConfig\":{\"iconPos\":\"bottomRight\",\"showVolume\":true}},\"kioskURL\":\"" + kioskUrl + "\",\"kioskPlayBackType\":\"asset\",\"kioskTimeout\":30,"
                + "\"asset\":{\"_id\":\"a-d1\",\"filename\":\"Lobby\",\"type\":\"file\",\"fileType\":\"image\",\"AWSS3ID\":\"lobby.png\",\"bucket\":\"b\"}}}");
        assertTrue(MainScreenRule.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("MainPlayerTag") instanceof BasePlayerFragment
                && ((BasePlayerFragment) activity.getSupportFragmentManager().findFragmentByTag("MainPlayerTag")).getKioskView().hasKiosk(), 40));
        KioskView kiosk = ((BasePlayerFragment) activity.getSupportFragmentManager().findFragmentByTag("MainPlayerTag")).getKioskView();
        assertFalse(kiosk.isWebVisible());
        tap(activity, kiosk);
        assertTrue(kiosk.isWebVisible());
        KioskNavLayout bar = null;
        for (int i = 0; i < kiosk.getChildCount(); i++) if (kiosk.getChildAt(i) instanceof KioskNavLayout) bar = (KioskNavLayout) kiosk.getChildAt(i);
        MainScreenRule.step(100);   // the bar is laid out on the next frame
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertFalse(bar.getChildAt(0).isEnabled());   // back
        AudioManager audio = activity.getSystemService(AudioManager.class);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        tap(activity, bar.getChildAt(3));   // volume down
        assertEquals(volume - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        tap(activity, bar.getChildAt(2));   // home
        assertFalse(kiosk.isWebVisible());
    }

    // the dashboard page's loadMedias opens a kiosk session; its playMedia shows the player over the main player, which
    // comes back when the player's duration is over
    @Test
    public void pageOpensSessionAndShowsPlayer() throws Exception {
        MainActivity activity = screen.startPaired(DASHBOARD);
        KioskPlayerFragment player = open(activity, "p1", KioskPlayer.TYPE_URL, screen.backend.url() + "/menu", 2);
        KioskSessionFragment session = (KioskSessionFragment) activity.getSupportFragmentManager().findFragmentByTag(KioskController.SESSION_TAG);
        assertTrue(session.isPlayerShowing(player.getKioskPlayer()));
        assertTrue(activity.getMainViewModel().kiosk.isKioskActive());
        assertEquals("p1", activity.kioskHelper.findPlayerId("k1"));
        assertTrue(MainScreenRule.waitFor(() -> !activity.getMainViewModel().kiosk.isKioskActive(), 10));
        assertFalse(session.isPlayerShowing(player.getKioskPlayer()));
    }

    // window.print in the dashboard page (the page's bridge print()) opens the system print flow for that page
    @Test
    public void pagePrintOpensPrintFlow() throws Exception {
        MainActivity activity = screen.startPaired(DASHBOARD);
        assertTrue(MainScreenRule.waitFor(() -> MainScreenRule.dashboardBridge(activity.getSupportFragmentManager()) != null, 40));
        Object bridge = MainScreenRule.dashboardBridge(activity.getSupportFragmentManager());
        java.lang.reflect.Method print = bridge.getClass().getMethod("print");
        print.setAccessible(true);
        print.invoke(bridge);
        MainScreenRule.step(100);
        assertTrue(activity.printing);
    }

    // a session player holding an intent URI starts the other app (the player does not cover it)
    @Test
    public void intentPlayerLaunchesOtherApp() throws Exception {
        ComponentName other = new ComponentName("com.other.app", "com.other.app.Main");
        MainActivity activity = screen.startPaired(DASHBOARD);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(other);
        String uri = new Intent().setComponent(other).toUri(Intent.URI_INTENT_SCHEME);
        open(activity, "p2", KioskPlayer.TYPE_INTENT, uri);
        Intent started;
        do started = shadowOf(activity).getNextStartedActivity(); while (started != null && !other.equals(started.getComponent()));
        assertNotNull(started);
        assertFalse(activity.getMainViewModel().kiosk.isKioskActive());
    }
}
