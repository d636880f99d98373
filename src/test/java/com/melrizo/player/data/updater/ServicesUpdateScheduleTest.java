package com.melrizo.player.data.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonParser;
import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.vo.AutoUpdate;
import com.melrizo.player.vo.DeviceConfig;

import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServicesUpdateScheduleTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    private static WorkInfo work(App app) {
        try {
            List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("UpdateAppWorker").get();
            return work.isEmpty() ? null : work.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    // I4: a daily update time schedules the update check (network required); at that time the work runs, the newer version
    // the server's app config recommends is announced, and the check is scheduled again for the next day
    @Test
    public void dailyCheckRunsAndAnnouncesTheUpdate() throws Exception {
        App app = App.getInstance();
        screen.backend.appCfgs.put("android-fireos", JsonParser.parseString(
                "[{recommendedVersion:'5.20.1',recommendedVersionMsg:'Version 5.20.1 is ready'}]").getAsJsonArray());
        screen.start();
        assertTrue(MainScreenRule.waitFor(() -> {
            DeviceConfig config = app.updateConfig.getDeviceConfig();
            return config != null && "5.20.1".equals(config.getRecommendedVersion());
        }, 15));
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 1);
        UpdateAppWorker.schedule(app, new AutoUpdate(AutoUpdate.TYPE_EVERY_DAY, 0, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
        assertTrue(MainScreenRule.waitFor(() -> work(app) != null && work(app).getState() == WorkInfo.State.ENQUEUED
                && work(app).getInitialDelayMillis() <= 60_000L, 10));
        assertEquals(NetworkType.CONNECTED, work(app).getConstraints().getRequiredNetworkType());
        ShadowToast.reset();

        assertTrue(MainScreenRule.waitFor(() -> "Version 5.20.1 is ready".equals(ShadowToast.getTextOfLatestToast()), 75));
        assertTrue(MainScreenRule.waitFor(() -> work(app) != null && work(app).getState() == WorkInfo.State.ENQUEUED
                && work(app).getInitialDelayMillis() > 23 * 3_600_000L, 10));
    }
}
