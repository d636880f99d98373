package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;

import org.robolectric.RuntimeEnvironment;

import app.di3.ViewIds;
import app.settings.AppSettings;

import com.melrizo.player.App;
import com.melrizo.player.R;
import com.melrizo.player.vo.AutoUpdate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsDialogsTest {
    private Context ctx;
    private AppSettings settings;
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        settings = App.getInstance().debugConfig;
    }

    // E2: picking 90° hands "rotate_90" to the listener (MainActivity → MainViewModel.setRotation)
    @Test
    public void rotationPicked() {
        RotationDialog d = new RotationDialog(ctx, settings, events::add);
        d.show();
        d.binding.rotation90Radio.performClick();
        assertEquals("rotate_90", events.get(0));
        assertFalse(d.isShowing());
    }

    // E3: experimental mode is saved and reported
    @Test
    public void modeSaved() {
        ModeDialog d = new ModeDialog(ctx, events::add, settings);
        d.show();
        d.binding.experimentalRadio.performClick();
        assertTrue(settings.isExperimentalMode());
        assertEquals(Boolean.TRUE, events.get(0));
    }

    // E4: auto refresh every 30 min is saved and the timer restart is requested; out-of-range values are refused
    @Test
    public void refreshIntervalSaved() {
        RefreshIntervalDialog d = new RefreshIntervalDialog(ctx, () -> events.add("confirm"));
        d.show();
        d.binding.autoRefreshRadio.setChecked(true);
        d.binding.intervalInput.setText("30");
        d.binding.saveButton.performClick();
        assertTrue(settings.isAutoRefresh());
        assertEquals(30, settings.getRefreshInterval());
        assertEquals("confirm", events.get(0));

        RefreshIntervalDialog bad = new RefreshIntervalDialog(ctx, () -> events.add("confirm"));
        bad.show();
        bad.binding.intervalInput.setText("5");
        bad.binding.saveButton.performClick();
        assertEquals(30, settings.getRefreshInterval());
        assertEquals(ctx.getString(R.string.invalid_refresh_interval), ShadowToast.getTextOfLatestToast());
    }

    // E6: a custom server URL is saved as connection type 5 and reported
    @Test
    public void customServerUrlSaved() {
        ConnectionTypeDialog d = new ConnectionTypeDialog(ctx, events::add, settings, false);
        d.show();
        d.binding.customUrlRadio.performClick();
        d.binding.urlInput.setText("http://127.0.0.1:8123/");
        d.binding.saveUrlButton.performClick();
        assertEquals(5, settings.getMode());
        assertEquals("http://127.0.0.1:8123/", settings.getServerUrl());
        assertEquals(5, events.get(0));
    }

    // E8: the two durations come back in the order they went in
    @Test
    public void durationsNotSwapped() {
        DurationDialog d = new DurationDialog(ctx, "0", 10, 60, new DurationDialog.DurationListener() {
            public void onDurationSet(int cardSeconds, int webSeconds) { events.add(cardSeconds + "/" + webSeconds); }
            public void onCancelled() { }
        });
        d.show();
        assertEquals("10", d.binding.primaryInput.getText().toString());
        d.binding.saveButton.performClick();
        assertEquals("10/60", events.get(0));
    }

    // E9: the storage list shows the app's storage volumes
    @Test
    public void storageListed() {
        StorageDialog d = new StorageDialog(ctx);
        d.show();
        ShadowLooper.idleMainLooper();
        d.onChanged();
        ShadowLooper.idleMainLooper();
        assertTrue(d.binding.storageList.getAdapter().getCount() >= 1);
    }

    // E10: the details dialog shows the view model's title and text
    @Test
    public void detailsShown() {
        DetailsDialog d = new DetailsDialog(ctx, "Device details", "UUID: abc");
        d.show();
        assertTrue(d.isShowing());
        assertEquals("UUID: abc", org.robolectric.Shadows.shadowOf(d).getMessage().toString());
    }

    // E11: switching auto-update off is stored in the device repository and reported
    @Test
    public void autoUpdateOff() {
        AutoUpdateDialog d = new AutoUpdateDialog(ctx, App.getInstance().updateConfig, au -> events.add(au));
        d.show();
        d.binding.typeGroup.check(ViewIds.radio_update_off);
        d.binding.saveButton.performClick();
        assertEquals(2, App.getInstance().updateConfig.getAutoUpdate().type);
        assertEquals(2, ((AutoUpdate) events.get(0)).type);
    }

    // E12 (and E29, E30): the confirm button runs the action (ConfirmListener.onCancel), the other one does nothing
    @Test
    public void confirmRunsAction() {
        ConfirmDialog d = new ConfirmDialog(ctx, "Lock settings?", "Cancel", "Confirm", new ConfirmDialog.ConfirmListener() {
            public void onConfirm() { events.add("cancelled"); }
            public void onCancel() { events.add("action"); }
        });
        d.show();
        assertEquals("Confirm", d.binding.negativeButton.getText().toString());
        d.binding.negativeButton.performClick();
        assertEquals("action", events.get(0));
    }

    // E13: the entered key/password reaches the listener
    @Test
    public void textEntered() {
        TextInputDialog d = new TextInputDialog(ctx, "0", "", events::add);
        d.show();
        d.binding.textInput.setText("s3cret");
        d.binding.saveButton.performClick();
        assertEquals("s3cret", events.get(0));
    }

    // E14: the slide interval in seconds is saved; 1 s is refused
    @Test
    public void secondsSaved() {
        SecondsDialog d = new SecondsDialog(ctx);
        d.show();
        d.binding.secondsInput.setText("12");
        d.binding.saveButton.performClick();
        assertEquals(12, settings.getIntervalSeconds());
        SecondsDialog bad = new SecondsDialog(ctx);
        bad.show();
        bad.binding.secondsInput.setText("1");
        bad.binding.saveButton.performClick();
        assertEquals(12, settings.getIntervalSeconds());
        assertTrue(bad.isShowing());
    }

    // E18: the auto-start prompt shows the countdown and answers YES
    @Test
    public void promptCountsDown() {
        PromptDialog d = new PromptDialog(ctx, false, new PromptDialog.PromptListener() {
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

    // E7: choosing "client" LAN time sync saves the time-source type and reports it
    @Test
    public void timeSyncModeSaved() {
        NetworkDialog d = new NetworkDialog(ctx, new NetworkDialog.NetworkListener() {
            public void onModeSelected(int mode) { events.add(mode); }
            public void onHostSelected(com.melrizo.player.util.synctime.client.Host host) { events.add(host); }
        }, settings);
        d.show();
        d.binding.clientRadio.performClick();
        assertEquals(1, settings.getTimeSourceType());
        assertEquals(1, events.get(0));
    }

    // E5: with no serial device the console hides both ports and keeps Send off; data the ports report goes to the live log
    @Test
    public void portConsoleLogsPortData() {
        app.serial.SensorPort sensor = new app.serial.SensorPort(new com.melrizo.player.util.PlayerEventBus(),
                new app.playback.AssetPollingController.Callback() {
                    public void onStarted() { }
                    public void onStopped() { }
                    public void onDataChanged(com.melrizo.player.vo.PlayerData data) { }
                });
        PortSettingsDialog d = new PortSettingsDialog(ctx, new com.melrizo.player.util.ExternalPort(ctx), sensor);
        d.show();
        assertEquals(android.view.View.GONE, d.binding.externalLayout.getVisibility());
        d.binding.commandInput.setText("PING");
        assertFalse(d.binding.sendButton.isEnabled());
        d.onDataReceived("PONG");
        d.onData("T=21.5");
        assertEquals(2, d.binding.logList.getAdapter().getCount());
    }
}
