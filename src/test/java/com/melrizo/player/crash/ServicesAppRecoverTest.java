package com.melrizo.player.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.view.main.MainActivity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class ServicesAppRecoverTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    private static WorkInfo.State state(App app, String name) throws Exception {
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
        return work.isEmpty() ? null : work.get(0).getState();
    }

    // the main screen in front arms the recovery watchdog (auto-recover on); when the app stops answering, the
    // watchdog's work runs 30 s later and launches the player again
    @Test
    public void watchdogRelaunchesThePlayer() throws Exception {
        App app = App.getInstance();
        ShadowSettings.setCanDrawOverlays(true);   // the device lets the player start itself from the background
        screen.start();
        assertTrue(MainScreenRule.waitFor(() -> {
            try {
                return state(app, "RecoverAppWorker") == WorkInfo.State.ENQUEUED;
            } catch (Exception e) {
                return false;
            }
        }, 10));
        shadowOf(app).clearNextStartedActivities();
        assertTrue(MainScreenRule.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 45));   // WorkManager's own clock
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    }
}
