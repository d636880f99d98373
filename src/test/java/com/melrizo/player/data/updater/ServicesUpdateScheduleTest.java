package com.melrizo.player.data.updater;

import static com.melrizo.player.view.main.SettingsDrawerTest.key;
import static com.melrizo.player.view.main.SettingsDrawerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonParser;
import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.R;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.vo.DeviceConfig;

import app.di3.ViewIds;
import app.dialog.AutoUpdateDialog;
import app.dialog.EverydayTimeDialog;

import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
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

    // a daily update time picked in the drawer (auto-update row, every day, the time picker) schedules the update check
    // (network required); at that time the work runs, the newer version the server's app config recommends is announced,
    // and the check is scheduled again for the next day
    @Test
    public void dailyCheckRunsAndAnnouncesTheUpdate() throws Exception {
        App app = App.getInstance();
        screen.backend.appCfgs.put("android-fireos", JsonParser.parseString(
                "[{recommendedVersion:'5.20.1',recommendedVersionMsg:'Version 5.20.1 is ready'}]").getAsJsonArray());
        MainActivity a = screen.start();
        assertTrue(MainScreenRule.waitFor(() -> {
            DeviceConfig config = app.deviceRepository.getDeviceConfig();
            return config != null && "5.20.1".equals(config.getRecommendedVersion()) && a.getMainViewModel().getDevice() != null;
        }, 15));
        key(a, KeyEvent.KEYCODE_MENU);
        tap(a, ViewIds.menu_auto_update);
        AutoUpdateDialog type = (AutoUpdateDialog) ShadowDialog.getLatestDialog();
        ((RadioGroup) type.findViewById(R.id.typeGroup)).check(ViewIds.radio_every_day);
        type.findViewById(R.id.saveButton).performClick();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 1);
        EverydayTimeDialog time = (EverydayTimeDialog) ShadowDialog.getLatestDialog();
        time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(MainScreenRule.waitFor(() -> work(app) != null && work(app).getState() == WorkInfo.State.ENQUEUED
                && work(app).getInitialDelayMillis() <= 60_000L, 10));
        assertEquals(NetworkType.CONNECTED, work(app).getConstraints().getRequiredNetworkType());
        ShadowToast.reset();

        assertTrue(MainScreenRule.waitFor(() -> "Version 5.20.1 is ready".equals(ShadowToast.getTextOfLatestToast()), 75));
        assertTrue(MainScreenRule.waitFor(() -> work(app) != null && work(app).getState() == WorkInfo.State.ENQUEUED
                && work(app).getInitialDelayMillis() > 23 * 3_600_000L, 10));
    }
}
