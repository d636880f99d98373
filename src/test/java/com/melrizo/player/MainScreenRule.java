package com.melrizo.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.slide.DashboardSlideFragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrizo.player.view.main.MainActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.DeviceLog;
import backend.Launcher;
import backend.ServicesRoutes;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

/** What the START COMMAND (backend.Launcher) does, for a test: the backend stand-in, the simulated device, MainActivity, the clock. */
public class MainScreenRule extends ExternalResource {
    public Backend backend;

    @Override
    protected void before() throws Throwable {
        backend = new Backend();
        App app = App.getInstance();
        app.settings.setServerUrl(backend.url());
        System.setProperty("melrizo.ytManifestUrl", backend.url() + "/yt1/manifest.json");   // the YouTube update manifest's host
        ServicesRoutes.install(backend);   // the analytics and Bluetooth-upload hosts
        Launcher.online(app);   // online, free disk, screen locked, frames only as the clock runs
        DeviceLog.install(null);   // the app's log as logcat shows it
    }

    @Override
    protected void after() {
        backend.stop();
    }

    /** Starts the launcher activity as Launcher does. */
    public MainActivity start() {
        App app = App.getInstance();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        step(100);
        return activity;
    }

    /** Pairs the device registered on the stand-in, setting these device fields (JSON) too, and waits until the main screen has the
     *  paired device and its socket is up; returns its UUID. */
    public String pair(MainActivity activity, String fields) throws InterruptedException {
        JsonObject update = JsonParser.parseString(fields).getAsJsonObject();
        update.addProperty("accountId", "demo");
        updateDevice(update.toString());
        if (!waitFor(() -> App.getInstance().deviceSocket.isConnected() && activity.getMainViewModel().getDevice() != null
                && activity.getMainViewModel().getDevice().isPaired(), 20)) throw new AssertionError("not paired with the socket up");
        return backend.devices.keySet().iterator().next();
    }

    /** A music file for the stand-in's file store: a WAV of silence (8 kHz, 16-bit mono) lasting ms. */
    public static byte[] wav(int ms) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + 16 * ms).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 16 * ms).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(16 * ms);
        return b.array();
    }

    /** Starts the launcher activity, waits for its pairing code, pairs the device by that code as a user on the dashboard would and
     *  sets the given device fields (its content, e.g. currentType and playlist) on the stand-in. */
    public MainActivity startPaired(String deviceFields) throws InterruptedException {
        MainActivity activity = start();
        if (!waitFor(() -> activity.getMainViewModel().pairingCode.get() != null, 20)) throw new AssertionError("no pairing code");
        JsonObject device = backend.pairByCode((String) activity.getMainViewModel().pairingCode.get(), "demo");
        backend.updateDevice(device.get("UUID").getAsString(), JsonParser.parseString(deviceFields).getAsJsonObject());
        return activity;
    }

    /** The dashboard page slide (with its WebView) the main player shows, or null while it shows none. */
    public static DashboardSlideFragment dashboard(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof DashboardSlideFragment && ((DashboardSlideFragment) f).getWebView() != null) return (DashboardSlideFragment) f;
            DashboardSlideFragment inner = f.isAdded() ? dashboard(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** The JS bridge ("Android") of the dashboard page the main player shows, or null while it shows none. */
    public static Object dashboardBridge(FragmentManager fm) {
        DashboardSlideFragment page = dashboard(fm);
        return page == null ? null : shadowOf(page.getWebView()).getJavascriptInterface("Android");
    }

    /** A text view showing this text is on screen under view. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** A finger's tap on the view: down and up at its centre, given to its window's root view as the touch screen gives them (the
     *  views on the way decide whether it clicks). */
    public static void touch(View view) {
        // a frame lays out what changed first, as on a device within 16 ms (a list whose data changed takes no tap until then)
        for (int i = 0; i < 10 && view.getRootView().isLayoutRequested(); i++) step(20);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        step(200);   // the click comes after the pressed state (125 ms here)
        step(100);   // what the click posts
    }

    /** A remote's key press (down and up), given to the window's root view as the device gives it. */
    public static void press(View window, int keyCode) {
        window.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        window.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        step(100);
    }

    /** Runs the main looper's clock on by ms (bounded; never idles without a time limit). */
    public static void step(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the clock in 100 ms steps, each with 100 ms of real time as Launcher does (the stand-in's threads and Rx timers run on
     *  real time), until the condition holds or seconds pass. */
    public static boolean waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
            step(100);
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

    /** A device update at the stand-in: waits for the device to register, then sets these fields (JSON) on it. */
    public void updateDevice(String fields) throws InterruptedException {
        if (!waitFor(() -> !backend.devices.isEmpty(), 10)) throw new AssertionError("no device registered");
        backend.updateDevice(backend.devices.keySet().iterator().next(), JsonParser.parseString(fields).getAsJsonObject());
    }

    /** The command lines this JVM gave the root-shell stand-in (stubs/rootshell/su, recorded in $MELRIZO_ROOTSHELL_LOG), in order. */
    public static List<String> rootShellLines() throws IOException {
        File log = new File(String.valueOf(System.getenv("MELRIZO_ROOTSHELL_LOG")));
        String me = ProcessHandle.current().pid() + " ";
        List<String> mine = new ArrayList<>();
        if (log.exists()) for (String line : Files.readAllLines(log.toPath())) if (line.startsWith(me)) mine.add(line.substring(me.length()));
        return mine;
    }
}
