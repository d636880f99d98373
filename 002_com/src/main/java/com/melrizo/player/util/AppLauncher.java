package com.melrizo.player.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.SystemClock;
import android.webkit.WebView;

import com.melrizo.player.vo.BrowserInfo;

import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/** Starts the player and brings it to the front; device facts sent at registration. */
public class AppLauncher {
    private static long startedAt;

    /** Marks the process start (App.onCreate). */
    public static void init() {
        startedAt = SystemClock.elapsedRealtime();
    }

    public static long getStartedAt() {
        return startedAt;
    }

    public static void launch(Context context) {
        launch(context, null);
    }

    /** Start the launcher activity in a new task; the reason goes to MainActivity as "launch_reason". */
    public static void launch(Context context, String reason) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (reason != null) {
            intent.putExtra("launch_reason", reason);
        }
        context.startActivity(intent);
    }

    /** Move the app's task to the front when it still exists. */
    @SuppressWarnings("deprecation")
    public static void prepareAppTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks != null && !tasks.isEmpty()) {
            try {
                tasks.get(0).moveToFront();
            } catch (RuntimeException ignored) {
            }
        }
    }

    /** Start the launcher activity with action KEEP_ON_TOP (MainActivity shows the keep-on-top toast). */
    public static void bringAppTop(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.setAction("KEEP_ON_TOP");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    public static String getSerialNumber() {
        return DeviceInfoUtils.getSerialNumber();
    }

    public static String getSerial() {
        return DeviceInfoUtils.getSerialNumber();
    }

    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    /** SHA-256 hex of the text. */
    public static String hash(String value) {
        return HashUtils.sha256Hex(value == null ? "" : value);
    }

    /** A new random device UUID / secret. */
    public static String generateSecret() {
        return UUID.randomUUID().toString();
    }

    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    /** The system WebView package and version (what the dashboard shows as browser). */
    public static BrowserInfo getBrowserInfo(Context context) {
        PackageInfo info = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                info = WebView.getCurrentWebViewPackage();
            } catch (RuntimeException ignored) {
            }
        }
        if (info == null) {
            return new BrowserInfo("Android WebView", Build.VERSION.RELEASE);
        }
        return new BrowserInfo(info.packageName, info.versionName);
    }
}
