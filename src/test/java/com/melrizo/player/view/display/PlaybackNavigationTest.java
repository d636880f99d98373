package com.melrizo.player.view.display;

import static com.melrizo.player.view.display.PlaybackDisplayTest.file;
import static com.melrizo.player.view.display.PlaybackDisplayTest.play;
import static com.melrizo.player.view.display.PlaybackDisplayTest.playlist;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.melrizo.player.MainScreenRule;
import com.melrizo.player.R;
import com.melrizo.player.view.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** remote keys, taps and swipes on MainActivity control the slideshow. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackNavigationTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    private static void key(MainActivity activity, int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        MainScreenRule.step(100);
    }

    /** A finger down at fromX (share of the pager's width) and up at toX, across the middle of the pager. */
    private static void touch(MainActivity activity, View pager, float fromX, float toX) {
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        float y = at[1] + pager.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + fromX * pager.getWidth(), y, 0));
        for (int i = 1; i <= 4; i++) {
            float x = at[0] + (fromX + (toX - fromX) * i / 4) * pager.getWidth();
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, at[0] + toX * pager.getWidth(), y, 0));
    }

    private static boolean icon(ImageView view, int drawable) {
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == drawable;
    }

    // with the device's playback control on, a tap on the slideshow pauses it (pause icon, nav bar shown), the remote's
    // play/pause key plays on (play icon), its next/previous keys move the slideshow and a swipe turns the page
    @Test
    public void keysTapsAndSwipesControlTheSlideshow() throws Exception {
        MainActivity activity = screen.start();
        DisplayFragment display = play(screen, activity, playlist("pl-c7", file(screen, "a", "image", 60), file(screen, "b", "image", 60),
                file(screen, "c", "image", 60)), "{\"feature\":{\"playbackControl\":true,\"playbackControlNavBar\":true}}");
        assertTrue(MainScreenRule.waitFor(() -> display.getAssetId().endsWith("a"), 15));
        View pager = display.requireView().findViewById(R.id.displayPager);
        ImageView flash = display.requireView().findViewById(R.id.displayImage);
        View nav = display.requireView().findViewById(R.id.playbackControlNav);

        touch(activity, pager, 0.5f, 0.5f);
        assertTrue(MainScreenRule.waitFor(() -> icon(flash, R.drawable.ic_pause) && nav.isShown(), 3));
        touch(activity, pager, 0.5f, 0.5f);   // a tap while the bar shows keeps it
        MainScreenRule.step(500);
        assertTrue(nav.isShown());
        key(activity, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(MainScreenRule.waitFor(() -> icon(flash, R.drawable.ic_play), 3));
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(MainScreenRule.waitFor(() -> display.getAssetId().endsWith("b"), 3));
        key(activity, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertTrue(MainScreenRule.waitFor(() -> display.getAssetId().endsWith("a"), 3));
        touch(activity, pager, 0.8f, 0.1f);
        Canvas frame = new Canvas(Bitmap.createBitmap(pager.getWidth(), pager.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {   // the frames that run the page's scroll (Robolectric draws none by itself)
            MainScreenRule.step(20);
            activity.getWindow().getDecorView().draw(frame);
        }
        assertTrue(MainScreenRule.waitFor(() -> display.getAssetId().endsWith("b"), 3));
    }
}
