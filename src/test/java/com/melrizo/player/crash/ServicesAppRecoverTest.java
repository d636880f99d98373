package com.melrizo.player.crash;

import static org.junit.Assert.assertEquals;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.melrizo.player.App;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicesAppRecoverTest {

    private static WorkInfo.State state(App app, String name) throws Exception {
        List<WorkInfo> work = null;
        for (int i = 0; i < 50; i++) {
            work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
            if (!work.isEmpty() && (i > 5 || work.get(0).getState() == WorkInfo.State.ENQUEUED)) break;
            Thread.sleep(100);
        }
        return work.isEmpty() ? null : work.get(0).getState();
    }

    // I3: requestRecover arms the one-shot recovery worker and its periodic backup; cancelRecover stops both
    @Test
    public void recoverIsScheduledAndCancelled() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        AppRecoverManager.requestRecover(app);
        assertEquals(WorkInfo.State.ENQUEUED, state(app, "RecoverAppWorker"));
        assertEquals(WorkInfo.State.ENQUEUED, state(app, "BackupRecoverAppWorker"));

        AppRecoverManager.cancelRecover(app);
        for (int i = 0; i < 50 && state(app, "RecoverAppWorker") != WorkInfo.State.CANCELLED; i++) Thread.sleep(100);
        assertEquals(WorkInfo.State.CANCELLED, state(app, "RecoverAppWorker"));
        assertEquals(WorkInfo.State.CANCELLED, state(app, "BackupRecoverAppWorker"));
    }
}
