package com.melrizo.player.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.melrizo.player.App;
import com.melrizo.player.crash.AppRecoverManager;
import com.melrizo.player.vo.StorageStat;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** App-start helpers: executors, the app's folders, the crash handler, and whether the app may come to the front. */
public class AppUtils2 {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();

    public static void runOnMainThread(Runnable task) {
        ThreadUtils.runOnMainThread(task);
    }

    /** The app's own folder for logs and downloads (external files dir, else internal). */
    public static File getRootDirectory() {
        Context context = App.getInstance();
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /** Log an uncaught crash, ask the watchdog to relaunch the app, then let the default handler end the process. */
    public static void installCrashHandler(App app) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            try {
                Logger.log("Uncaught exception in " + thread.getName() + ": " + android.util.Log.getStackTraceString(error));
                AppRecoverManager.requestRecover(app);
            } catch (Throwable ignored) {
            }
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }

    /** melrizoCache in the external cache dir, else in the internal one. */
    public static File getCacheDir(File outer) {
        File inner = new File(outer, "melrizoCache");
        if (!inner.exists()) {
            inner.mkdirs();
        }
        return inner;
    }

    public static File getPrimaryCacheDir() {
        File external = App.getInstance().getExternalCacheDir();
        return external != null ? getCacheDir(external) : null;
    }

    public static File getFallbackCacheDir() {
        return getCacheDir(App.getInstance().getCacheDir());
    }

    public static StorageStat getStorageStat() {
        File dir = getPrimaryCacheDir();
        if (dir == null) {
            dir = getFallbackCacheDir();
        }
        long total = dir.getTotalSpace();
        long available = dir.getUsableSpace();
        return new StorageStat(total, available, total - available);
    }

    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    /** Android 10+ only lets an app start activities from the background with the overlay permission. */
    public static boolean isLaunchAllowed(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Settings.canDrawOverlays(context);
    }

    public static boolean isKeepOnTopAllowed(Context context) {
        return isLaunchAllowed(context);
    }
}
