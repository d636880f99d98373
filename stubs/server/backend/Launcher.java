// START COMMAND (not a stand-in): starts the backend stand-in (Backend) on loopback, seeds it from a JSON file, points the app's
// settings at it, then runs the app under Robolectric (Application App, then the launcher MainActivity) for a given time,
// printing the app's log and the stand-in's requests, and writing PNG screenshots of the screen.
// System properties: melrizo.seconds (default 30), melrizo.seed (JSON file, see Backend.seed), melrizo.pairAfter (seconds; pairs the
// device that shows a pairing code with account "demo"), melrizo.out (folder for launcher.log and shot-NN.png, default target/run),
// melrizo.shotEvery (seconds between screenshots, default 5). The seed's "assign" fields (e.g. currentType, currentPlaylistId) are set on
// the device when it is paired.
package backend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrizo.player.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = ShadowPdfProcessor.class)
public class Launcher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launcher.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        int seconds = Integer.getInteger("melrizo.seconds", 30);
        int pairAfter = Integer.getInteger("melrizo.pairAfter", -1);
        int shotEvery = Integer.getInteger("melrizo.shotEvery", 5);
        File out = new File(System.getProperty("melrizo.out", "target/run"));
        out.mkdirs();
        PrintStream log = new PrintStream(new TeeStream(System.out, new FileOutputStream(new File(out, "launcher.log"))), true, "UTF-8");
        ShadowLog.stream = log;
        DeviceLog.install(log);   // the app's log also as logcat shows it

        Backend backend = new Backend();
        String seed = System.getProperty("melrizo.seed");
        JsonObject assign = null;
        if (seed != null) {
            JsonObject seeded = JsonParser.parseString(new String(Files.readAllBytes(new File(seed).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            backend.seed(seeded);
            assign = seeded.getAsJsonObject("assign");
        }
        log.println("launcher: backend stand-in at " + backend.url());
        System.setProperty("melrizo.ytManifestUrl", backend.url() + "/yt1/manifest.json");   // the YouTube update manifest's host
        ServicesRoutes.install(backend);   // the analytics and Bluetooth-upload hosts
        App app = App.getInstance();
        app.settings.setServerUrl(backend.url());
        online(app);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        log.println("launcher: starting " + cls.getName());
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        int shot = 0, logged = 0;
        boolean paired = false;
        for (int tenth = 0; tenth <= seconds * 10; tenth++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            for (; logged < backend.log.size(); logged++) log.println("backend: " + backend.log.get(logged));
            if (!paired && pairAfter >= 0 && tenth >= pairAfter * 10) {
                for (JsonObject d : backend.devices.values()) {
                    if (!d.has("accountId") && d.has("pairingCode")) {
                        backend.pairByCode(d.get("pairingCode").getAsString(), "demo");
                        if (assign != null) backend.updateDevice(d.get("UUID").getAsString(), assign);
                        log.println("launcher: paired device " + d.get("UUID").getAsString());
                        paired = true;
                    }
                }
            }
            if (tenth % (shotEvery * 10) == 0 || tenth == seconds * 10) {
                screenshot(activity, new File(out, String.format("shot-%02d.png", shot++)));
            }
        }
        log.println("launcher: done after " + seconds + " s, " + shot + " screenshots in " + out);
        activity.finish();
        backend.stop();
    }

    /** The device is online with free storage (Robolectric's defaults: no internet capability, no free blocks). */
    public static void online(App app) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);   // the system checked it reaches the internet
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000);
        // the storage permissions the manifest asks for (setup files on a USB stick), granted as a device's setup grants them
        try {
            for (String p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
                if (p.endsWith("_EXTERNAL_STORAGE")) Shadows.shadowOf(app).grantPermissions(p);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // the screen starts locked, as a box does after boot (Robolectric's shadow fails a dismiss request without callback when unlocked)
        Shadows.shadowOf((android.app.KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        // a native library folder, as a device has (empty: no yt-dlp runtime unless YtdlpStandIn installs one)
        if (app.getApplicationInfo().nativeLibraryDir == null) app.getApplicationInfo().nativeLibraryDir = new File(app.getApplicationInfo().dataDir, "lib").getPath();
        // frames come only as the clock runs (the app's frame monitor posts a frame callback from every frame)
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 1280, h = root.getHeight() > 0 ? root.getHeight() : 720;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream o = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    /** Writes to the console and the log file. */
    private static class TeeStream extends OutputStream {
        private final OutputStream a, b;

        TeeStream(OutputStream a, OutputStream b) { this.a = a; this.b = b; }

        @Override public void write(int c) throws java.io.IOException { a.write(c); b.write(c); }

        @Override public void write(byte[] buf, int off, int len) throws java.io.IOException { a.write(buf, off, len); b.write(buf, off, len); }

        @Override public void flush() throws java.io.IOException { a.flush(); b.flush(); }
    }
}
