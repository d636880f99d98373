package com.melrizo.player.view.main;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentManager;

import app.fragment.FragmentHelper;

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

    // MainActivity.onStart's self-check timer (first after 1 min, then every 15) → MainViewModel.checkAndRecoverAppWorking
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

    // the self-check's video reload timer: SettingsDialogsTest.autoRefreshReloadsContent (the auto-refresh dialog sets the minutes it reads)
}
