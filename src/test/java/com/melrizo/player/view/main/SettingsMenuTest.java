package com.melrizo.player.view.main;

import static com.melrizo.player.view.main.SettingsDrawerTest.key;
import static com.melrizo.player.view.main.SettingsDrawerTest.list;
import static com.melrizo.player.view.main.SettingsDrawerTest.position;
import static com.melrizo.player.view.main.SettingsDrawerTest.select;
import static com.melrizo.player.view.main.SettingsDrawerTest.switchOn;
import static com.melrizo.player.view.main.SettingsDrawerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.KeyEvent;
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

    /** MainActivity with its drawer opened by MENU. */
    private MainActivity drawer() {
        MainActivity a = screen.start();
        key(a, KeyEvent.KEYCODE_MENU);
        return a;
    }

    // each toggle row shows its setting's switch; a tap flips the setting, which the switch shows
    @Test
    public void togglesFlipTheirSetting() {
        MainActivity activity = drawer();
        int[] toggles = {ViewIds.menu_auto_start, ViewIds.menu_hardware_acceleration, ViewIds.menu_keep_screen_on, ViewIds.menu_show_info,
                ViewIds.menu_texture_view, ViewIds.menu_legacy_player, ViewIds.menu_reporting, ViewIds.menu_mute, ViewIds.menu_online};
        AppSettings settings = App.getInstance().settings;
        assertTrue(switchOn(activity, ViewIds.menu_auto_start) && settings.isAutoStart());
        for (int id : toggles) {
            boolean on = switchOn(activity, id);
            tap(activity, id);
            assertEquals(activity.getResources().getResourceEntryName(id), !on, switchOn(activity, id));
        }
        assertFalse(settings.isAutoStart());
        assertTrue(settings.isMuted());
    }

    // the remote picks the lock row; after confirming, the locked drawer acts only on the lock row, which unlocks it
    @Test
    public void settingsLockLeavesOnlyLockRow() {
        MainActivity activity = drawer();
        select(activity, ViewIds.menu_settings_lock);
        ShadowDialog.getLatestDialog().findViewById(com.melrizo.player.R.id.negativeButton).performClick();
        assertTrue(switchOn(activity, ViewIds.menu_settings_lock));
        assertFalse(list(activity).getAdapter().isEnabled(position(activity, ViewIds.menu_wifi)));
        tap(activity, ViewIds.menu_settings_lock);
        assertFalse(switchOn(activity, ViewIds.menu_settings_lock));
        assertTrue(list(activity).getAdapter().isEnabled(position(activity, ViewIds.menu_wifi)));
    }

    // the exit row asks, and the confirm button closes the player
    @Test
    public void exitAfterConfirm() {
        MainActivity activity = drawer();
        tap(activity, ViewIds.menu_exit);
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(com.melrizo.player.R.id.negativeButton).performClick();
        assertTrue(activity.isFinishing());
    }

    // log out and advanced mode need a privileged (device-owner) device; otherwise "permission required"
    @Test
    public void privilegedActionsRefused() {
        MainActivity activity = drawer();
        tap(activity, ViewIds.menu_advanced_mode);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals(activity.getString(com.melrizo.player.R.string.permission_required),
                ((TextView) shown.findViewById(ViewIds.titleText)).getText().toString());
        tap(activity, ViewIds.menu_logout);
        assertTrue(ShadowDialog.getLatestDialog() != shown);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // on a privileged (device-owner) device the log-out row unpairs the screen and wipes its data: the content stops, the pairing
    // code shows, and pairing with that code brings the content back
    @Test
    public void logoutShowsPairingCodeThatPairsAgain() throws Exception {
        MainActivity activity = SettingsDrawerTest.playing(screen);
        String uuid = SettingsDrawerTest.deviceUuid(screen);
        App app = App.getInstance();
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setDeviceOwner(new ComponentName(app, MainActivity.class));
        tap(activity, ViewIds.menu_logout);
        String code = screen.backend.devices.get(uuid).get("pairingCode").getAsString();
        assertTrue(MainScreenRule.waitFor(() -> !screen.backend.devices.get(uuid).has("accountId")
                && MainScreenRule.shows(activity.getWindow().getDecorView(), code)
                && !SettingsDrawerTest.playerShown(activity), 20));
        screen.backend.pairByCode(code, "demo");
        assertTrue(MainScreenRule.waitFor(() -> SettingsDrawerTest.playerShown(activity), 20));
    }

    // menu_send_logs hands the collected reports to Crashlytics for sending (the only log target the code names)
    @Test
    public void sendLogsReleasesCrashReports() throws Exception {
        MainActivity activity = drawer();
        Object core = field(com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance(), "core");
        com.google.android.gms.tasks.TaskCompletionSource<?> sendAction =
                (com.google.android.gms.tasks.TaskCompletionSource<?>) field(field(core, "controller"), "reportActionProvided");
        assertFalse(sendAction.getTask().isComplete());
        tap(activity, ViewIds.menu_send_logs);
        assertEquals(Boolean.TRUE, sendAction.getTask().getResult());
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    // the version notice (MainView.setStatus) shows the message with an Exit button that closes the player
    @Test
    public void versionNoticeExit() {
        MainActivity activity = screen.start();
        activity.setStatus("Please update the player", false);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Please update the player", ((TextView) shown.findViewById(ViewIds.titleText)).getText().toString());
        shown.findViewById(com.melrizo.player.R.id.actionButton).performClick();
        assertTrue(activity.isFinishing());
    }
}
