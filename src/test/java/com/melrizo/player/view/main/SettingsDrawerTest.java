package com.melrizo.player.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.di3.ViewIds;
import app.settings.AppSettings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.R;
import com.melrizo.player.view.base.BasePlayerFragment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** The settings drawer as MainActivity shows it and the menu items it hands to MainActivity.onItemClick. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDrawerTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    public static CustomDrawerLayout drawer(MainActivity a) {
        return a.findViewById(R.id.drawer_layout);
    }

    public static ListView list(MainActivity a) {
        return a.findViewById(R.id.list_view);
    }

    /** Runs the drawer's slide as frames would (Robolectric draws no frames: computeScroll is what a draw pass calls). */
    public static boolean settleOpen(MainActivity a) {
        for (int i = 0; i < 50 && !drawer(a).isDrawerOpen(Gravity.START); i++) {
            MainScreenRule.step(20);
            drawer(a).computeScroll();
        }
        return drawer(a).isDrawerOpen(Gravity.START);
    }

    public static void key(MainActivity a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        MainScreenRule.step(100);
    }

    public static int position(MainActivity a, int id) {
        ListAdapter adapter = list(a).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemId(i) == id) return i;
        }
        return -1;
    }

    /** The item as the drawer shows it now. */
    public static View item(MainActivity a, int id) {
        int pos = position(a, id);
        return pos < 0 ? null : list(a).getAdapter().getView(pos, null, list(a));
    }

    /** The drawer open and at rest (a row picked before closes it), as MENU opens it. */
    private static void opened(MainActivity a) {
        for (int i = 0; i < 40; i++) {   // a slide under way ends (at most 600 ms)
            MainScreenRule.step(20);
            drawer(a).computeScroll();
        }
        if (!drawer(a).isDrawerOpen(Gravity.START)) key(a, KeyEvent.KEYCODE_MENU);
        assertTrue(settleOpen(a));
    }

    /** A finger's tap on a drawer row (the list scrolled to it): the list hands the row to MainActivity.onItemClick. The row is
     *  found once the list shows its latest rows (a device update may add or drop rows above it meanwhile). */
    public static void tap(MainActivity a, int id) {
        opened(a);
        list(a).setSelection(position(a, id));
        MainScreenRule.step(100);
        for (int i = 0; i < 10 && list(a).getRootView().isLayoutRequested(); i++) MainScreenRule.step(20);
        int pos = position(a, id);
        assertTrue("drawer lists " + a.getResources().getResourceEntryName(id), pos >= 0);
        assertTrue(list(a).getAdapter().isEnabled(pos));
        MainScreenRule.touch(list(a).getChildAt(pos - list(a).getFirstVisiblePosition()));
    }

    /** The remote picks a drawer row: D-pad down from the top of the list to the row, then the centre key. */
    public static void select(MainActivity a, int id) {
        opened(a);
        assertTrue("drawer lists " + a.getResources().getResourceEntryName(id), position(a, id) >= 0);
        for (int i = 0; i < 3 * list(a).getCount() && list(a).getSelectedItemPosition() != position(a, id); i++) MainScreenRule.press(list(a), KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(position(a, id), list(a).getSelectedItemPosition());
        MainScreenRule.press(list(a), KeyEvent.KEYCODE_DPAD_CENTER);
    }

    public static String text(View item, int viewId) {
        return ((TextView) item.findViewById(viewId)).getText().toString();
    }

    /** Whether the item's switch shows on. */
    public static boolean switchOn(MainActivity a, int id) {
        SwitchCompat toggle = item(a, id).findViewById(ViewIds.toggle);
        return toggle.getVisibility() == View.VISIBLE && toggle.isChecked();
    }

    /** The device's UUID once it has registered with the stand-in. */
    public static String deviceUuid(MainScreenRule screen) throws InterruptedException {
        assertTrue(MainScreenRule.waitFor(() -> !screen.backend.devices.isEmpty(), 15));
        return screen.backend.devices.keySet().iterator().next();
    }

    public static Fragment player(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentByTag("MainPlayerTag");
    }

    /** The player's content is on screen. */
    public static boolean playerShown(MainActivity a) {
        Fragment f = player(a);
        return f instanceof BasePlayerFragment && f.getView() != null && f.getView().isShown();
    }

    /** Seeds the stand-in as the start command does (stubs/server/backend/seed.json). */
    public static void seedDemo(MainScreenRule screen) throws Exception {
        screen.backend.seed(JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/backend/seed.json")), "UTF-8")).getAsJsonObject());
    }

    /** Starts the player with the seed's demo playlist (seeded unless already) assigned, once it plays. */
    public static MainActivity playing(MainScreenRule screen) throws Exception {
        if (screen.backend.playlists.isEmpty()) seedDemo(screen);
        MainActivity a = screen.start();
        String uuid = deviceUuid(screen);
        JsonObject assign = new JsonObject();
        assign.addProperty("accountId", "demo");
        assign.addProperty("currentType", "playlist");
        assign.addProperty("currentPlaylistId", "pl-demo");
        screen.backend.updateDevice(uuid, assign);
        assertTrue(MainScreenRule.waitFor(() -> player(a) instanceof BasePlayerFragment, 20));
        return a;
    }

    // MENU opens the drawer, which lists the settings with their current values (last content update, a switch shows the
    // setting it toggles); select opens it too
    @Test
    public void menuKeyOpensDrawerWithValues() throws Exception {
        MainActivity a = screen.start();
        String uuid = deviceUuid(screen);
        assertTrue(MainScreenRule.waitFor(() -> a.getMainViewModel().getDevice() != null, 15));
        assertFalse(drawer(a).isDrawerOpen(Gravity.START));
        key(a, KeyEvent.KEYCODE_MENU);
        assertTrue(settleOpen(a));
        assertEquals("Wi-Fi", text(item(a, ViewIds.menu_wifi), ViewIds.title));
        assertTrue(text(item(a, ViewIds.menu_auto_update), ViewIds.title).endsWith("Every day at 03:00"));
        assertEquals("HLS: On", text(item(a, ViewIds.menu_hls), ViewIds.title));
        assertEquals(screen.backend.devices.get(uuid).get("lastUpdatedDate").getAsString(), text(item(a, ViewIds.menu_last_update), ViewIds.value));
        assertFalse(((SwitchCompat) item(a, ViewIds.menu_debug).findViewById(ViewIds.toggle)).isChecked());
        tap(a, ViewIds.menu_debug);
        assertTrue(((SwitchCompat) item(a, ViewIds.menu_debug).findViewById(ViewIds.toggle)).isChecked());
        drawer(a).closeDrawer(Gravity.START, false);
        key(a, KeyEvent.KEYCODE_BUTTON_SELECT);
        assertTrue(settleOpen(a));
    }

    // the daily-time switch asks for the time, saves "h:m" and shows it; switching it off clears it
    @Test
    public void dailyTimeSetAndCleared() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity a = screen.start();
        AppSettings settings = App.getInstance().settings;
        key(a, KeyEvent.KEYCODE_MENU);
        tap(a, ViewIds.menu_background_play);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreenRule.step(100);
        assertTrue(settings.isDailyTimeEnabled());
        assertEquals("7:30", settings.getDailyTime());
        assertEquals("7:30", text(item(a, ViewIds.menu_background_play), ViewIds.value));
        tap(a, ViewIds.menu_background_play);
        assertFalse(settings.isDailyTimeEnabled());
        assertFalse(((SwitchCompat) item(a, ViewIds.menu_background_play).findViewById(ViewIds.toggle)).isChecked());
        assertEquals("", text(item(a, ViewIds.menu_background_play), ViewIds.value));
    }

    // a device update with feature.lockdown locks the drawer; MENU, ESC and a right swipe ask the password, which unlocks it
    @Test
    public void lockdownAsksPassword() throws Exception {
        MainActivity a = screen.start();
        String uuid = deviceUuid(screen);
        JsonObject feature = new JsonObject();
        feature.addProperty("lockdown", true);
        feature.addProperty("lockdownPassword", "4711");
        JsonObject fields = new JsonObject();
        fields.add("feature", feature);
        screen.backend.updateDevice(uuid, fields);
        assertTrue(MainScreenRule.waitFor(() -> drawer(a).getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED, 20));

        key(a, KeyEvent.KEYCODE_MENU);
        assertFalse(settleOpen(a));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        ((EditText) shadowOf(prompt).getView()).setText("0000");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreenRule.step(100);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer(a).getDrawerLockMode(Gravity.START));

        key(a, KeyEvent.KEYCODE_ESCAPE);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(prompt, again);
        assertTrue(again.isShowing());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MainScreenRule.step(100);

        long t = SystemClock.uptimeMillis();
        drawer(a).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 300f, 0));
        drawer(a).dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 250f, 300f, 0));
        MainScreenRule.step(100);
        AlertDialog swiped = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(again, swiped);
        ((EditText) shadowOf(swiped).getView()).setText("4711");
        swiped.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreenRule.step(100);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer(a).getDrawerLockMode(Gravity.START));
        assertTrue(settleOpen(a));
    }

    // at start the player asks for the overlay permission; when the user comes back the menu reloads
    @Test
    public void overlayPermissionAskedAndMenuReloaded() {
        App app = App.getInstance();
        Intent ask = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + app.getPackageName()));
        ComponentName settingsApp = new ComponentName("com.android.settings", "com.android.settings.ManageOverlay");
        IntentFilter filter = new IntentFilter(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("package");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settingsApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settingsApp, filter);
        MainActivity a = screen.start();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull(asked);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertEquals("package:" + app.getPackageName(), asked.intent.getDataString());

        boolean[] reloaded = {false};
        list(a).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                reloaded[0] = true;
            }
        });
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(a).receiveResult(asked.intent, android.app.Activity.RESULT_OK, null);
        MainScreenRule.step(100);
        assertTrue(reloaded[0]);
        assertTrue(position(a, ViewIds.menu_background_play) >= 0);
    }

    // "Clear" (enabled once paired) removes the cached content and the content loads again
    @Test
    public void clearCacheRemovesFilesAndReloads() throws Exception {
        MainActivity a = playing(screen);
        Fragment before = player(a);
        File cached = new File(App.getInstance().storageCache.getStorageDirs().get(0), "cached-asset");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());

        key(a, KeyEvent.KEYCODE_MENU);
        tap(a, ViewIds.menu_clear);
        assertFalse(cached.exists());
        assertTrue(MainScreenRule.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("MainPlayerTag") != before
                && a.getSupportFragmentManager().findFragmentByTag("MainPlayerTag") instanceof BasePlayerFragment, 10));
    }

    // the storage row opens the storage dialog, which lists the app's storage volumes (polled)
    @Test
    public void storageRowListsVolumes() throws Exception {
        MainActivity a = screen.start();
        key(a, KeyEvent.KEYCODE_MENU);
        tap(a, ViewIds.menu_storage_status);
        app.dialog.StorageDialog dialog = (app.dialog.StorageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView volumes = dialog.findViewById(R.id.storageList);
        assertTrue(MainScreenRule.waitFor(() -> volumes.getAdapter().getCount() >= 1, 10));
    }
}
