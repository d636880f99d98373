package com.melrizo.player.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import app.dialog.ConfirmDialog;
import app.di3.ViewIds;
import app.settings.AppSettings;

import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    private MainActivity start() {
        return screen.start();
    }

    private void click(MainActivity activity, int id) {
        activity.onItemClick(null, new android.widget.FrameLayout(activity), 0, id);
        MainScreenRule.step(100);
    }

    // E15: a drawer toggle flips and persists its setting
    @Test
    public void muteToggle() {
        MainActivity activity = start();
        AppSettings settings = App.getInstance().debugConfig;
        boolean before = settings.isMuted();
        click(activity, ViewIds.menu_mute);
        assertEquals(!before, settings.isMuted());
    }

    // E29: menu_exit asks, and the confirm button closes the player
    @Test
    public void exitAfterConfirm() {
        MainActivity activity = start();
        click(activity, ViewIds.menu_exit);
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(com.melrizo.player.R.id.negativeButton).performClick();
        assertTrue(activity.isFinishing());
    }

    // E28 + E30: log out and advanced mode need a privileged (device-owner) device; otherwise "permission required"
    @Test
    public void privilegedActionsRefused() {
        MainActivity activity = start();
        click(activity, ViewIds.menu_advanced_mode);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertTrue(((TextView) shown.findViewById(ViewIds.titleText)).getText().toString().length() > 0);
        click(activity, ViewIds.menu_logout);
        assertTrue(ShadowDialog.getLatestDialog() != shown);
    }

    // E31: menu_send_logs hands the collected reports to Crashlytics for sending (the only log target the code names)
    @Test
    public void sendLogsReleasesCrashReports() throws Exception {
        MainActivity activity = start();
        Object core = field(com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance(), "core");
        com.google.android.gms.tasks.TaskCompletionSource<?> sendAction =
                (com.google.android.gms.tasks.TaskCompletionSource<?>) field(field(core, "controller"), "reportActionProvided");
        assertFalse(sendAction.getTask().isComplete());
        click(activity, ViewIds.menu_send_logs);
        assertEquals(Boolean.TRUE, sendAction.getTask().getResult());
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    // E7: the LAN time-sync mode chosen in NetworkDialog leaves the connection type (settings.mode) as it was
    @Test
    public void timeSyncModeKeepsConnectionType() {
        MainActivity activity = start();
        AppSettings settings = App.getInstance().debugConfig;
        settings.setMode(2);
        settings.setTimeSourceType(3);
        activity.onModeSelected(3);
        MainScreenRule.step(100);
        assertEquals(2, settings.getMode());
        assertEquals(3, settings.getTimeSourceType());
    }

    // E27: the version notice (MainView.setStatus) shows the message with an Exit button that closes the player
    @Test
    public void versionNoticeExit() {
        MainActivity activity = start();
        activity.setStatus("Please update the player", false);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Please update the player", ((TextView) shown.findViewById(ViewIds.titleText)).getText().toString());
        shown.findViewById(com.melrizo.player.R.id.actionButton).performClick();
        assertTrue(activity.isFinishing());
    }
}
