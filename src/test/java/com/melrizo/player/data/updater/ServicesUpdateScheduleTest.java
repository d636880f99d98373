package com.melrizo.player.data.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.melrizo.player.App;
import com.melrizo.player.vo.AutoUpdate;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicesUpdateScheduleTest {

    private static WorkInfo await(App app, long minDelay, WorkInfo.State state) throws Exception {
        WorkInfo info = null;
        for (int i = 0; i < 50; i++) {
            List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("UpdateAppWorker").get();
            info = work.isEmpty() ? null : work.get(0);
            if (info != null && info.getState() == state && info.getInitialDelayMillis() >= minDelay
                    && (minDelay < 0 || info.getInitialDelayMillis() <= minDelay + 5 * 60_000L)) break;
            Thread.sleep(100);
        }
        return info;
    }

    // I4: a daily hh:mm setting re-schedules the update check for that time (network required); "off" cancels it
    @Test
    public void dailyUpdateIsScheduledThenCancelled() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 2);
        UpdateAppWorker.schedule(app, new AutoUpdate(AutoUpdate.TYPE_EVERY_DAY, 0,
                at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
        WorkInfo info = await(app, 115 * 60_000L, WorkInfo.State.ENQUEUED);   // the startup schedule may be seen first
        long delay = info.getInitialDelayMillis();
        assertTrue("delay " + delay, delay > 115 * 60_000L && delay <= 120 * 60_000L);
        assertEquals(NetworkType.CONNECTED, info.getConstraints().getRequiredNetworkType());

        UpdateAppWorker.schedule(app, new AutoUpdate(AutoUpdate.TYPE_OFF, 0, 0, 0));
        assertEquals(WorkInfo.State.CANCELLED, await(app, -1, WorkInfo.State.CANCELLED).getState());
    }
}
