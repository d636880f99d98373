package com.melrizo.player.view.main;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.fragment.FragmentHelper;

import com.google.gson.JsonParser;
import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainuiSelfCheckTest {
    @Rule public MainScreenRule screen = new MainScreenRule();
    /** The activity's timers (Observable.interval / timer) run on the computation scheduler: here a clock the test moves. */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void useTestClock() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void resetClock() {
        RxJavaPlugins.reset();
    }

    // I5: MainActivity.onStart's self-check timer (first after 1 min, then every 15) → MainViewModel.checkAndRecoverAppWorking
    // loads the player again when no fragment is left
    @Test
    public void selfCheckReloadsLostPlayer() throws Exception {
        MainActivity activity = screen.start();
        activity.getMainViewModel().setStandalone(true);
        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue(MainScreenRule.waitFor(() -> fm.findFragmentByTag("MainPlayerTag") != null, 10));
        FragmentHelper.removeAllFragments(fm);
        MainScreenRule.waitFor(() -> false, 1);
        assertTrue(fm.getFragments().isEmpty());
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        assertTrue(MainScreenRule.waitFor(() -> fm.findFragmentByTag("MainPlayerTag") != null, 10));
    }

    // I5: with a video-reload time set (settings video_reload_minutes), MainActivity's reload timer loads the player again
    // when the device's content has video
    @Test
    public void videoContentReloadedAfterReloadMinutes() throws Exception {
        App.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("video_reload_minutes", 2).commit();
        MainActivity activity = screen.start();
        assertTrue(MainScreenRule.waitFor(() -> !screen.backend.devices.isEmpty(), 10));
        screen.backend.updateDevice(screen.backend.devices.keySet().iterator().next(), JsonParser.parseString("{\"accountId\":\"demo\","
                + "\"currentType\":\"playlist\",\"currentPlaylistId\":\"pl-v\",\"playlist\":{\"_id\":\"pl-v\",\"name\":\"V\",\"options\":{},"
                + "\"assets\":[{\"_id\":\"vid-1\",\"type\":\"file\",\"fileType\":\"video\",\"AWSS3ID\":\"v.mp4\",\"bucket\":\"demo\","
                + "\"duration\":5,\"mFileName\":\"v.mp4\"}]}}").getAsJsonObject());
        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue(MainScreenRule.waitFor(() -> activity.getMainViewModel().getDevice() != null
                && activity.getMainViewModel().getDevice().isHaveVideo() && fm.findFragmentByTag("MainPlayerTag") != null, 15));
        Fragment before = fm.findFragmentByTag("MainPlayerTag");
        MainScreenRule.waitFor(() -> false, 2);
        assertTrue(fm.findFragmentByTag("MainPlayerTag") == before);
        clock.advanceTimeBy(2, TimeUnit.MINUTES);
        assertTrue(MainScreenRule.waitFor(() -> fm.findFragmentByTag("MainPlayerTag") != before, 10));
    }
}
