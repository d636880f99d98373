/*
 * Keeps counters for WebView load failures, pending reloads, hangs, attached WebViews and
 * dashboard captures, and offers checks the caller uses before retrying or adding a view. Hang
 * tracking opens a window on the first hang; onPageStarted closes it, and recoverIfHungTooLong
 * relaunches the app once the window is old and busy enough. Each decrement stops at zero, so
 * counters never go negative. Detaching removes a WebView from its parent and destroys it a moment
 * later on the main thread.
 */
package app.binding;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.melrizo.player.App;
import com.melrizo.player.util.AppLog;
import com.melrizo.player.util.AppUtils;
import com.melrizo.player.util.DeviceInfoUtils;
import com.melrizo.player.vo.LaunchReason;

/**
 * Tracks WebView load failures, pending reloads and hangs, and
 * detaches and destroys WebViews.
 */
public class WebViewRecovery {
    private final Context context;

    private int loadFailureCount = 0;
    private int pendingReloadCount = 0;

    /**
     * 0 means no hang window is open; otherwise the time of the first hang in the window.
     */
    private long hangStartMillis = 0;
    private long hangCount = 0;

    public WebViewRecovery(Context context) {
        this.context = context;
    }

    public boolean hasNoPendingReload() {
        return pendingReloadCount < 1;
    }

    public boolean canRetryLoad() {
        // True through the fifth counted failure and false from the sixth, e.g. count 5 still
        // allows a retry, 6 does not.
        return loadFailureCount <= 5;
    }

    public boolean canRetryHang() {
        // Reads the same load-failure counter and limit as canRetryLoad.
        return loadFailureCount <= 5;
    }

    public void resetLoadFailures() {
        loadFailureCount = 0;
    }

    public void decrementPendingReload() {
        if (pendingReloadCount > 0) {
            --pendingReloadCount;
        }
    }

    public void decrementLoadFailures() {
        if (loadFailureCount > 0) {
            --loadFailureCount;
        }
    }

    public boolean hasLoadFailures() {
        return loadFailureCount > 0;
    }

    public void incrementPendingReload() {
        ++pendingReloadCount;
    }

    public void incrementLoadFailures() {
        ++loadFailureCount;
    }

    public void onHangDetected() {
        AppLog.log("WebViewController::onHangDetected");
        // Every hang is counted app-wide, whether or not a window is already open.
        App.getInstance().appDependencies.incrementWebViewHangCount();
        // The first hang opens the window at the current time with a count of 1; later ones only
        // add to the count.
        if (hangStartMillis > 0) {
            ++hangCount;
        } else {
            hangStartMillis = System.currentTimeMillis();
            hangCount = 1;
        }
    }

    public void recoverIfHungTooLong() {
        // Relaunch needs both at least 5 minutes (300000 ms) since the first hang and at least 10
        // hangs; e.g. 10 hangs within 4 minutes wait, 10 hangs spread over 6 minutes relaunch.
        if (hangStartMillis > 0
                && (System.currentTimeMillis() - hangStartMillis) >= 5 * 60 * 1000
                && hangCount >= 10) {
            DeviceInfoUtils.relaunchApp(context, LaunchReason.WEBVIEW_HANG_RECOVERY.getValue());
        }
    }

    // WebView budget: how many WebViews live at once, and how many dashboards may render a capture at once.
    private static final int MAX_WEBVIEWS = 4;
    private static final int MAX_DASHBOARD_SLOTS = 1;
    private int createdCount = 0;
    private int attachedCount = 0;
    private int dashboardSlots = 0;

    public void onWebViewCreated() {
        ++createdCount;
    }

    public void onWebViewDestroyed() {
        if (createdCount > 0) {
            --createdCount;
        }
    }

    public void onWebViewAdded() {
        ++attachedCount;
    }

    public void onWebViewRemoved() {
        if (attachedCount > 0) {
            --attachedCount;
        }
    }

    public boolean canAddWebView() {
        // Counts only attached WebViews, not created ones.
        return attachedCount < MAX_WEBVIEWS;
    }

    /** A hidden slide keeps its WebView only while the budget is not used up. */
    public boolean isKeepWebViewEnabled() {
        return attachedCount < MAX_WEBVIEWS;
    }

    public boolean isDashboardSlotAvailable() {
        return dashboardSlots < MAX_DASHBOARD_SLOTS;
    }

    public void acquireDashboardSlot() {
        ++dashboardSlots;
    }

    public void releaseDashboardSlot() {
        if (dashboardSlots > 0) {
            --dashboardSlots;
        }
    }

    public void onPageLoadStarted() {
        // A page start also closes any open hang window.
        onPageStarted();
    }

    public void onPageLoadFinished() {
        resetLoadFailures();
    }

    public void onPageLoadTimeout() {
        // The hang is recorded before the relaunch check, so this timeout can be the one that
        // reaches the limit.
        onHangDetected();
        recoverIfHungTooLong();
    }

    /** The main screen released its players: no hang is pending any more. */
    public void stop() {
        // Load failures and WebView counts survive stop; only hang, reload and dashboard state is
        // cleared.
        hangStartMillis = 0;
        hangCount = 0;
        pendingReloadCount = 0;
        dashboardSlots = 0;
    }

    public void onPageStarted() {
        if (hangStartMillis > 0) {
            AppLog.log("WebViewController::onPageStarted - recovery cancelled");
            hangStartMillis = 0;
            hangCount = 0;
        }
    }

    public static void detachWebView(WebView webView, boolean isModernWeb) {
        try {
            // The modern path only removes the view from its parent; the legacy path first stops
            // loading and blanks the page, then removes it and drops its clients and the Android
            // JavaScript interface.
            if (isModernWeb) {
                ViewParent parent = webView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(webView);
                }
            } else {
                // Loading a blank page before removal replaces the old page so its content stops
                // running.
                webView.stopLoading();
                webView.loadUrl("about:blank");

                ViewParent parent = webView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(webView);
                }

                webView.setWebChromeClient(null);
                webView.removeJavascriptInterface("Android");
                webView.setWebViewClient(null);
            }
        } catch (Exception ignored) {
        } finally {
            // Destroy the WebView after a short delay
            AppUtils.postToMainThreadDelayed(() -> destroyQuietly(webView), 300);
        }
    }

    private static void destroyQuietly(WebView webView) {
        try {
            // Exceptions from destroy are swallowed because it runs from a posted callback with no
            // caller to report to.
            webView.destroy();
        } catch (Exception ignored) {}
    }
}
