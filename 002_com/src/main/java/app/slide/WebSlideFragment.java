/*
 * Hosts a slide's WebView in the base container and manages it with several RxJava timers, each
 * kept in a Disposable and cancelled before it is replaced. onStart may schedule a delayed preload
 * before the parent's position runs out, onResume loads the page unless isCaptureBlocked finds a
 * cached screenshot, and auto-reload, retry and reload timers refresh or recreate the page while
 * resumed. handleVisibility cancels every timer on pause and stop, then unloads the WebView at
 * once or after a one-second poll. Loads, removals, page timing and dashboard slots are reported
 * to the app-wide webViewRecovery object, which also gates preloads.
 */
package app.slide;

import app.binding.WebViewRecovery;
import app.dashboard.ScreenshotCache;
import app.dashboard.ThrottleMath;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melrizo.player.App;
import com.melrizo.player.util.DeviceMac;
import com.melrizo.player.util.dashboardshots.DashboardCapture;
import com.melrizo.player.view.slide.data.WebSlideData;

import java.util.concurrent.TimeUnit;

public abstract class WebSlideFragment<DATA extends WebSlideData, WEBVIEW extends WebView> extends BaseSlideFragment<DATA> {
  /**
   * Null whenever no page is loaded; onAdTick uses null to decide that a preload is needed.
   */
  protected WebView webView;

  private Disposable refreshTimer;
  private Disposable pollTimer;
  private Disposable autoReloadTimer;
  /**
   * Set by markPageStarted, cleared by resetPageTimer and checkPageTimeout; 0 means no load is
   * being timed.
   */
  private long pageStartMillis = 0;
  private Disposable retryTimer;
  /**
   * True while this fragment holds a dashboard slot taken in onAdTick; unloadWebView gives it
   * back.
   */
  private boolean interstitialShown;


  protected abstract WebView createWebView(View parent);

  protected abstract void reloadPage();

  protected abstract void onPageResumed();

  protected abstract void onWebViewRemoved();

  protected abstract void refreshWebView(boolean reload);

  /** Installs the slide's WebView client, JS bridge and settings on a new WebView. */
  protected void configureWebView(WebView webView) {
  }

  @Override
  protected void bindViews(View view) {

  }

  private void scheduleDefaultReload() {
    scheduleReload(true);
  }

  private void scheduleReload(boolean pageOnly) {
    // One-shot five-second timer on the main thread that replaces any pending retry; with pageOnly
    // the tick unloads first and flags the reload in settings.
    cancelRetryTimer();
    retryTimer = Single.timer(5, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(tick -> onReloadTick(pageOnly, tick));
  }

  private void cancelRefreshTimer() {
    if (refreshTimer != null) {
      refreshTimer.dispose();
      refreshTimer = null;
    }
  }

  @Override
  public void setAudio(boolean mute, boolean force) {
    // Acts only on a mute request while not resumed, so a visible slide keeps its page.
    if (mute && !isResumed()) {
      // Stop refreshing the web page
      cancelRefreshTimer();
      unloadWebView(false);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // While the activity is printing, the page and timers are left in place.
    if (!mainActivity.printing) {
      handleVisibility(false);
    }
  }

  /**
   * Reports a page that has been loading for more than 3 seconds
   */
  private void checkPageTimeout() {
    if (pageStartMillis > 0) {
      // A load marked at 10000 ms and still unfinished at 13500 ms is reported as a timeout; at
      // 12500 ms it is not.
      long diff = System.currentTimeMillis() - pageStartMillis;
      if (diff > 3000) {
        App.getInstance().webViewRecovery.onPageLoadTimeout();
      }
    }
    // Cleared either way so one load is reported at most once.
    pageStartMillis = 0;
  }

  private void cancelPollTimer() {
    if (pollTimer != null) {
      pollTimer.dispose();
      pollTimer = null;
    }
  }

  private void cancelAutoReloadTimer() {
    if (autoReloadTimer != null) {
      autoReloadTimer.dispose();
      autoReloadTimer = null;
    }
  }

  private void cancelRetryTimer() {
    if (retryTimer != null) {
      retryTimer.dispose();
      retryTimer = null;
    }
  }

  private void startAutoReload() {
    cancelAutoReloadTimer();
    // A refreshInterval of 0 or less means no auto-reload; otherwise refreshPage runs on the main
    // thread every interval, in seconds.
    if (slideData.refreshInterval > 0) {
      autoReloadTimer = Observable.interval(slideData.refreshInterval,
          TimeUnit.SECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(this::onRetryTick);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Pending preload and poll timers are dropped because the slide is now visible.
    cancelRefreshTimer();
    cancelPollTimer();
    restorePosition();
    if (container != null) {
      // A WebView left from a preload or a kept pause is reused; a new one is made only when none
      // exists and no cached screenshot blocks it.
      if (webView == null && !isCaptureBlocked()) {
        loadWebView(false);
      }
      onPageResumed();
      // googleTrends slides also reload five seconds after resuming unless reloads are disabled in
      // settings.
      if ("googleTrends".equals(slideData.webType) && !config.isReloadDisabled()) {
        scheduleDefaultReload();
      }
    }
  }

  private void startPolling() {
    // Only started with a WebView present; a second later onPollTick unloads it if the fragment is
    // still started.
    if (webView != null) {
      pollTimer = Single.timer(1, TimeUnit.SECONDS)
          .observeOn(appPreferences.getScheduler())
          .subscribe(this::onPollTick);
    }
  }

  protected void loadWebView(boolean pageOnly) {

    // Removes every child of the container, including any previous WebView, before creating the
    // new one.
    container.removeAllViews();

    try {
      webView = createWebView(getView());
      if (webView != null) {
        configureWebView(webView);
        applyBackground(webView);
        container.addView(
            webView,
            0,
            new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
      }
      // These steps run whether or not createWebView returned a view; an exception is printed and
      // the load abandoned.
      onWebViewAttached();
      markPageStarted();
      // Preloads from onAdTick pass true here; every other load passes false.
      refreshWebView(pageOnly);
      startAutoReload();
      App.getInstance().webViewRecovery.onWebViewAdded();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void applyBackground(WebView webView) {
    webView.setBackgroundColor(getBackgroundColor());
  }

  protected int getBackgroundColor() {
    return slideData.isTransparentBackground() ?
        Color.TRANSPARENT :
        Color.WHITE;
  }

  protected void unloadWebView(boolean pageOnly) {
    // The dashboard slot is released first, so it is freed even when no WebView exists.
    if (interstitialShown) {
      App.getInstance().webViewRecovery.releaseDashboardSlot();
      interstitialShown = false;
    }
    if (webView != null) {
      WebView mirror = webView;
      // The field is nulled before detaching; the detach works on the local copy.
      webView = null;
      WebViewRecovery.detachWebView(mirror, pageOnly);
      App.getInstance().webViewRecovery.onWebViewRemoved();
    }
    // Runs on every call, even when there was no WebView.
    onWebViewRemoved();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Stopping always unloads, whatever the printing state or keep-WebView setting.
    handleVisibility(true);
  }

  protected void scheduleReloadOnStart() {
    scheduleReload(false);
  }

  protected void markPageStarted() {
    pageStartMillis = System.currentTimeMillis();
    App.getInstance().webViewRecovery.onPageLoadStarted();
  }

  protected void resetPageTimer() {
    pageStartMillis = 0;
    App.getInstance().webViewRecovery.onPageLoadFinished();
  }

  private void scheduleRefresh(long delay) {
    cancelRefreshTimer();
    refreshTimer =
        Single.timer(delay, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onAdTick);
  }

  protected boolean shouldShowDashboardShot() {
    return DashboardCapture.isPixelCopySupported()
        && slideData != null &&
        slideData.hasDashboardShot();
  }

  @Override
  public void onStart() {
    super.onStart();
    long videoDuration = getSlideDuration();
    long preDownloadTime = ThrottleMath.throttleDelay(shouldShowDashboardShot(),
        slideData.getPreloadTime(), videoDuration);
    // A refresh is scheduled only when both values are positive, with the delay being
    // ThrottleMath's non-negative difference of the parent position and the preload time.
    if (preDownloadTime > 0 && videoDuration > 0) {
      long refreshDelay = ThrottleMath.nonNegativeDiff(videoDuration, preDownloadTime);
      scheduleRefresh(refreshDelay);
    }
  }

  protected void onWebViewAttached() {

  }

  protected boolean isCaptureBlocked() {
    // True only when dashboard shots are supported and present for the slide, DeviceMac reports no
    // mismatch and the screenshot cache holds the slide's URL.
    boolean shouldDisplayLoading = shouldShowDashboardShot();
    if (!shouldDisplayLoading) {
      return false;
    }
    if (DeviceMac.isMismatched()) {
      return false;
    }
    ScreenshotCache cache = ScreenshotCache.getInstance(getContext());
    if (cache != null) {
      return cache.contains(slideData.getSlideUrl());
    }
    return false;
  }

  private void onPollTick(Long tick) {
    // Uses the base resumed flag, so a tick after onStop does nothing; onStop has already
    // unloaded.
    if (resumed) {
      unloadWebView(false);
    }
  }

  private void onReloadTick(boolean pageOnly, Long tick) {
    // Skipped if the fragment paused or lost its view after the timer was set.
    if (isResumed()) {
      if (container != null) {
        if (pageOnly) {
          unloadWebView(false);
          config.setWebReloaded(true);
        }
        loadWebView(false);
      }
    }
  }

  private void onRetryTick(Long tick) {
    refreshPage();
  }

  private void refreshPage() {
    if (isResumed()) {
      if (webView != null) {
        // Slides needing a signature are refreshed through refreshWebView(false) rather than a
        // plain reload; with no WebView the page is loaded fresh.
        if (slideData.signatureRequired) {
          refreshWebView(false);
        } else {
          reloadPage();
        }
      } else {
        loadWebView(false);
      }
    }
  }

  private void onAdTick(Long tick) {
    // Preloads only when the view exists, nothing is loaded and webViewRecovery allows another
    // WebView; dashboard-shot slides also need a free slot and otherwise return without loading.
    if (container != null
        && webView == null
        && App.getInstance().webViewRecovery.canAddWebView()) {
      if (shouldShowDashboardShot()) {
        if (!App.getInstance().webViewRecovery.isDashboardSlotAvailable()) {
          return;
        }
        App.getInstance().webViewRecovery.acquireDashboardSlot();
        interstitialShown = true;
      }
      loadWebView(true);
    }
  }

  private void handleVisibility(boolean invisible) {
    checkPageTimeout();
    cancelRefreshTimer();
    cancelAutoReloadTimer();
    cancelRetryTimer();
    cancelPollTimer();
    // On stop, or when WebViews are not kept, unload now; otherwise the page stays and the poll
    // unloads it a second later.
    if (invisible || !App.getInstance().webViewRecovery.isKeepWebViewEnabled()) {
      unloadWebView(false);
    } else {
      startPolling();
    }
  }
}
