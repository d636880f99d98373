package com.melrizo.player.view.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.cache.PageCache;
import app.slideshow.DisplaySettings;
import app.slideshow.PlaybackRulesTest;
import app.slideshow.SlidePagerAdapter;

import com.melrizo.player.vo.DisplayData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** C7: remote keys move the slideshow (next/previous) and play/pause it. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackNavigationTest {

    @Test
    public void remoteKeysMoveAndPauseTheSlideshow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DisplayData display = PlaybackRulesTest.display(false);
        SlidePagerAdapter adapter = new SlidePagerAdapter(activity.getSupportFragmentManager(), new DisplayViewPager(activity, null));
        adapter.setSlides(Arrays.asList(PlaybackRulesTest.image(display, "a", 5, 0), PlaybackRulesTest.image(display, "b", 5, 0)));
        List<String> calls = new ArrayList<>();
        // the nav bar sits in the display's FrameLayout (fragment_display)
        PlaybackControlNavView navView = new PlaybackControlNavView(activity, null);
        new FrameLayout(activity).addView(navView, new FrameLayout.LayoutParams(-2, -2));
        NavigationController nav = new NavigationController(new ImageView(activity), navView,
                new PageCache(), adapter, DisplaySettings.from(display), new NavigationController.NavigationCallback() {
                    @Override public void onPlaybackPaused() { calls.add("pause"); }
                    @Override public int getNextIndex() { calls.add("next"); return 1; }
                    @Override public void onPlaybackResumed() { calls.add("resume"); }
                    @Override public int getPreviousIndex() { calls.add("previous"); return 0; }
                });

        assertTrue(nav.handleKeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(nav.handleKeyEvent(KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        assertTrue(nav.handleKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertEquals("next", calls.get(0));
        assertTrue(calls.toString(), calls.contains("previous") && calls.contains("pause"));
    }
}
