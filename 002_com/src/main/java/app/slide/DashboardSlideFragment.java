/*
 * Loads a dashboard or web page into the slide's WebView, runs host scripts after each page
 * finish, and for dashboard slides manages a cached placeholder screenshot and a fresh capture.
 * refreshWebView builds the URL with buildUrl and loads it; PageClient.onPageFinished then applies
 * viewport, bridge, script, tap, print and lifecycle steps and ends with startCapture, whose
 * watcher callbacks set rendered and contractLoaded and call scheduleRender. scheduleRender waits
 * RENDER_SETTLE_MS, then captureFrame grabs the window region and onFrameCaptured hands it to
 * processShot on the io scheduler. The placeholder path (onResume, onWebViewAttached or the layout
 * listener into startRenderIfReady, loadShot on io, showShot on main) is gated by the same flags:
 * onGlass, rendered, shotTaken and renderPending. JsBridge routes page messages to the event bus,
 * kiosk sessions, taps and mute state, and onWebViewRemoved tears all of this down.
 */
package app.slide;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.Single;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melrizo.player.App;
import com.melrizo.player.util.AppLog;
import com.melrizo.player.util.EnvironmentUtils;
import com.melrizo.player.util.PlayerEventBus;
import com.melrizo.player.util.SignatureUtil;
import com.melrizo.player.util.ThreadUtils;
import com.melrizo.player.util.ToastUtils;
import com.melrizo.player.util.DeviceInfoUtils;
import com.melrizo.player.util.dashboardshots.DashboardCapture;
import com.melrizo.player.util.dashboardshots.DashboardWatcher;
import com.melrizo.player.util.otp.HMACAlgorithm;
import com.melrizo.player.view.base.PermissionWebChromeClient;
import com.melrizo.player.view.base.RenderSafeWebViewClient;
import com.melrizo.player.view.display.DisplayFragment;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.view.slide.data.WebSlideData;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.KioskSession;
import app.dashboard.ScreenshotCache;
import app.dashboard.ImageHash;
import app.dashboard.ShotOverlay;
import app.otp.TotpGenerator;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web slide for dashboards.
 * <p>
 * While the page loads, the cached screenshot whose zone best matches this slide is shown as a
 * placeholder. Once the page has rendered, a new screenshot is captured, un-rotated and stored
 * in the cache together with the zone size and capture time.
 *
 * @see com.melrizo.player.util.dashboardshots.DashboardWatcher
 * @see com.melrizo.player.util.dashboardshots.DashboardCapture
 */
public abstract class DashboardSlideFragment<DATA extends WebSlideData, WEBVIEW extends WebView> extends WebSlideFragment<DATA, WEBVIEW> implements PlayerEventBus.MessageListener {
    /**
     * Delay in milliseconds between a render trigger and the actual frame capture; the capture
     * runs only after this timer fires on the main scheduler.
     */
    private static final long RENDER_SETTLE_MS = 250;

    /**
     * Session parsed from a "loadMedias" payload; later "playMedia" payloads update it, and
     * onWebViewRemoved clears it after notifying the bus with null.
     */
    private KioskSession kioskSession;
    /**
     * Taken from the activity's scheduleHelper in onAttach and set to null in onDetach, so every
     * use is null-checked because bridge callbacks can arrive outside that window.
     */
    private PlayerEventBus mediaManager;
    /**
     * Each of these four timers is disposed before it is reassigned, so at most one of each kind
     * is pending; onWebViewRemoved disposes and nulls all four.
     */
    private Disposable scriptTimer;
    private Disposable twoFaTimer;
    private Disposable reloadTimer;
    private Disposable pageWaitTimer;
    /**
     * Read from the print setting in onCreate; it both exposes the JS bridge in configureWebView
     * and makes onPageFinished replace window.print.
     */
    private boolean scriptingEnabled;
    /**
     * Number of slide-script runs since the last refreshWebView; runScripts compares it with
     * scriptMaxRuns, where 0 means no limit.
     */
    private int runCount;
    /**
     * Recomputed on every buildUrl from lifecycleMessages and visibleNow; decides whether activate
     * and deactivate are sent on resume, pause and page finish.
     */
    private boolean lifecycleRequired;
    /**
     * Created lazily by showShot and released by cancelTasks; once it holds a bitmap,
     * startRenderIfReady reuses it instead of querying the cache.
     */
    private ShotOverlay placeholderView;
    /**
     * Watcher for the current page's load; startCapture replaces it on every page finish and
     * resetCapture stops it.
     */
    private DashboardWatcher dashboardCapture;
    /**
     * Background cache lookup and decode started by startRenderIfReady; while it is live, no
     * second lookup starts.
     */
    private Disposable captureTask;
    /**
     * Background un-rotate, hash and store of a captured frame; a newer frame disposes the
     * previous task.
     */
    private Disposable shotTask;
    /**
     * Replaced by every accepted scheduleRender and disposed by resetCapture, so only the latest
     * trigger leads to a capture.
     */
    private Disposable renderTimer;  // delayed render
    private View.OnLayoutChangeListener layoutListener;
    private boolean onGlass;             // the slide is visible
    private boolean visibleNow;          // argument of the last refreshWebView; lifecycle messages need it
    private boolean rendered;            // the dashboard finished loading, failed or hit its cap
    private boolean contractLoaded;      // the dashboard reported its load through the contract
    private boolean shotTaken;        // a screenshot was captured for this slide
    private boolean renderPending;       // a capture is queued or running

    // Fullscreen video handling. Set in ChromeClient.onShowCustomView, cleared in exitCustomView.
    private View customView;
    /**
     * Black full-size FrameLayout added to the slide container to hold the page's fullscreen view.
     */
    private FrameLayout customContainer;
    /**
     * Told via onCustomViewHidden when fullscreen ends, so the page knows its view was dismissed.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    @Override
    protected void refreshWebView(boolean visibleNow) {
        if (webView != null) {
            // The script run counter is reset and visibility recorded before the load, because
            // buildUrl reads visibleNow to decide lifecycleRequired.
            runCount = 0;
            this.visibleNow = visibleNow;
            webView.loadUrl(buildUrl());
        }
    }

    @Override
    protected void onWebViewAttached() {
        // Covers a WebView attached after the slide is already on glass: the placeholder starts
        // only if the page has not yet finished, failed or hit its cap.
        if (shouldShowDashboardShot() && onGlass && !rendered) {
            startRenderIfReady();
        }
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    protected boolean shouldSavePosition() {
        // Position is resumed only when both the asset allows it and the base class agrees.
        return slideData.assets.canResumeOnNextPlay && super.shouldSavePosition();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mediaManager = mainActivity.scheduleHelper;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mediaManager = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment instance; configureWebView and onPageFinished both consult it.
        scriptingEnabled = App.getInstance().settings.isPrintEnabled();
    }

    @Override
    public boolean requestAudio(boolean active, boolean force) {
        // Only a forced activation reloads: history is cleared and the page is loaded again as
        // visible, so lifecycle messages can be requested. The method returns false in every case.
        if (force && active && webView != null) {
            webView.clearHistory();
            refreshWebView(true);
        }
        return false;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the dashboard checks, since startRenderIfReady, scheduleRender and
        // captureFrame all require it.
        onGlass = true;

        if (shouldShowDashboardShot()) {
            AppLog.log("Dashboard slide ON GLASS " + slideData.getShotKey()
                    + " angle=" + DashboardCapture.getRotation(webView) + " zone=" + (container == null ? 0 : container.getWidth()) + "x" + (container == null ? 0 : container.getHeight()));
            // A page that already reported a contract load gets a "warm-render" capture;
            // scheduleRender still skips it when a shot was already taken for this page. A page
            // loaded by visual stability only, or one that failed, gets neither a capture nor a
            // placeholder here.
            if (contractLoaded) {
                scheduleRender("warm-render");
            }
            else if (!rendered) {
                startRenderIfReady();
            }
        }
        // lifecycleRequired reflects the last buildUrl, so activate is sent only if the loaded URL
        // asked for lifecycle messages.
        if (lifecycleRequired) {
            sendLifecycleCommand("activate");
        }
    }

    /**
     * Shows the cached screenshot that fits this slide's zone. Waits for a layout pass
     * when the zone has no size yet.
     */
    private void startRenderIfReady() {
        // Returns quietly when the slide is not a dashboard slide or the fragment has no container
        // or context yet; a later resume, attach or layout pass retries.
        if (!shouldShowDashboardShot() || container == null || getContext() == null) {
            return;
        }
        // Screenshot mode
        if (placeholderView != null && placeholderView.hasBitmap()) {
            // The overlay already holds a bitmap from an earlier lookup, so it is reattached and
            // shown without going back to the cache.
            placeholderView.attachTo(container);
            placeholderView.show();
            return;
        }
        // A lookup is already running
        if (captureTask != null && !captureTask.isDisposed()) {
            return;
        }
        Context ctx = getContext();
        final ScreenshotCache cache = ScreenshotCache.getInstance(ctx);
        // No cache instance means no placeholder; the page simply loads without one.
        if (cache == null) {
            return;
        }
        final String url = slideData.getShotKey();
        final int zoneW = container.getWidth();
        final int zoneH = container.getHeight();
        // The cache match and the scaled decode both need the zone size, so an unmeasured
        // container defers the lookup to the first sized layout pass.
        if (zoneW <= 0 || zoneH <= 0) {
            addLayoutListener();
            return;
        }
        // Online state is sampled on the main thread before the background work and only changes
        // the overlay wording.
        final boolean offline = !EnvironmentUtils.isOnline();
        // Lookup and decode run on the io scheduler and the result comes back on main, where
        // showShot checks whether the slide still wants it. The URL and zone size are captured now
        // so the result is matched to the request that made it.
        captureTask = Single.fromCallable(() -> loadShot(cache, url, zoneW, zoneH, offline))
                .subscribeOn(appPreferences.io())
                .observeOn(appPreferences.main())
                .subscribe(result -> showShot(zoneW, zoneH, url, result), th -> onShotShowFailed(th));
    }

    /**
     * The timer value is ignored; only the reason is passed on to the capture.
     */
    private void onRenderDelayElapsed(String reason, Long intervalMs) {
        captureFrame(reason);
    }

    private void onCaptureError(Throwable th) {
        // Clearing the flag lets a later trigger schedule again; without it scheduleRender would
        // refuse every further capture.
        renderPending = false;
    }

    private static String processFrame(ScreenshotCache cache, String url, int zoneW, int zoneH, int angle, Bitmap src) {
        // Thin static wrapper so the background lambda holds no reference to the fragment.
        return processShot(cache, url, zoneW, zoneH, angle, src);
    }

    private void onShotSaved(String reason, String url, String status) {
        // Cleared whatever the status says, including "unchanged", "degenerate" or "encode
        // failed", so the next trigger can proceed.
        renderPending = false;
        AppLog.log("Dashboard shot " + status + " (" + reason + ") " + url);
    }

    private void onShotSaveFailed(Throwable th) {
        renderPending = false;
        AppLog.log("Dashboard shot save failed " + th);
    }

    private void onFrameCaptured(String reason, ScreenshotCache cache, String url, int zoneW, int zoneH, int angle, Bitmap frame) {
        // With no frame, shotTaken stays false, so a later "render" or "warm-render" trigger can
        // try again.
        if (frame == null) {
            renderPending = false;
            AppLog.log("Dashboard capture returned no frame (" + reason + ")");
            return;
        }
        // From now on only a re-render triggers another capture.
        shotTaken = true;
        // Replace any previous running task
        if (shotTask != null) {
            shotTask.dispose();
        }
        // Frame, angle and zone were fixed at capture time, so a rotation or resize after the
        // capture does not change what is stored.
        shotTask = Single.fromCallable(() -> processFrame(cache, url, zoneW, zoneH, angle, frame))
                .subscribeOn(appPreferences.io())
                .observeOn(appPreferences.main())
                .subscribe(status -> onShotSaved(reason, url, status), this::onShotSaveFailed);
    }

    private static Object[] loadShot(ScreenshotCache cache, String url, int zoneW, int zoneH, boolean offline) {
        // Returns a two-slot array of the decoded Bitmap and the overlay text; both are null when
        // no cached shot fits the zone. A null decode is treated by showShot like a cache miss.
        ScreenshotCache.Shot shot = cache.getNearest(url, zoneW, zoneH);
        if (shot == null) {
            return new Object[]{null, null};
        }
        Bitmap bmp = DashboardCapture.decodeScaled(shot.file, zoneW, zoneH);
        long now = System.currentTimeMillis();
        String capturedLabel = ScreenshotCache.formatAge(shot.capturedAt, now);
        // Example: with label L from formatAge and no network, the text is "offline · last
        // refreshed L"; a null label gives no overlay text.
        String overlay = capturedLabel == null ? null : (offline ? "offline · last refreshed " : "last refreshed ") + capturedLabel;
        return new Object[]{bmp, overlay};
    }

    private void showShot(int zoneW, int zoneH, String url, Object[] result) {
        Bitmap bmp = (Bitmap) result[0];
        // Cache miss: nothing is shown and the page renders in the plain WebView.
        if (bmp == null) {
            AppLog.log("Dashboard no shot fits zone=" + zoneW + "x" + zoneH + " " + url);
            return;
        }
        // The slide may have left glass or the page may have finished during the lookup; the
        // bitmap is recycled because nothing will display it.
        if (!onGlass || rendered || container == null || getContext() == null) {
            bmp.recycle();
            return;
        }
        if (placeholderView == null) {
            placeholderView = new ShotOverlay(getContext());
        }
        placeholderView.attachTo(container);
        // The log line is written only when the overlay reports that it accepted the bitmap.
        if (placeholderView.showBitmap(bmp, (String) result[1])) {
            AppLog.log("Dashboard shot shown as placeholder " + url);
        }
    }

    private static void onShotShowFailed(Throwable th) {
        // Failures are only logged; the slide continues without a placeholder.
        AppLog.log("Dashboard shot show failed " + th);
    }

    private void notifyDisplayUrl(String url) {
        Fragment parent = getParentFragment();
        if (parent instanceof DisplayFragment) {
            ((DisplayFragment) parent).loadUrl(url);
        }
    }

    private void notifyDisplayLoaded(long loadTimeMs) {
        // Reports the load time, keyed by the slide's signatureKey, to the parent when it is a
        // DisplayFragment.
        Fragment parent = getParentFragment();
        if (parent instanceof DisplayFragment) {
            ((DisplayFragment) parent).loadUrlWithDuration(slideData.signatureKey, loadTimeMs);
        }
    }

    /**
     * Un-rotates the captured frame and stores it in the cache unless it is blank.
     * Returns a status line for the log.
     */
    private static String processShot(ScreenshotCache cache, String url, int zoneW, int zoneH, int angle, Bitmap src) {
        // The angle is the one read when the frame was captured, so the stored image is upright
        // regardless of the screen's rotation.
        Bitmap rotated = DashboardCapture.unrotate(src, angle);
        if (rotated == null) {
            return "unrotate failed";
        }
        // The try/finally recycles the rotated bitmap on every exit, including the early "encode
        // failed" return.
        try {
            int[] pixels = DashboardCapture.toPixels(rotated);
            int edge = DashboardCapture.thumbnailSize();
            // Blank frames are not stored, so they never replace an earlier shot in the cache. The
            // blank test and hash work on pixels at the thumbnail edge size; null pixels fall to
            // the degenerate branch.
            if (pixels != null && !ImageHash.isBlank(pixels, edge, edge)) {
                long dHash = ImageHash.dHash(pixels, edge, edge);
                byte[] png = DashboardCapture.toJpeg(rotated);
                if (png == null) {
                    return "encode failed";
                }
                // The capture time stored here is what formatAge later turns into the overlay
                // label; cache.put reports whether it wrote, which picks "WRITTEN" or "unchanged".
                boolean written = cache.put(url, zoneW, zoneH, png, dHash, System.currentTimeMillis());
                return (written ? "WRITTEN " : "unchanged ") + png.length + "B dHash=" + dHash
                        + " zone=" + zoneW + "x" + zoneH + " angle=" + angle
                        + " frame=" + rotated.getWidth() + "x" + rotated.getHeight();
            }
            else {
                // A variance of -1 in the log marks that no pixel data was available.
                return "degenerate, not stored var=" + (pixels == null ? -1L : (long) ImageHash.variance(pixels, edge, edge));
            }
        }
        finally {
            // Guarded so a bitmap that is already recycled is not recycled again.
            if (!rotated.isRecycled()) {
                rotated.recycle();
            }
        }
    }

    @Override
    public void onPause() {
        if (lifecycleRequired) {
            // Deactivate goes out while the WebView is still live and before the slide is marked
            // off glass.
            sendLifecycleCommand("deactivate");
        }
        onGlass = false;
        // Only when no WebView exists are the lookup and overlay dropped here; otherwise
        // onWebViewRemoved drops them.
        if (webView == null) {
            cancelTasks();
        }
        super.onPause();
    }

    @Override
    public void onMessage(final String msg) {
        // Messages from the bus reach the page only for slides with hostMessaging enabled.
        if (webView != null && slideData.hostMessaging) {
            // The message is passed as a quoted JS string literal.
            String script = "javascript:(function() {window.onHostMessage && window.onHostMessage(" + JSONObject.quote(msg) + ");})()";
            // Example: msg {"a":1} becomes window.onHostMessage("{\"a\":1}"), since
            // JSONObject.quote adds the quotes and escapes.
            runScript(script);
        }
    }

    @Override
    protected void onWebViewRemoved() {
        // Fullscreen is left first so its container leaves the slide container, then watcher,
        // timers, layout listener and background tasks are stopped before the bus listener and
        // kiosk session are released.
        exitCustomView();
        resetCapture();
        removeLayoutListener();
        cancelShotTask();
        cancelTasks();
        if (mediaManager != null) {
            mediaManager.removeListener(this);
        }
        if (kioskSession != null) {
            // The bus is told the session ended only if one was set from a "loadMedias" message.
            if (mediaManager != null) {
                mediaManager.notifySessionChanged(null);
            }
            kioskSession = null;
        }
        if (pageWaitTimer != null) {
            pageWaitTimer.dispose();
            pageWaitTimer = null;
        }
        if (reloadTimer != null) {
            reloadTimer.dispose();
            reloadTimer = null;
        }
        if (scriptTimer != null) {
            scriptTimer.dispose();
            scriptTimer = null;
        }
        if (twoFaTimer != null) {
            twoFaTimer.dispose();
            twoFaTimer = null;
        }
    }

    private void scheduleRender(final String reason) {
        // Only for dashboard slides that are on glass with a live WebView.
        if (!shouldShowDashboardShot() || !onGlass || webView == null) {
            return;
        }
        // A re-render may replace a shot that was already taken.
        final boolean force = "re-render".equals(reason);
        // Example: "render" or "warm-render" after a shot was taken is skipped; "re-render"
        // proceeds unless another capture is already pending.
        if (renderPending || (shotTaken && !force)) {
            return;
        }
        // Cancel any pending render.
        if (renderTimer != null) {
            renderTimer.dispose();
        }
        // Hide the placeholder while the capture is pending.
        if (placeholderView != null) {
            placeholderView.hide();
        }
        // Set before the timer starts so triggers within the settle delay are rejected; capture
        // failure paths, a null frame, save success or failure, and resetCapture clear it.
        renderPending = true;
        renderTimer = Single.timer(RENDER_SETTLE_MS, TimeUnit.MILLISECONDS)
                .observeOn(appPreferences.main())
                .subscribe(intervalMs -> onRenderDelayElapsed(reason, intervalMs), this::onCaptureError);
    }

    /** Drop the registered listener if present. Safe to call repeatedly. */
    private void removeLayoutListener() {
        // The field is nulled even without a container, so a later addLayoutListener can register
        // again.
        if (layoutListener != null && container != null) {
            container.removeOnLayoutChangeListener(layoutListener);
        }
        layoutListener = null;
    }

    private void exitCustomView() {
        // Called from onHideCustomView and onWebViewRemoved; returns at once when nothing is
        // fullscreen.
        if (customView == null) {
            return;
        }
        if (customContainer != null) {
            customContainer.removeView(customView);
            // Detach the fullscreen container from the slide container.
            if (container != null) {
                container.removeView(customContainer);
            }
            customContainer = null;
        }
        customView = null;
        if (customViewCallback != null) {
            try {
                // Exceptions from the callback are swallowed so teardown finishes, and the
                // callback is dropped either way.
                customViewCallback.onCustomViewHidden();
            }
            catch (Exception ignored) {
            }
            customViewCallback = null;
        }
    }

    @Override
    protected void reloadPage() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    protected void onPageResumed() {
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void configureWebView(WebView view) {
        super.configureWebView(view);
        // A non-empty autoTouch decides: "1" in any case gives true, anything else false, for
        // example "0" gives false; an empty value falls back to the config.
        boolean requiresGesture = !TextUtils.isEmpty(slideData.autoTouch)
                ? slideData.autoTouch.equalsIgnoreCase("1") : config.requiresUserGesture();
        // The profile takes precedence; the mode is applied only when no profile is requested.
        if (slideData.webViewProfile) {
            DeviceInfoUtils.applyWebViewProfile(view);
        }
        else if (slideData.webViewMode) {
            DeviceInfoUtils.applyWebViewMode(view, true);
        }
        // PageClient drives every post-load step, so the fragment's own client must replace
        // whatever the base class set.
        view.setWebViewClient(new PageClient());
        WebSettings settings = view.getSettings();
        settings.setMediaPlaybackRequiresUserGesture(requiresGesture);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (slideData.wideViewport) {
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        }
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The bridge named "Android" is exposed when any of the three features needs it; injected
        // scripts call Android.receiveMessage and Android.print. Bus registration additionally
        // needs hostMessaging and an attached bus.
        if (slideData.hostMessaging || slideData.usesMessageBridge() || scriptingEnabled) {
            view.addJavascriptInterface(new JsBridge(), "Android");
            if (slideData.hostMessaging && mediaManager != null) {
                mediaManager.addListener(this);
            }
        }
        view.setWebChromeClient(new ChromeClient());
    }

    private void addLayoutListener() {
        // At most one listener is registered at a time.
        if (layoutListener == null && container != null) {
            layoutListener = this::onContainerLayout;
            container.addOnLayoutChangeListener(layoutListener);
        }
    }

    private void onContainerLayout(View view, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Layout passes that leave the container at zero size are ignored; the first sized pass
        // removes the listener and retries the placeholder.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            removeLayoutListener();
            if (shouldShowDashboardShot() && onGlass && !rendered) {
                startRenderIfReady();
            }
        }
    }

    private void captureFrame(String reason) {
        // Every path that does not start a capture clears renderPending, so a later trigger is not
        // blocked.
        if (shouldShowDashboardShot() && onGlass && webView != null) {
            Activity activity = getActivity();
            ScreenshotCache cache = ScreenshotCache.getInstance(getContext());
            if (activity != null && cache != null) {
                String url = slideData.getShotKey();
                // Zone size is read at capture time and is 0 when the container is gone.
                int zoneW = container == null ? 0 : container.getWidth();
                int zoneH = container == null ? 0 : container.getHeight();
                int angle = DashboardCapture.getRotation(webView);
                // The region is computed from the WebView's bounds within the decor view; the
                // callback receives the frame with the URL, zone and angle fixed here.
                DashboardCapture.capture(activity.getWindow(),
                        DashboardCapture.computeBounds(webView, activity.getWindow().getDecorView()),
                        frame -> onFrameCaptured(reason, cache, url, zoneW, zoneH, angle, frame));
                return;
            }
            renderPending = false;
            return;
        }
        renderPending = false;
    }

    private String buildViewportScript() {
        float width = getViewportWidth();
        // Example: width 960 without initial scale sets content 'width=960.0'; with it,
        // 'width=960.0, initial-scale=' plus outerWidth divided by 960.0. A missing viewport meta
        // tag is created in the head.
        return "javascript:(function() {var meta = document.querySelector('meta[name=viewport]');var scale = window.outerWidth / "
                + width + ";var content = 'width=" + width
                + (slideData.useInitialScale() ? ", initial-scale=' + scale" : "'")
                + ";if (meta) {  meta.setAttribute('content', content);} else {  meta = document.createElement('meta');  meta.name = 'viewport';  meta.content = content;  document.head.appendChild(meta);}})()";
    }

    private float getViewportWidth() {
        // viewport.width is a percentage of 1920 in landscape or 1080 otherwise. Example: 50 in
        // landscape gives 960; 0, negative or 100 and above fall back to the full 1920.
        float screenWidth = isLandscape() ? 1920 : 1080;
        float width = slideData.viewport.width * screenWidth / 100.0F;
        return width > 0.0F && width < screenWidth ? width : screenWidth;
    }

    private String buildUrl() {
        // Precedence: a signed URL beats the player URL, which beats slide.url; an empty
        // alternative leaves the base URL.
        String url = slideData.url;
        String altUrl;
        if (slideData.usePlayerUrl() && !TextUtils.isEmpty(slideData.playerUrl)) {
            // The player URL carries the current mute state as muted=1 or muted=0.
            altUrl = slideData.playerUrl + "&muted=" + (shouldMute() ? "1" : "0");
        }
        else {
            altUrl = null;
        }
        if (slideData.requiresSignature) {
            String key = slideData.signatureKey;
            int index = key.indexOf("---");
            if (index > -1) {
                // Everything up to and including the first "---" is stripped from the key; example
                // "abc---xyz" gives "xyz".
                key = key.substring(index + 3);
            }
            altUrl = SignatureUtil.signUrl(url, key);
        }
        if (altUrl != null && !altUrl.isEmpty()) {
            url = altUrl;
        }
        if (url != null && shouldSavePosition()) {
            url = url + "&resumeOnNextPlay=true";
        }
        if (slideData.hasScale() && !TextUtils.isEmpty(slideData.scale)) {
            url = url + "&scale=" + slideData.scale;
        }
        // Updated here as a side effect, so onResume, onPause and onPageFinished follow the URL
        // that was actually loaded.
        lifecycleRequired = slideData.lifecycleMessages && visibleNow;
        return url != null && lifecycleRequired ? url + "&lifecycleRequired=1" : url;
    }

    private void cancelShotTask() {
        if (shotTask != null) {
            shotTask.dispose();
            shotTask = null;
        }
    }

    private void cancelTasks() {
        if (captureTask != null) {
            // Cancels the placeholder lookup and detaches the overlay; the next lookup starts from
            // an empty overlay.
            captureTask.dispose();
            captureTask = null;
        }
        if (placeholderView != null) {
            placeholderView.detach();
            placeholderView = null;
        }
    }

    private void runScript(String script) {
        // Callers check webView before calling; the evaluation result is not used.
        webView.evaluateJavascript(script, null);
    }

    private void sendLifecycleCommand(String command) {
        if (webView != null && slideData.lifecycleMessages) {
            // Example: "activate" produces window.onHostMessage('{"command":"activate"}').
            String message = "{\"command\":\"" + command + "\"}";
            runScript("javascript:(function() {window.onHostMessage && window.onHostMessage('" + message + "');})()");
        }
    }

    private void startCapture() {
        // Every page finish starts a fresh cycle: flags reset, so each loaded page can be captured
        // once plus on re-renders.
        resetCapture();
        if (webView != null && shouldShowDashboardShot()) {
            notifyDisplayUrl(slideData.signatureKey);
            dashboardCapture = new DashboardWatcher(webView, appPreferences, new DashboardWatcher.Listener() {
                @Override
                public void onRenderAdvanced(long renderCount) {
                    AppLog.log("Dashboard re-render edge, renderCount=" + renderCount);
                    // "re-render" bypasses the shotTaken check, so a dashboard that redraws can
                    // replace its stored shot.
                    scheduleRender("re-render");
                }

                @Override
                public void onError(String error, long elapsedMs) {
                    // Marking rendered stops the placeholder path, but no capture is scheduled for
                    // a failed load.
                    rendered = true;
                    AppLog.log("Dashboard error '" + error + "' after " + elapsedMs + "ms " + slideData.getShotKey());
                }

                @Override
                public void onLoaded(long elapsedMs, boolean viaContract) {
                    AppLog.log("Dashboard loaded in " + elapsedMs + "ms via "
                            + (viaContract ? "contract" : "visual stability") + " " + slideData.getShotKey());
                    rendered = true;
                    contractLoaded = viaContract;
                    notifyDisplayLoaded(elapsedMs);
                    // Only a contract load triggers a capture; a visual-stability load just hides
                    // the placeholder.
                    if (viaContract) {
                        scheduleRender("render");
                    }
                    else if (placeholderView != null) {
                        placeholderView.hide();
                    }
                }

                @Override
                public void onCapReached(long elapsedMs) {
                    // Reaching the cap also ends the placeholder path without a capture.
                    rendered = true;
                    AppLog.log("Dashboard cap reached at " + elapsedMs + "ms " + slideData.getShotKey());
                }
            });
            Activity activity = getActivity();
            // The window is null when the fragment is not attached to an activity.
            dashboardCapture.start(activity == null ? null : activity.getWindow(), webView);
        }
    }

    private void resetCapture() {
        if (dashboardCapture != null) {
            dashboardCapture.stop();
            dashboardCapture = null;
        }
        if (renderTimer != null) {
            renderTimer.dispose();
            renderTimer = null;
        }
        // All four flags return to their start state, so scheduleRender and the placeholder path
        // treat the next page as new.
        rendered = false;
        contractLoaded = false;
        shotTaken = false;
        renderPending = false;
    }

    private void simulateTap(View view) {
        view.requestFocus();
        // Down and up are sent back to back; the up event carries a time 100 ms later. Example: a
        // 1920x1080 view is tapped at (960.0, 540.0).
        long downTime = SystemClock.uptimeMillis();
        long upTime = SystemClock.uptimeMillis() + 100L;
        float x = view.getWidth() / 2.0F;
        float y = view.getHeight() / 2.0F;
        MotionEvent down = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(downTime, upTime, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }

    protected class PageClient extends RenderSafeWebViewClient {
        /**
         * Uses the runtime subclass name, so the crash log names the concrete slide type.
         */
        private final String tag = DashboardSlideFragment.this.getClass().getSimpleName();

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (webView != null) {
                // Only while a WebView exists is the base class's page timer restarted.
                resetPageTimer();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            App.getInstance().webViewRecovery.incrementLoadFailures();   // the page did not load (main frame)
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            final Fragment displayFragment = getParentFragment();
            // Each history update asks the parent DisplayFragment to refresh its kiosk player.
            if (displayFragment instanceof DisplayFragment) {
                ((DisplayFragment) displayFragment).refreshKioskPlayer();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Steps run in this order on each page finish, with the capture watcher started last.
            if (webView != null) {
                if (slideData.wideViewport) {
                    runViewportScript();
                    // The viewport script is applied now and once more by the timer below.
                    scheduleReload();
                }
                injectMessageBridge();
                scheduleScripts();
                scheduleTapOnLoad();
                if (scriptingEnabled) {
                    injectPrint();
                }
                if (lifecycleRequired && onGlass) {
                    sendLifecycleCommand("activate");
                }
                startCapture();
            }
        }

        private void scheduleReload() {
            if (reloadTimer != null) {
                reloadTimer.dispose();
            }
            // After 5 s the viewport script runs again; the page itself is not reloaded.
            reloadTimer = Single.timer(5000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(intervalMs -> onReloadTimer(intervalMs));
        }

        private void onReloadTimer(Long intervalMs) {
            if (webView != null) {
                runViewportScript();
            }
        }

        private void injectMessageBridge() {
            // Defines window.sendMessageToHost for the page; onHostReady is called only for
            // hostMessaging slides.
            if (webView != null && (slideData.hostMessaging || slideData.usesMessageBridge())) {
                // Lets the page send messages to JsBridge.receiveMessage
                String script = "javascript:(function() {"
                        + "window.sendMessageToHost = function (msg) {\n"
                        + "Android.receiveMessage(msg);\n"
                        + "};"
                        + (slideData.hostMessaging ? "window.onHostReady && window.onHostReady();" : "")
                        + "})()";
                runScript(script);
            }
        }

        private void injectPrint() {
            if (webView != null) {
                // The page's window.print is replaced so printing goes through Android.print to
                // the activity.
                String script = "javascript:(function() {window.print = function() { Android.print(); };})()";
                runScript(script);
            }
        }

        private void runViewportScript() {
            String script = buildViewportScript();
            runScript(script);
        }

        private void scheduleTapOnLoad() {
            String pref = slideData.autoTouch;
            if (!TextUtils.isEmpty(pref)) {
                // The slide's value takes precedence: "1" → yes, anything else → no
                if (!pref.equalsIgnoreCase("1")) {
                    return;
                }
            }
            else if (!config.isAutoTouchEnabled()) {
                // Fall back to the global setting
                return;
            }
            if (pageWaitTimer != null) {
                pageWaitTimer.dispose();
            }
            // The tap fires 3 s after the page finishes; an earlier pending tap is disposed first.
            pageWaitTimer = Observable.timer(3L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(intervalMs -> tapOnLoad(intervalMs));
        }

        private void tapOnLoad(Long intervalMs) {
            if (webView != null) {
                simulateTap(webView);
            }
        }

        private void scheduleScripts() {
            if (scriptTimer != null) {
                scriptTimer.dispose();
            }
            if (TextUtils.isEmpty(slideData.script)) {
                // A slide without a script keeps no script timer, and its 2FA timer is not
                // scheduled either.
                return;
            }
            int delay = slideData.assets.javascriptDelayExecute;
            // The delay is in seconds. Example: 2 gives 2000 ms; 0 or less gives 5000 ms.
            scriptTimer = Single.timer(delay > 0 ? delay * 1000 : 5000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(intervalMs -> onScriptTimer(intervalMs));
            if (!TextUtils.isEmpty(slideData.twoFaSecret)) {
                schedule2FA();
            }
        }

        private void onScriptTimer(Long intervalMs) {
            runScripts();
        }

        private void schedule2FA() {
            if (twoFaTimer != null) {
                twoFaTimer.dispose();
            }
            int delay = slideData.assets.javascriptDelay2FAExecute;
            // Same rule with a 10000 ms default when no positive delay is set.
            twoFaTimer = Single.timer(delay > 0 ? delay * 1000 : 10000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(intervalMs -> sendTwoFA(intervalMs));
        }

        private void sendTwoFA(Long intervalMs) {
            if (webView != null) {
                String twoFA = buildTwoFaCode();
                if (!TextUtils.isEmpty(twoFA)) {
                    // The code is exposed to the page as the global window.recordTwoFA.
                    String script = "javascript: (function() { window.recordTwoFA = '" + twoFA + "'; })();";
                    runScript(script);
                }
            }
        }

        private void runScripts() {
            if (webView != null) {
                String scripts = slideData.script;
                // Example: with scriptMaxRuns 1, a reloadPage reload finds runCount 1 and skips
                // the script, while refreshWebView resets the count to 0.
                if (!TextUtils.isEmpty(scripts) && (slideData.scriptMaxRuns == 0 || runCount < slideData.scriptMaxRuns)) {
                    // Replace twoFA placeholder in scripts
                    Assets assets = slideData.assets;
                    // Every occurrence of the asset's recordTwoFA token in the script is replaced
                    // by the current code.
                    if (!TextUtils.isEmpty(assets.recordTwoFA) && !TextUtils.isEmpty(slideData.twoFaSecret)) {
                        String twoFA = buildTwoFaCode();
                        if (!TextUtils.isEmpty(twoFA)) {
                            scripts = scripts.replace(assets.recordTwoFA, twoFA);
                        }
                    }
                    runScript(scripts);
                    runCount++;
                    if (config.isDebugToastEnabled()) {
                        ToastUtils.showToast(getContext(), "Run scripting");
                    }
                }
            }
        }

        private String buildTwoFaCode() {
            String twoFA = null;
            Assets assets = slideData.assets;
            String key = slideData.twoFaSecret;
            if (assets != null && key != null) {
                // The secret's bytes come from String.getBytes with the platform charset; digits
                // and algorithm override the builder's defaults only when set.
                TotpGenerator.Builder totp = new TotpGenerator.Builder(key.getBytes());
                if (assets.digitsTwoFA > 0) {
                    totp.digits(assets.digitsTwoFA);
                }
                if (!TextUtils.isEmpty(assets.algorithmTwoFA)) {
                    totp.algorithm(HMACAlgorithm.fromName(assets.algorithmTwoFA));
                }
                twoFA = totp.build().now();
            }
            return twoFA;
        }

        @Override
        public void onRenderRecover() {
            if (webView != null) {
                AppLog.log(tag + "::onCrashed");
                // After a renderer crash the WebView is unloaded and a reload is requested for the
                // next start.
                unloadWebView(true);
                scheduleReloadOnStart();
            }
        }
    }

    protected class JsBridge {
        private void dispatchPayload(JSONObject data, String command) {
            // For "loadMedias" a successfully parsed session replaces the stored one; "playMedia"
            // is ignored until a session exists.
            JSONObject payload = data.optJSONObject("payload");
            if (payload != null && mediaManager != null) {
                if ("loadMedias".equals(command)) {
                    KioskSession newSession = mediaManager.parseKioskSession(null, payload);
                    if (newSession != null) {
                        kioskSession = newSession;
                        mediaManager.notifySessionChanged(newSession);   // the session's players are created (KioskController)
                    }
                }
                else if ("playMedia".equals(command)) {
                    if (kioskSession != null) {
                        mediaManager.handleSessionUpdate(kioskSession, payload);
                    }
                }
            }
        }

        private void setMuted(JSONObject data) {
            // Used for the "skipMedia" command: payload.value is passed to setSelectedState, and a
            // payload without value changes nothing.
            JSONObject payload = data.optJSONObject("payload");
            if (payload != null && payload.has("value")) {
                boolean muted = payload.optBoolean("value", false);
                setSelectedState(muted);
            }
        }

        @JavascriptInterface
        public void print() {
            // JavascriptInterface methods run on a WebView background thread, so the work is
            // posted to the main thread.
            ThreadUtils.runOnMainThread(() -> printPage());
        }

        private void printPage() {
            MainActivity mA = mainActivity;
            if (mA != null && webView != null) {
                mA.printWebView(webView);
            }
        }

        @JavascriptInterface
        public void receiveMessage(String msg) {
            // Posted to the main thread because handleMessage touches the WebView and fragment
            // state.
            ThreadUtils.runOnMainThread(() -> handleMessageAsync(msg));
        }

        private void handleMessageAsync(String msg) {
            handleMessage(msg);
        }

        private void handleMessage(String msg) {
            if (webView != null) {
                try {
                    // Expects {"event": ..., "data": {...}}; without a data object nothing
                    // happens. Example:
                    // {"event":"sendDataToPlayer","data":{"command":"ASK_TOUCH"}} taps the WebView
                    // center. Malformed JSON is only printed.
                    JSONObject config = new JSONObject(msg);
                    String event = config.optString("event");
                    JSONObject data = config.optJSONObject("data");
                    if (data != null) {
                        if ("sendDataToSensor".equals(event) || "sendDataToCom".equals(event)) {
                            if (mediaManager != null) {
                                mediaManager.handleCommand(event, data);
                            }
                        }
                        else if ("sendDataToPlayer".equals(event)) {
                            String command = data.optString("command");
                            if ("ASK_TOUCH".equals(command)) {
                                simulateTap(webView);
                            }
                            else if ("skipMedia".equals(command)) {
                                setMuted(data);
                            }
                            else {
                                dispatchPayload(data, command);
                            }
                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class ChromeClient extends PermissionWebChromeClient {
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            if (webView != null) {
                MainActivity mA = mainActivity;
                if (mA != null) {
                    handlePermissionRequest(mA, request);
                }
            }
        }

        // Shows the page's fullscreen view on top of the slide.
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            if (customView != null) {
                // Already fullscreen
                callback.onCustomViewHidden();
                return;
            }
            FragmentActivity host = getActivity();
            // Without an activity or container, the request is refused the same way.
            if (host == null || container == null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            customViewCallback = callback;
            customContainer = new FrameLayout(host);
            customContainer.setBackgroundColor(0xFF000000);
            customContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The container is sized to match the slide container, so the fullscreen view covers
            // the slide's area.
            container.addView(customContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onHideCustomView() {
            // Hiding from the page runs the same teardown as removing the WebView's fullscreen
            // view.
            exitCustomView();
        }
    }

}
