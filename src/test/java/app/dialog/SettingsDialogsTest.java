package app.dialog;

import static com.melrizo.player.view.main.SettingsDrawerTest.deviceUuid;
import static com.melrizo.player.view.main.SettingsDrawerTest.item;
import static com.melrizo.player.view.main.SettingsDrawerTest.key;
import static com.melrizo.player.view.main.SettingsDrawerTest.player;
import static com.melrizo.player.view.main.SettingsDrawerTest.tap;
import static com.melrizo.player.view.main.SettingsDrawerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import org.robolectric.RuntimeEnvironment;

import app.di3.ViewIds;
import app.settings.AppSettings;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.R;
import com.melrizo.player.view.base.BasePlayerFragment;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.view.main.SettingsDrawerTest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import backend.SerialSensor;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings dialogs as the drawer rows of MainActivity open them, and the dialogs no row opens yet. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDialogsTest {
    @Rule public MainScreenRule screen = new MainScreenRule();
    private final List<Object> events = new ArrayList<>();

    private static AppSettings settings() {
        return App.getInstance().settings;
    }

    /** MainActivity with its drawer opened by MENU. */
    private MainActivity drawer() {
        MainActivity a = screen.start();
        key(a, KeyEvent.KEYCODE_MENU);
        return a;
    }

    @SuppressWarnings("unchecked")
    private static <T> T dialog() {
        return (T) ShadowDialog.getLatestDialog();
    }

    // the rotation row's picker sends the picked rotation to the server, and the player keeps it (the picker shows it ticked)
    @Test
    public void rotationPickedAndKept() throws Exception {
        MainActivity a = drawer();
        String uuid = deviceUuid(screen);
        assertTrue(MainScreenRule.waitFor(() -> a.getMainViewModel().getDevice() != null, 15));
        tap(a, ViewIds.menu_rotation);
        RotationDialog picker = dialog();
        picker.binding.rotation90Radio.performClick();
        assertFalse(picker.isShowing());
        assertTrue(MainScreenRule.waitFor(() -> screen.backend.devices.get(uuid).has("orientation")
                && "rotate_90".equals(screen.backend.devices.get(uuid).get("orientation").getAsString()), 10));
        tap(a, ViewIds.menu_rotation);
        assertTrue(((RotationDialog) dialog()).binding.rotation90Radio.isChecked());
    }

    // experimental playback mode is saved and the player reloads
    @Test
    public void experimentalModeReloadsPlayer() throws Exception {
        MainActivity a = SettingsDrawerTest.playing(screen);
        Fragment before = player(a);
        key(a, KeyEvent.KEYCODE_MENU);
        tap(a, ViewIds.menu_mode);
        ((ModeDialog) dialog()).binding.experimentalRadio.performClick();
        assertTrue(settings().isExperimentalMode());
        assertTrue(MainScreenRule.waitFor(() -> player(a) != before && player(a) instanceof BasePlayerFragment, 10));
    }

    // auto refresh every 15 min: the timer the dialog restarts reloads the content (a playlist with a video) 15 min later;
    // out-of-range values are refused
    @Test
    public void autoRefreshReloadsContent() throws Exception {
        SettingsDrawerTest.seedDemo(screen);
        JsonObject video = new JsonObject();
        video.addProperty("_id", "vid-demo");
        video.addProperty("type", "file");
        video.addProperty("fileType", "video");
        video.addProperty("AWSS3ID", "clip.mp4");
        video.addProperty("bucket", "demo");
        video.addProperty("duration", 5);
        video.addProperty("mFileName", "clip.mp4");
        screen.backend.playlists.get("pl-demo").getAsJsonArray("assets").add(video);
        screen.backend.files.put("clip.mp4", new byte[64]);
        MainActivity a = SettingsDrawerTest.playing(screen);
        TestScheduler clock = new TestScheduler();   // the activity's timers run on the computation scheduler: a clock the test moves
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            Fragment first = player(a);
            key(a, KeyEvent.KEYCODE_MENU);
            tap(a, ViewIds.menu_refresh_interval);
            RefreshIntervalDialog d = dialog();
            d.binding.autoRefreshRadio.setChecked(true);
            d.binding.intervalInput.setText("15");
            d.binding.saveButton.performClick();
            assertTrue(MainScreenRule.waitFor(() -> player(a) != first && player(a).isAdded(), 10));
            Fragment before = player(a);
            clock.advanceTimeBy(14, TimeUnit.MINUTES);
            MainScreenRule.step(1000);
            assertEquals(before, player(a));
            clock.advanceTimeBy(1, TimeUnit.MINUTES);
            assertTrue(MainScreenRule.waitFor(() -> player(a) != before && player(a).isAdded(), 10));
        } finally {
            RxJavaPlugins.reset();
        }
        tap(a, ViewIds.menu_refresh_interval);
        RefreshIntervalDialog bad = dialog();
        bad.binding.intervalInput.setText("5");
        bad.binding.saveButton.performClick();
        assertEquals(a.getString(R.string.invalid_refresh_interval), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(15, settings().getRefreshInterval());
    }

    // with an external COM port on the device (a serial device), the console shows it opened, sends the typed command with
    // the line ending picked by its label, and logs the lines the device sends
    @Test
    public void portConsoleSendsCommand() throws Exception {
        try (SerialSensor port = new SerialSensor()) {
            MainActivity a = screen.start();
            JsonObject connection = new JsonObject();
            connection.addProperty("path", port.path());
            JsonObject com = new JsonObject();
            com.add("connection", connection);
            com.add("commands", new JsonArray());
            JsonObject fields = new JsonObject();
            fields.add("externalComData", com);
            screen.backend.updateDevice(deviceUuid(screen), fields);
            assertTrue(MainScreenRule.waitFor(() -> a.getMainViewModel().externalPort.isConnected(), 20));

            tap(a, ViewIds.menu_port_settings);
            PortSettingsDialog console = dialog();
            assertEquals(View.VISIBLE, console.binding.externalLayout.getVisibility());
            assertTrue(console.binding.externalInfoText.getText().toString().contains(port.path() + " - opened"));
            send(console, "X", "None");
            send(console, "Y", "CR+LF");
            assertTrue(MainScreenRule.waitFor(() -> port.received().equals("XY\r\n"), 10));
            port.send("POWER ON\n");
            assertTrue(MainScreenRule.waitFor(() -> MainScreenRule.shows(console.binding.logList, "POWER ON"), 10));

            // the device goes away (cable pulled): no thread fails, and the console offers to connect again
            List<Throwable> crashes = new CopyOnWriteArrayList<>();
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
            try {
                port.close();
                assertTrue(MainScreenRule.waitFor(() -> console.binding.externalInfoText.getText().toString().contains(port.path() + " - not open"), 10));
            } finally {
                Thread.setDefaultUncaughtExceptionHandler(handler);
            }
            assertEquals(List.of(), crashes);
            assertEquals(View.VISIBLE, console.binding.externalConnectButton.getVisibility());
            assertFalse(a.isFinishing());
        }
    }

    /** Types the command, picks the line ending by the label the list shows, and taps Send. */
    private static void send(PortSettingsDialog console, String command, String lineEnding) {
        Spinner endings = console.binding.lineEndingSpinner;
        for (int i = 0; i < endings.getCount(); i++) if (lineEnding.equals(endings.getItemAtPosition(i).toString())) endings.setSelection(i);
        console.binding.commandInput.setText(command);
        MainScreenRule.touch(console.binding.sendButton);
    }

    // the connection type decides the server: "secondary" talks to the device config's fallback server, "primary" to its main
    // one (the URL the app was started with is dropped)
    @Test
    public void connectionTypeChoosesServer() throws Exception {
        Backend primary = new Backend(), secondary = new Backend();
        try {
            SettingsDrawerTest.seedDemo(screen);
            JsonObject api = new JsonObject();
            api.addProperty("url", primary.url());
            api.addProperty("factor", 1);
            JsonArray apis = new JsonArray();
            apis.add(api);
            JsonObject cfg = screen.backend.appCfgs.get("android-fireos").get(0).getAsJsonObject();
            cfg.add("apiServerURLs", apis);
            cfg.addProperty("fallbackApiServerURL", secondary.url());
            primary.appCfgs.putAll(screen.backend.appCfgs);
            secondary.appCfgs.putAll(screen.backend.appCfgs);
            MainActivity a = drawer();
            assertTrue(MainScreenRule.waitFor(() -> screen.backend.log.contains("REST GET /api/v5.0/appCfgs/android-fireos"), 15));
            MainScreenRule.step(1000);

            tap(a, ViewIds.menu_connection_type);
            ((ConnectionTypeDialog) dialog()).binding.secondaryServerRadio.performClick();
            assertEquals(2, settings().getMode());
            assertTrue(MainScreenRule.waitFor(() -> !secondary.devices.isEmpty(), 20));
            tap(a, ViewIds.menu_connection_type);
            ((ConnectionTypeDialog) dialog()).binding.primaryServerRadio.performClick();
            assertTrue(MainScreenRule.waitFor(() -> !primary.devices.isEmpty(), 20));
        } finally {
            primary.stop();
            secondary.stop();
        }
    }

    // choosing "client" LAN time sync saves the time-source type and leaves the connection type as it was
    @Test
    public void timeSyncModeSaved() {
        settings().setMode(1);
        MainActivity a = drawer();
        tap(a, ViewIds.menu_network);
        ((NetworkDialog) dialog()).binding.clientRadio.performClick();
        MainScreenRule.step(100);
        assertEquals(1, settings().getTimeSourceType());
        assertEquals(1, settings().getMode());
    }

    // slide duration and font size come back in the order they went in, and the dialog shows them next time
    @Test
    public void durationAndFontSizeSaved() {
        MainActivity a = drawer();
        tap(a, ViewIds.menu_duration);
        DurationDialog d = dialog();
        d.binding.primaryInput.setText("12");
        d.binding.secondaryInput.setText("60");
        d.binding.saveButton.performClick();
        assertEquals(12, a.getMainViewModel().getDuration());
        assertEquals(60, a.getMainViewModel().getFontSize());
        tap(a, ViewIds.menu_duration);
        assertEquals("12", ((DurationDialog) dialog()).binding.primaryInput.getText().toString());
    }

    // the details row shows the device's name and ids
    @Test
    public void detailsShown() throws Exception {
        MainActivity a = drawer();
        String uuid = deviceUuid(screen);
        assertTrue(MainScreenRule.waitFor(() -> a.getMainViewModel().getDevice() != null, 15));
        tap(a, ViewIds.menu_details);
        android.app.AlertDialog d = dialog();
        assertTrue(d.isShowing());
        assertTrue(org.robolectric.Shadows.shadowOf(d).getMessage().toString().startsWith("UUID: " + uuid));
    }

    // switching auto-update off is sent to the server and the drawer shows it, and it stays off
    @Test
    public void autoUpdateOff() throws Exception {
        MainActivity a = drawer();
        String uuid = deviceUuid(screen);
        assertTrue(MainScreenRule.waitFor(() -> a.getMainViewModel().getDevice() != null, 15));
        tap(a, ViewIds.menu_auto_update);
        AutoUpdateDialog d = dialog();
        d.binding.typeGroup.check(ViewIds.radio_update_off);
        d.binding.saveButton.performClick();
        assertTrue(MainScreenRule.waitFor(() -> screen.backend.devices.get(uuid).toString().contains("isDisableAutoUpdate\":true"), 10));
        assertTrue(text(item(a, ViewIds.menu_auto_update), ViewIds.title).endsWith("Never"));
        screen.updateDevice("{deviceName:'Lobby'}");   // a later device update keeps it off
        assertTrue(MainScreenRule.waitFor(() -> "Lobby".equals(a.getMainViewModel().getDevice().deviceName), 15));
        assertTrue(App.getInstance().deviceRepository.getAutoUpdate().isOff());
    }

    private static Context themed() {
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    }

    // no caller yet: the entered key/password reaches the listener
    @Test
    public void textEntered() {
        TextInputDialog d = new TextInputDialog(themed(), "0", "", events::add);
        d.show();
        d.binding.textInput.setText("s3cret");
        d.binding.saveButton.performClick();
        assertEquals("s3cret", events.get(0));
    }

    // no caller yet: the slide interval in seconds is saved; 1 s is refused
    @Test
    public void secondsSaved() {
        SecondsDialog d = new SecondsDialog(themed());
        d.show();
        d.binding.secondsInput.setText("12");
        d.binding.saveButton.performClick();
        assertEquals(12, settings().getIntervalSeconds());
        SecondsDialog bad = new SecondsDialog(themed());
        bad.show();
        bad.binding.secondsInput.setText("1");
        bad.binding.saveButton.performClick();
        assertEquals(12, settings().getIntervalSeconds());
        assertTrue(bad.isShowing());
    }

    // the auto-start prompt shows the countdown and answers YES
    @Test
    public void promptCountsDown() {
        PromptDialog d = new PromptDialog(themed(), false, new PromptDialog.PromptListener() {
            public void onSecondary() { events.add("no"); }
            public void onPrimary() { events.add("yes"); }
        }, "0");
        d.show();
        assertEquals("YES (45s)", d.binding.primaryButton.getText().toString());
        d.updateCountdown(44);
        assertEquals("YES (44s)", d.binding.primaryButton.getText().toString());
        d.binding.primaryButton.performClick();
        assertEquals("yes", events.get(0));
    }
}
