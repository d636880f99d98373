/*
 * Static helpers for a player app that answer device-capability questions and manage its cache
 * folders, lock task mode and main-thread posting. The capability checks combine the Android
 * version, boolean resources from BoolResourceIds, the UI mode and the overlay permission:
 * isOverlayAllowed, isOverlayNotRequired and isRestartSupported build on canDrawOverlays and
 * isAboveAndroidP, while needsOverlayFallback and isTelevisionWithoutHdmi build on
 * isTelevisionMode and hasHdmiAudioDevice. The cache helpers resolve a melrizoCache folder under
 * external storage, falling back to internal storage, and the storage figures are read from that
 * same folder. Most methods reach the application through App.getInstance, so App must be
 * initialised before they are called.
 */
package com.melrizo.player.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.UiModeManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import app.di3.BoolResourceIds;

import com.melrizo.player.App;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.StorageStat;

import java.io.File;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Abstract only so that it is not instantiated directly; every member is static.
 */
public abstract class AppUtils {

    /**
     * One worker thread, so tasks submitted here run one at a time in the order they were
     * submitted.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * True only when the overlayFallback resource is set and the device is not both in television
     * mode and reporting an audio device through hasHdmiAudioDevice.
     */
    public static boolean needsOverlayFallback() {
        Context context = App.getInstance().getApplicationContext();
        return context.getResources().getBoolean(BoolResourceIds.overlayFallback) &&
            (!isTelevisionMode(context) || !hasHdmiAudioDevice(context));
    }

    /**
     * Both conditions must hold: the preNougatRestricted resource is true and the device runs
     * below API 24.
     */
    public static boolean isPreNougatRestricted() {
        Context context = App.getInstance().getApplicationContext();
        return context.getResources().getBoolean(BoolResourceIds.preNougatRestricted) &&
                Build.VERSION.SDK_INT<Build.VERSION_CODES.N;
    }

    /**
     * Returns true early when the system property reads "0"; a null from systemProperty fails the
     * equals check instead of throwing. On API 23+ it scans the output devices, and on older
     * versions it always falls through to false.
     */
    private static boolean hasHdmiAudioDevice(Context context) {
        if ("0".equals(systemProperty("ro.hdmi.device_type"))) {
            return true;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            if (devices != null && devices.length > 0) {
                for (AudioDeviceInfo device : devices) {
                    if (device.getType() == AudioDeviceInfo.TYPE_TELEPHONY) {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /** An Android system property (not a Java one), or null when it can't be read. */
    private static String systemProperty(String key) {
        // SystemProperties is reached through reflection, and any lookup or invocation error
        // becomes null, so callers must tolerate a null result.
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Compares only the current mode type, so a device in any other mode (normal, car, watch)
     * reports false.
     */
    private static boolean isTelevisionMode(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION);
    }

    /**
     * Clear application cache
     */
    public static void clearCacheDirectories() {
        // Each failure, including a missing App instance, is swallowed, so a partial clear returns
        // silently.
        try {
            Context context = App.getInstance().getApplicationContext();
            File appCacheDir = context.getCacheDir();
            // Each directory is only passed to StorageUtils when it exists as a directory, so a
            // missing folder is skipped rather than created.
            if (appCacheDir != null && appCacheDir.isDirectory()) {
                StorageUtils.deleteRecursively(appCacheDir, false);
            }

            File webviewCacheDir = context.getDir("webview", 0);
            if (webviewCacheDir != null && webviewCacheDir.isDirectory()) {
                StorageUtils.deleteRecursively(webviewCacheDir, false);
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Clears both web storage and cookies; the null callback means completion of the cookie
     * removal is not reported.
     */
    public static void clearWebData() {
        try {
            WebStorage.getInstance().deleteAllData();
            CookieManager.getInstance().removeAllCookies(null);
        } catch (Exception ignored) {
        }
    }

    /**
     * The activity is checked when the task runs, not when it is scheduled, so a toast is dropped
     * if the activity finished during the delay.
     */
    public static void showToastDelayed(final Activity activity, long delay,
            final String message) {
        postToMainThreadDelayed(() -> showToastIfAlive(activity, message), delay);
    }

    private static void showToastIfAlive(Activity activity, String message) {
        if(!activity.isFinishing() && !activity.isDestroyed()){
            DeviceInfoUtils.showToast(activity, message);
        }
    }

    /**
     * Falls back to the device clock when TrueTime returns a null date, so the result may not be
     * network-corrected.
     */
    public static long getTrueTimeMillis() {
        Date date = com.instacart.library.truetime.TrueTime.now();
        if (date == null) {
            return System.currentTimeMillis();
        } else {
            return date.getTime();
        }
    }

    /**
     * Returns the part after "---". "a---b" gives "b", "---b" splits to ["", "b"] and gives "b",
     * "abc" is returned as is, "a---" gives "a" because split drops trailing empty strings, and
     * "a---b---c" has three parts, so the whole input is returned. Null or empty input is returned
     * unchanged.
     */
    public static String parseSegment(String segment) {
        if(TextUtils.isEmpty(segment)){
            return segment;
        }
        String[] params = segment.split("---");
        if (params.length == 2) {
            return params[1];
        } else if(params.length == 1){
            return params[0];
        }
        return segment;
    }

    public static void postToMainThread(Runnable task) {
        postToMainThreadDelayed(task, 0L);
    }

    /**
     * A delay of exactly zero uses post, and any other value uses postDelayed; both queue the task
     * on App.mainHandler.
     */
    public static void postToMainThreadDelayed(Runnable task, long delay) {
        if(delay == 0){
            App.mainHandler.post(task);
        }else {
            App.mainHandler.postDelayed(task, delay);
        }
    }

    /**
     * Uses the system display density and truncates, so 3 dp at a density of 1.33 gives 3.99,
     * which becomes 3 px.
     */
    public static int dpToPx(int dp) {
        return (int)(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Stats come from the same folder getPreferredCacheDirectory chooses, external first.
     */
    public static StorageStat getStorageStat() {
        return StorageUtils.getStorageStat(getPreferredCacheDirectory());
    }

    /**
     * Returns null when external storage is unavailable, which is the signal
     * getPreferredCacheDirectory uses to fall back to internal storage.
     */
    public static File getExternalCacheDirectory() {
        Context context = App.getInstance();
        File cacheDir = context.getExternalCacheDir();
        return cacheDir!=null? ensureMelrizoCacheDir(cacheDir) : null;
    }

    public static File getInternalCacheDirectory() {
        Context context = App.getInstance();
        return ensureMelrizoCacheDir(context.getCacheDir());
    }

    /**
     * Prefers external cache over internal cache. The mkdir results are not checked, so callers
     * get the melrizoAutoUpdate File whether or not the folder could be created.
     */
    public static File getAutoUpdateDirectory(Context context){
        File cacheFile = context.getExternalCacheDir();
        if (cacheFile == null) {
            cacheFile = context.getCacheDir();
        }
        if (!cacheFile.exists()) {
            cacheFile.mkdir();
        }

        File updateFile = new File(cacheFile, "melrizoAutoUpdate");
        if (!updateFile.exists()) {
            updateFile.mkdir();
        }
        return updateFile;
    }

    public static File getPreferredCacheDirectory() {
        File dir = getExternalCacheDirectory();
        if(dir==null) {
            dir = getInternalCacheDirectory();
        }
        return dir;
    }

    /**
     * mkdirs also creates missing parents. The returned File points at outer/melrizoCache even
     * when creation fails.
     */
    public static File ensureMelrizoCacheDir(File outer) {
        if (!outer.exists()) {
            outer.mkdirs();
        }
        File inner = new File(outer, "melrizoCache");
        if (!inner.exists()) {
            inner.mkdirs();
        }
        return inner;
    }

    /**
     * Picks the value by exact API level: 22 uses the level-22 field, 25 uses the level-25 field,
     * and any other level, for example 23, uses the "other" field. Null assets give an empty
     * string.
     */
    public static String getRequireUserGesture(Assets assets) {
        if (assets == null) {
            return "";
        }

        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.LOLLIPOP_MR1:
                return assets.getLevel22requireUserGesture();
            case Build.VERSION_CODES.N_MR1:
                return assets.getLevel25requireUserGesture();
            default:
                return assets.getLevelOtherrequireUserGesture();
        }
    }

    /**
     * Reports the available bytes of the preferred cache folder, not the size of its contents.
     */
    public static long getCacheSize() {
        return StorageUtils.getAvailableBytes(getPreferredCacheDirectory());
    }

    /**
     * Integer division truncates: 5,500,000 bytes gives 5 MB.
     */
    public static int getCacheSizeMb() {
        return (int)(getCacheSize()/(1024L*1024L));
    }

    /**
     * totalMem is the total RAM known to the kernel, in bytes.
     */
    public static long getTotalMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return info.totalMem;
    }

    /**
     * Uses the same API-level selection as getRequireUserGesture: 22, 25, or the "other" value for
     * every other level.
     */
    public static String getRenderEngine(Assets assets) {
        if (assets == null) {
            return "";
        }

        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.LOLLIPOP_MR1:
                return assets.getLevel22renderEngine();
            case Build.VERSION_CODES.N_MR1:
                return assets.getLevel25renderEngine();
            default:
                return assets.getLevelOtherrenderEngine();
        }
    }

    /**
     * Each entry is a package-manager grant for this app's own package name; all commands are
     * handed together to ShellCommands.run.
     */
    public static void grantRequiredPermissions(Context context) {
        String[] commands = {
                "pm grant " + context.getPackageName() + " android.permission.SYSTEM_ALERT_WINDOW",
                "pm grant " + context.getPackageName() + " android.permission.READ_EXTERNAL_STORAGE",
                "pm grant " + context.getPackageName() + " android.permission.WRITE_EXTERNAL_STORAGE",
                "pm grant " + context.getPackageName() + " android.permission.INSTALL_PACKAGES",
                "pm grant " + context.getPackageName() + " android.permission.CHANGE_WIFI_STATE",
                "pm grant " + context.getPackageName() + " android.permission.RECORD_AUDIO",
                "pm grant " + context.getPackageName() + " android.permission.CAMERA",
                "pm grant " + context.getPackageName() + " android.permission.ACCESS_COARSE_LOCATION",
                "pm grant " + context.getPackageName() + " android.permission.ACCESS_FINE_LOCATION",
                "pm grant " + context.getPackageName() + " android.permission.WRITE_SECURE_SETTINGS"
        };
        ShellCommands.run(commands);
    }

    /**
     * Check if the OS is newer than Android P
     *
     * @return true if above Android P, false otherwise.
     */
    public static boolean isAboveAndroidP() {
        // Strictly greater than P, so it is true from API 29 onward.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    /**
     * On API 23+ both pinned and locked states count as being in lock task; older versions use the
     * deprecated boolean query.
     */
    public static boolean isInLockTask(Activity mainActivity) {
        ActivityManager am = (ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (am.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE);
        } else {
            //noinspection deprecation
            return am.isInLockTaskMode();
        }
    }

    /**
     * Only the pinned state counts here, unlike isInLockTask. Below API 23 it always returns
     * false.
     */
    public static boolean isLockTaskLocked(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            return (am.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_PINNED);
        } else {
            return false;
        }
    }

    public static boolean canDrawOverlays(Context context) {
        // Below API 23 the check always passes because there is no runtime overlay permission to
        // query.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    /**
     * Lock task starts only for a package the device policy permits and only when not already in
     * lock task, so repeated calls are harmless. Errors are printed, not rethrown.
     */
    public static void startLockTaskIfPermitted(Activity mainActivity) {
        try {
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) mainActivity.getSystemService(Context.DEVICE_POLICY_SERVICE);
            if (devicePolicyManager.isLockTaskPermitted(mainActivity.getPackageName())) {
                if(!isInLockTask(mainActivity)) {
                    AppLog.info("AppUtils::" + "startLockTask");
                    mainActivity.startLockTask();
                }
            } else {
                AppLog.info("AppUtils::" + "startLockTask don't has permitted");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Mirrors startLockTaskIfPermitted: it stops only when permitted and currently in lock task.
     */
    public static void stopLockTaskIfPermitted(Activity mainActivity) {
        try {
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) mainActivity.getSystemService(Context.DEVICE_POLICY_SERVICE);
            if (devicePolicyManager.isLockTaskPermitted(mainActivity.getPackageName())) {
                if(isInLockTask(mainActivity)) {
                    AppLog.info("AppUtils::" + "stopLockTask");
                    mainActivity.stopLockTask();
                }
            } else {
                AppLog.info("AppUtils::" + "stopLockTask don't has permitted");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static boolean isOverlayAllowed(Context context) {
        if (canDrawOverlays(context)) {
            return true;
        }

        // Checks whether some activity can handle the overlay-permission settings screen for this
        // package.
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                Uri.parse("package:" + context.getPackageName()));
        ComponentName component = intent.resolveActivity(context.getPackageManager());
        // A resolved handler with that short class name is counted as having no handler.
        boolean hasValidHandler = component != null &&
                !".compliance.CTSDummyIntentHandler".equals(component.getShortClassName());

        // False only when all three hold: overlayNotRequired is false, the API level is above P,
        // and there is no valid handler. For example, API 29 with the resource false and no
        // handler gives false.
        return !(!context.getResources().getBoolean(BoolResourceIds.overlayNotRequired) &&
                isAboveAndroidP() && !hasValidHandler);
    }

    public static boolean isDisplayAllowed(Context context) {
        // Requires debug mode in the app settings as well as the overlay not being required.
        return App.getInstance().settings.isDebugEnabled() && isOverlayNotRequired(context);
    }

    public static boolean isOverlayNotRequired(Context context) {
        // Any one of these suffices: the resource flag, API 28 or lower, or a granted overlay
        // permission.
        return context.getResources().getBoolean(BoolResourceIds.overlayNotRequired) ||
                !isAboveAndroidP() || canDrawOverlays(context);
    }

    /** The overlay ("display over other apps") permission exists (Android 6+). */
    public static boolean supportsOverlayPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** A restart (alarm + process end) can bring the app back: before Android 10, or with the overlay permission. */
    public static boolean isRestartSupported(Context context) {
        // The overlay permission matters only from API 29 onward; older devices always qualify.
        return !isAboveAndroidP() || canDrawOverlays(context);
    }

    /** The player may start itself and stay in front. */
    public static boolean canAutoStart(Context context) {
        // Delegates fully to isOverlayAllowed, so the same resource, API-level and handler rules
        // decide it.
        return isOverlayAllowed(context);
    }

    public static boolean isTelevisionWithoutHdmi(Context context) {
        // The exact opposite of the audio-device part of needsOverlayFallback within television
        // mode.
        return isTelevisionMode(context) && !hasHdmiAudioDevice(context);
    }
}
