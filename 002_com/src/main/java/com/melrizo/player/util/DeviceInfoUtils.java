package com.melrizo.player.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import app.transition.PageTransition;

import com.melrizo.player.vo.AppConfig;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.Size;
import com.melrizo.player.vo.StorageStat;

import java.util.Locale;
import java.util.TimeZone;

/** Device, display, memory and WebView helpers. */
public class DeviceInfoUtils {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static Size getScreenSize() {
        return new Size(getScreenWidth(), getScreenHeight());
    }

    /** The screen is smaller than width x height (in either orientation). */
    public static boolean isScreenLessThan(int width, int height) {
        int w = Math.max(getScreenWidth(), getScreenHeight());
        int h = Math.min(getScreenWidth(), getScreenHeight());
        return w < Math.max(width, height) || h < Math.min(width, height);
    }

    public static String getDisplayInfo() {
        return getScreenWidth() + "x" + getScreenHeight();
    }

    public static String getRotatedDisplayInfo() {
        return getScreenHeight() + "x" + getScreenWidth();
    }

    public static boolean isTablet() {
        return (Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLandscape(int rotation) {
        return rotation == 0 || rotation == 180;
    }

    /** Rotation in degrees of the device's orientation setting ("landscape", "portrait", "portrait-flipped", "90"...). */
    public static int getRotation(Device device, AppConfig config) {
        String orientation = device != null ? device.orientation : null;
        if (TextUtils.isEmpty(orientation) || "landscape".equals(orientation)) {
            return 0;
        }
        switch (orientation) {
            case "portrait":
                return 90;
            case "landscape-flipped":
                return 180;
            case "portrait-flipped":
                return 270;
            default:
                try {
                    return ((Integer.parseInt(orientation) % 360) + 360) % 360;
                } catch (NumberFormatException e) {
                    return 0;
                }
        }
    }

    public static boolean isLandscape(Device device, AppConfig config) {
        return isLandscape(getRotation(device, config));
    }

    /** Polling interval (seconds) of the app config, its default without one. */
    public static int getRefreshInterval(AppConfig config) {
        return config != null ? config.getPollingInterval() : AppConfig.POLLING_INTERVAL_DEFAULT;
    }

    /** Number of zones of the content now assigned (0 = single full-screen content). */
    public static int getLayoutCode(Device device, AppConfig config) {
        return device != null ? device.zoneCount() : 0;
    }

    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    public static String getSystemTimezone() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getID() + " (UTC " + utcOffset(tz) + ")";
    }

    /** "+08:00" style offset of the zone now. */
    public static String utcOffset(TimeZone tz) {
        int minutes = tz.getOffset(System.currentTimeMillis()) / 60000;
        return String.format(Locale.US, "%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        String serial = null;
        try {
            serial = Build.getSerial();
        } catch (SecurityException | UnsupportedOperationException ignored) {
        }
        if (TextUtils.isEmpty(serial) || Build.UNKNOWN.equals(serial)) {
            serial = Build.SERIAL;
        }
        return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
    }

    public static String getSerialNo() {
        return getSerialNumber();
    }

    /** RAM: total / available / used bytes. */
    public static StorageStat getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return new StorageStat(info.totalMem, info.availMem, info.totalMem - info.availMem);
    }

    public static StorageStat getMemoryStat(Context context) {
        return getMemoryInfo(context);
    }

    public static StorageStat getRamStat(Context context) {
        return getMemoryInfo(context);
    }

    /** "2d 03:04" style uptime. */
    public static String formatUptime(long millis) {
        long minutes = millis / 60000;
        long days = minutes / (24 * 60);
        return String.format(Locale.US, "%dd %02d:%02d", days, (minutes / 60) % 24, minutes % 60);
    }

    /** -1, 0 or 1 as version a ("5.19.40") is lower, equal or higher than b; an empty b counts as equal. */
    public static int compareVersions(String a, String b) {
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
            return 0;
        }
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? parseIntOrZero(pa[i]) : 0;
            int vb = i < pb.length ? parseIntOrZero(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parseIntOrZero(String s) {
        try {
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Integer parseColorOrNull(String hex) {
        if (TextUtils.isEmpty(hex)) {
            return null;
        }
        try {
            return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The color with its alpha set to alpha (0..1). */
    public static int applyAlpha(int color, float alpha) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return (color & 0x00FFFFFF) | (a << 24);
    }

    public static PageTransition transitionFor(String transitionType) {
        return PageTransition.forType(transitionType);
    }

    public static boolean isLocalFile(String url) {
        return url != null && (url.startsWith("/") || url.startsWith("file:"));
    }

    public static boolean isOnline() {
        return EnvironmentUtils.isOnline();
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showToast(Activity activity, String message) {
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    /** WebView settings the player's web content needs. */
    public static void setupWebView(WebView webView) {
        configureWebView(webView, false);
    }

    public static void configureWebView(WebView webView, boolean allowFileAccess) {
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setMediaPlaybackRequiresUserGesture(false);
        s.setLoadWithOverviewMode(true);
        s.setUseWideViewPort(true);
        s.setAllowFileAccess(allowFileAccess);
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }

    /** Settings of a dashboard page: like setupWebView, with the page cached. */
    public static void applyWebViewProfile(WebView webView) {
        setupWebView(webView);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /** Hardware layer for animated pages, software otherwise. */
    public static void applyWebViewMode(WebView webView, boolean hardware) {
        webView.setLayerType(hardware ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
    }

    public static void clearWebView(WebView webView) {
        if (webView != null) {
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.clearHistory();
        }
    }

    /** Start the launcher activity again with the reason (new task). */
    public static void launchPlayer(Context context, String reason) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("launch_reason", reason);
        context.startActivity(intent);
    }

    /** Schedule a launch in 1 s, then end this process. */
    public static void restartApp(Context context, String reason) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("launch_reason", reason);
            PendingIntent pending = PendingIntent.getActivity(context, 1, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pending);
        }
        Process.killProcess(Process.myPid());
    }

    public static void relaunchApp(Context context, String reason) {
        restartApp(context, reason);
    }
}
