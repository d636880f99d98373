/*
 * Hosts a touch-activated web kiosk over other content. updateKiosk copies a new KioskAsset into
 * the held asset, builds a WebView and a KioskNavLayout, and places a blinking touch icon. When
 * touch interception is on, a confirmed single tap opens the page through showWebView. While the
 * page is open, touches on the WebView restart an inactivity timer; when it fires, or when a page
 * starts loading whose URL contains the asset's returned URL, the layout is rebuilt and hidden,
 * and the listener gets onKioskClosed with any volume change in percent. The icon download, blink,
 * hide-delay and timeout timers are RxJava subscriptions kept in fields and disposed when they are
 * cancelled.
 */
package com.melrizo.player.view.main;

import app.binding.WebViewRecovery;

import app.di3.DrawableIds;

import app.download.DownloadResult;

import app.playback2.AssetDownloadTask;
import io.reactivex.Single;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

import app.cache.PageCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.melrizo.player.App;
import com.melrizo.player.util.AppUtils;
import com.melrizo.player.util.DeviceInfoUtils;
import com.melrizo.player.util.GlideUtils;
import com.melrizo.player.util.StorageCleaner;
import com.melrizo.player.view.base.PermissionWebChromeClient;
import com.melrizo.player.view.base.RenderSafeWebViewClient;
import com.melrizo.player.view.base.SafeWebView;
import com.melrizo.player.view.kioskplayer.KioskNavLayout;
import com.melrizo.player.vo.KioskAsset;
import com.melrizo.player.vo.KioskTouchLocation;

import java.util.concurrent.TimeUnit;

public class KioskView extends ConstraintLayout
        implements KioskNavLayout.NavigationListener, KioskNavLayout.ActionListener {

    /**
     * Callbacks for the host: onKioskOpened comes from showWebView, and onKioskClosed comes from
     * hideWebView with a volume percent, or null when volume was not tracked or did not change.
     */
    public interface KioskEventListener {
        void onKioskClosed(KioskAsset asset, Integer level);

        void onKioskOpened(KioskAsset asset);
    }

    private class KioskChromeClient extends PermissionWebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view is shown at a time; a second request is declined at once
            // through its own callback, so the page is not left waiting.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            customViewCallback = callback;

            customContainer = new FrameLayout(getContext());
            customContainer.setBackgroundColor(Color.BLACK);
            customContainer.addView(view, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            // Add container to this layout, anchored to its bounds
            LayoutParams params = new LayoutParams(0, 0);
            // Zero width and height with all four edges tied to this layout make the container
            // fill it.
            params.topToTop = getId();
            params.startToStart = getId();
            params.bottomToBottom = getId();
            params.endToEnd = getId();
            // It is added after the WebView, nav layout and icon, so fullscreen content is drawn
            // above all of them.
            addView(customContainer, params);
        }

        @Override
        public void onHideCustomView() {
            removeCustomView();
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            WebView view = webView;
            // Requests are ignored once the WebView has been destroyed, and only a MainActivity
            // host is asked to handle them.
            if (view == null) return;
            Context context = getContext();
            if (!(context instanceof MainActivity)) return;
            handlePermissionRequest((MainActivity) context, request);
        }
    }

    private class KioskWebViewClient extends RenderSafeWebViewClient {
        @Override
        public void onRenderRecover() {
            // Recovery only drops the broken WebView; a new one is built on the next initLayout,
            // from resetWeb or updateKiosk.
            destroyWebView(true);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // Runs on each history change, so the nav layout's back and forward buttons match the
            // WebView's history.
            updateNavState();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            WebView v = webView;
            if (v == null) return;
            // Re-injected on each finished page because a navigation gives the page a fresh
            // window; it works only when PrintBridge was registered as "Android" in initWebView
            // under the same flag.
            if (jsInterfaceEnabled) {
                injectPrintScript();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            WebView v = webView;
            if (v == null) return;
            // Matched by the returned URL, collapse kiosk
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(asset.returnedUrl) &&
                    url.contains(asset.returnedUrl)) {
                resetWeb();
                hideWebView();
            }
        }

        private void injectPrintScript() {
            WebView v = webView;
            if (v == null) return;
            // Replaces window.print, so a page's print call reaches PrintBridge.print through the
            // "Android" interface.
            v.evaluateJavascript(
                    "javascript:(function() {" +
                            "window.print = function() { Android.print(); };" +
                            "})()", null);
        }
    }

    private class PrintBridge {

        @JavascriptInterface
        public void print() {
            // JavaScript interface methods are called on a WebView background thread, so the
            // dialog is opened on the main thread.
            AppUtils.postToMainThread(this::openPrintDialog);
        }

        private void openPrintDialog() {
            Context context = getContext();
            WebView view = webView;
            if (context instanceof MainActivity && view != null) {
                ((MainActivity) context).printWebView(webView);
            }
        }
    }

    /**
     * Minimum gap between inactivity-timer restarts caused by touches on the page.
     */
    private static final long EVENT_DELAY_TIMEOUT_MS = 2000;
    /**
     * How long the icon stays invisible on each blink tick.
     */
    private static final int NAV_HIDE_DELAY_MS = 500;

    /**
     * Never reassigned: updateKiosk clears it and copies new values into it, so the nested clients
     * and timers always read the current kiosk.
     */
    private final KioskAsset asset = new KioskAsset();
    private boolean hasKiosk;
    /**
     * When true, onTouchEvent consumes touches and feeds them to the gesture detector.
     */
    private boolean interceptTouch;
    private boolean jsInterfaceEnabled;
    /**
     * Stamped whenever a timeout is scheduled; restartTimeout measures its 2 s throttle from this
     * value.
     */
    private long lastTouchTime;
    /**
     * STREAM_MUSIC volume taken when the page opened, or null when volume buttons are hidden or
     * the page is closed; null makes volumeUp and volumeDown do nothing.
     */
    private Integer savedVolume;
    private boolean showVolumeNav;

    private Disposable touchIconSubscription;
    private Disposable blinkSubscription;
    private Disposable hideDelaySubscription;
    private Disposable timeoutSubscription;

    private AudioManager audioManager;
    private GestureDetector gestureDetector;
    private ImageView touchIconView;
    private KioskEventListener eventListener;
    private KioskNavLayout navLayout;

    private WebView webView;

    private FrameLayout customContainer;
    private View customView;

    private WebChromeClient.CustomViewCallback customViewCallback;

    public KioskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void restartTimeout(int timeoutSec) {
        long now = System.currentTimeMillis();
        // Restart at most once every 2s
        if (now - lastTouchTime < EVENT_DELAY_TIMEOUT_MS) return;

        // With a 60 s timeout and touches at 0 s, 1 s and 3 s, only the 0 s and 3 s touches
        // reschedule, so the page closes at 63 s.
        cancelTimeout();

        scheduleTimeout(timeoutSec);
    }

    private void loadTouchIcon() {
        String touchIconId = asset.getKioskTouchScreenIconId();
        // Without an icon id the image view keeps whatever it had, but the blink still runs.
        if (touchIconId == null) return;

        PageCache provider = App.getInstance().schedulerProvider;
        // The download runs on the IO scheduler and the result comes back on the main thread for
        // Glide; success and failure both end in loadIcon.
        touchIconSubscription = ((Single<DownloadResult>) new AssetDownloadTask(touchIconId, asset.kioskBucket).load())
                .subscribeOn(provider.ioScheduler())
                .observeOn(provider.mainScheduler())
                .subscribe(this::onIconLoaded, this::onIconError);
    }

    private void startBlink() {
        // Each tick hides the icon for NAV_HIDE_DELAY_MS: a rate of 1500 gives 1 s shown and 0.5 s
        // hidden. A rate below 500 cancels each pending show before it fires, so the icon stays
        // hidden.
        blinkSubscription = Observable.interval(asset.getBlinkingRate(), TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onBlinkTick((Long) o));
    }

    private void hideIconTemporarily() {
        // Any show still pending from the previous tick is cancelled first, so at most one show
        // timer is pending.
        cancelHideIcon();
        touchIconView.setVisibility(INVISIBLE);
        hideDelaySubscription = Observable.timer(NAV_HIDE_DELAY_MS, TimeUnit.MILLISECONDS, Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> showIconAfterDelay((Long) o));
    }

    private void scheduleTimeout(int timeoutSec) {
        // The time is stamped before the timer starts, so touches in the next 2 s do not restart
        // it.
        this.lastTouchTime = System.currentTimeMillis();
        // The timeout is counted in seconds; a kioskTimeout of 0 fires almost at once and closes
        // the page.
        timeoutSubscription = Observable.timer(timeoutSec, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onTimeoutTick((Long) o));
    }

    private void cancelBlink() {
        disposeSubscription(blinkSubscription);
        this.blinkSubscription = null;
    }

    private void cancelHideIcon() {
        disposeSubscription(hideDelaySubscription);
        this.hideDelaySubscription = null;
    }

    private void updateNavState() {
        if (navLayout == null) return;
        WebView v = webView;
        // Both buttons report false when there is no WebView, for example after initWebView
        // failed.
        boolean back = v != null && v.canGoBack();
        boolean forward = v != null && v.canGoForward();
        navLayout.setNavState(back, forward);
    }

    private void cancelTimeout() {
        disposeSubscription(timeoutSubscription);
    }

    private void disposeSubscription(Disposable subscription) {
        // Null and already-disposed subscriptions are both accepted, so the cancel paths can run
        // in any state.
        if (subscription != null && !subscription.isDisposed())
            subscription.dispose();
    }

    private void cancelTouchIconLoad() {
        if (this.touchIconSubscription != null) {
            touchIconSubscription.dispose();
            touchIconSubscription = null;
        }
    }

    private void removeCustomView() {
        // Tears down the fullscreen view, then tells the page through onCustomViewHidden.
        // Exceptions from that callback are swallowed so teardown always finishes, and the
        // callback is cleared so it runs at most once for each view shown.
        if (customView == null) return;

        if (customContainer != null) {
            customContainer.removeView(customView);
            removeView(customContainer);
            customContainer = null;
        }
        customView = null;

        if (customViewCallback != null) {
            try {
                customViewCallback.onCustomViewHidden();
            } catch (Exception ignore) {
            }
            customViewCallback = null;
        }
    }

    private void initView(Context context) {
        this.audioManager = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
        // The flag is read once, so for the life of this view it decides both whether the bridge
        // is registered and whether the print script is injected.
        this.jsInterfaceEnabled = App.getInstance().settings.isJsInterfaceEnabled();

        // Adjust controls based on inset
        ViewCompat.setOnApplyWindowInsetsListener(this, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // While the navigation bar shows, the WebView gets a bottom margin equal to the
                // bar's height; a hidden bar gives zero margin. The insets are returned unchanged.
                boolean vis = insets.isVisible(WindowInsetsCompat.Type.navigationBars());
                int height = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;

                applyBottomMargin(vis, height);

                return insets;
            }
        });

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Reached only while interceptTouch routes touches here; a confirmed single tap
                // opens the page if it is hidden.
                showWebOnTap();
                return true;
            }
        });

        // The icon is created once and sits top-left until setupKioskTabImageView repositions it
        // for each kiosk.
        this.touchIconView = new ImageView(context);
        touchIconView.setId(generateViewId());
        touchIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topToTop = getId();
        params.startToStart = getId();
        addView(touchIconView, params);
    }

    private void initNavLayout() {
        navLayout = new KioskNavLayout(getContext());
        navLayout.setId(generateViewId());
        addView(navLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        navLayout.setListeners(this, this);

        // Volume buttons appear only when the device allows volume changes and the asset's
        // navigation config asks for them; the same flag decides whether showWebView records
        // savedVolume.
        showVolumeNav = !audioManager.isVolumeFixed() &&
                asset.navigationConfig != null &&
                asset.navigationConfig.showVolume;
        navLayout.bind(KioskNavLayout.NavLayoutConfig.create(asset, showVolumeNav), this);
    }

    private void initLayout() {
        // If the WebView fails, webView stays null and the nav layout is still built; callers
        // check webView for null.
        try {
            initWebView();
        } catch (Exception e) {
            // WebView may fail to initialize
        }
        // Added after the WebView, so the nav controls are drawn above the page.
        initNavLayout();
        updateNavState();
    }

    private void initWebView() {
        // A new WebView is created on each initLayout, which is how resetWeb discards history and
        // page state.
        webView = new SafeWebView(getContext());
        webView.setId(generateViewId());
        if (jsInterfaceEnabled)
            webView.addJavascriptInterface(new PrintBridge(), "Android");
        webView.setWebViewClient(new KioskWebViewClient());
        webView.setWebChromeClient(new KioskChromeClient());

        LayoutParams params = new LayoutParams(0, 0);
        params.topToTop = getId();
        params.startToStart = getId();
        params.bottomToBottom = getId();
        params.endToEnd = getId();
        addView(webView, params);

        // The listener returns false, so the WebView still handles the touch itself; it only
        // refreshes the inactivity timer.
        webView.setOnTouchListener(this::onWebTouch);
    }

    private boolean onWebTouch(View view, MotionEvent motionEvent) {
        restartTimeout(asset.kioskTimeout);
        return false;
    }

    private void onIconLoaded(DownloadResult file) {
        // A missing or absent file passes null to loadIcon, which shows the placeholder icon.
        if (file.file != null && file.file.exists()) {
            loadIcon(file.file);
            StorageCleaner.touchFile(file.file);
        } else {
            loadIcon(null);
        }
    }

    private void onIconError(Throwable t) {
        loadIcon(null);
    }

    private void onBlinkTick(Long t) {
        hideIconTemporarily();
    }

    private void showIconAfterDelay(Long t) {
        this.touchIconView.setVisibility(VISIBLE);
    }

    private void setupKioskTabImageView(KioskAsset asset) {
        touchIconView.setVisibility(asset.kioskShowTouchIcon ? VISIBLE : GONE);
        if (!asset.kioskShowTouchIcon) return;

        // The dp size is converted once; it sets the square size of the icon and bounds the random
        // position.
        int newSize = AppUtils.dpToPx(asset.kioskTouchScreenIconSize);
        int marginL = 0;
        int marginT = 0;

        // Set gravity
        ConstraintSet cs = new ConstraintSet();
        // Cloning keeps the other children's constraints, so applyTo changes only what is set here
        // for the icon.
        cs.clone(this);

        // A null or unknown location matches no branch, so the icon keeps its earlier constraints
        // with zero margins.
        String location = asset.kioskTouchIconLocation;
        if ("topLeft".equals(location)) {
            cs.connect(touchIconView.getId(), ConstraintSet.START, getId(), ConstraintSet.START, 0);
            cs.connect(touchIconView.getId(), ConstraintSet.TOP, getId(), ConstraintSet.TOP, 0);
            cs.clear(touchIconView.getId(), ConstraintSet.END);
            cs.clear(touchIconView.getId(), ConstraintSet.BOTTOM);
        } else if ("topRight".equals(location)) {
            cs.connect(touchIconView.getId(), ConstraintSet.END, getId(), ConstraintSet.END, 0);
            cs.connect(touchIconView.getId(), ConstraintSet.TOP, getId(), ConstraintSet.TOP, 0);
            cs.clear(touchIconView.getId(), ConstraintSet.START);
            cs.clear(touchIconView.getId(), ConstraintSet.BOTTOM);
        } else if ("bottomLeft".equals(location)) {
            cs.connect(touchIconView.getId(), ConstraintSet.START, getId(), ConstraintSet.START, 0);
            cs.connect(touchIconView.getId(), ConstraintSet.BOTTOM, getId(), ConstraintSet.BOTTOM, 0);
            cs.clear(touchIconView.getId(), ConstraintSet.END);
            cs.clear(touchIconView.getId(), ConstraintSet.TOP);
        } else if ("bottomRight".equals(location)) {
            cs.connect(touchIconView.getId(), ConstraintSet.END, getId(), ConstraintSet.END, 0);
            cs.connect(touchIconView.getId(), ConstraintSet.BOTTOM, getId(), ConstraintSet.BOTTOM, 0);
            cs.clear(touchIconView.getId(), ConstraintSet.START);
            cs.clear(touchIconView.getId(), ConstraintSet.TOP);
        } else if ("random".equals(location)) {
            // Random position
            cs.connect(touchIconView.getId(), ConstraintSet.START, getId(), ConstraintSet.START, 0);
            cs.connect(touchIconView.getId(), ConstraintSet.TOP, getId(), ConstraintSet.TOP, 0);
            cs.clear(touchIconView.getId(), ConstraintSet.END);
            cs.clear(touchIconView.getId(), ConstraintSet.BOTTOM);

            // In random mode the icon is anchored top-left and offset by margins from getRandom,
            // which is given the icon size and the asset's view size.
            Point point = KioskTouchLocation.getRandom(newSize, asset.viewWidth, asset.viewHeight);
            marginL = point.x;
            marginT = point.y;
        }
        // Size and margins are set after applyTo, because applyTo writes the cloned width, height
        // and margins back to each child and would overwrite earlier changes.
        cs.applyTo(this);

        // Adjust the size
        touchIconView.getLayoutParams().width = newSize;
        touchIconView.getLayoutParams().height = newSize;
        LayoutParams params = (LayoutParams) touchIconView.getLayoutParams();
        params.setMargins(marginL, marginT, 0, 0);

        loadTouchIcon();

        // Start blink always
        startBlink();

        // The layout params were changed in place, so a layout pass is requested to apply the new
        // size and margins.
        touchIconView.requestLayout();
    }

    private void onTimeoutTick(Long t) {
        // Does nothing if the page is already closed.
        if (webView == null || webView.getVisibility() != VISIBLE)
            return;

        // The rebuild comes before the hide, so the next open starts with an empty history; the
        // returned-URL path uses the same order.
        resetWeb();
        hideWebView();
    }

    private void loadIcon(Object model) {
        // A null model ends in the error drawable, so failures and missing files both show the
        // placeholder icon.
        GlideUtils.getGlideForView(this)
                .load(model)
                .placeholder(DrawableIds.PLACEHOLDER_ICON)
                .error(DrawableIds.PLACEHOLDER_ICON)
                .into(touchIconView);
    }

    private void applyBottomMargin(boolean vis, int bottom) {
        WebView v = webView;
        if (v == null) return;
        LayoutParams params = (LayoutParams) v.getLayoutParams();
        params.bottomMargin = !vis ? 0 : bottom;
        webView.setLayoutParams(params);
    }

    private void showWebView() {
        // In private mode web data is cleared both on open and on close, so nothing carries over
        // between sessions.
        if (asset.isPrivateMode)
            AppUtils.clearWebData();

        // Volume is recorded only when volume buttons are shown; hideWebView compares against it
        // to decide what to report.
        savedVolume = showVolumeNav ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : null;

        // With preloading, updateKiosk or the last hideWebView has already loaded the URL, so
        // opening only changes visibility.
        if (!asset.kioskPreloadUrl)
            webView.loadUrl(asset.kioskUrl);
        webView.setVisibility(VISIBLE);

        // The nav layout is shown unless the config sets "none"; a missing config shows it.
        if (asset.navigationConfig == null ||
                !"none".equals(asset.navigationConfig.iconPos))
            navLayout.setVisibility(VISIBLE);

        // scheduleTimeout, not restartTimeout, so each open starts a full timer without the 2 s
        // throttle.
        scheduleTimeout(asset.kioskTimeout);

        if (eventListener != null)
            eventListener.onKioskOpened(asset);
    }

    private void clearNavLayout() {
        // The WebView is destroyed first, then the nav layout is removed and its field nulled, so
        // initLayout can rebuild both from scratch.
        destroyWebView(false);

        if (navLayout != null) {
            removeView(navLayout);
            navLayout = null;
        }
    }

    private void destroyWebView(boolean isRecovery) {
        // The custom view goes first because its container sits in this layout and holds page
        // content.
        removeCustomView();

        WebView v = webView;
        if (v != null) {
            // Detach webView from this layout
            webView = null;

            // The field is nulled before the detach, so client callbacks that run meanwhile find
            // no WebView and return early.
            WebViewRecovery.detachWebView(v, isRecovery);
        }
    }

    private void resetWeb() {
        // Full rebuild: history, page and nav state are thrown away and recreated from the current
        // asset.
        clearNavLayout();
        initLayout();
    }

    /**
     * Load the new kiosk when it changed
     */
    public void updateKiosk(KioskAsset value, boolean interceptTouch) {
        // A null value clears the asset; otherwise isKioskChange decides. When it reports no
        // change, the open page and timers are kept and only interceptTouch is updated.
        if ((asset == null && value != null) ||
                (asset != null && value == null) ||
                (asset != null && asset.isKioskChange(value))) {
            // Everything tied to the old kiosk stops before the asset is overwritten, because the
            // callbacks read the shared asset.
            cancelTouchIconLoad();
            clearNavLayout();

            asset.clear();
            if (value != null)
                asset.copy(value);
            hasKiosk = asset.isHaveKiosk();

            cancelTimeout();
            cancelBlink();
            cancelHideIcon();
            // The whole view is hidden when the new asset has no kiosk.
            setVisibility(hasKiosk ? VISIBLE : GONE);

            if (hasKiosk) {
                initLayout();
                // Icon setup happens only when a WebView exists, so a failed WebView leaves the
                // kiosk without a touch icon.
                if (webView != null) {
                    // Hide if preload content
                    webView.setVisibility(asset.kioskPreloadUrl ? INVISIBLE : GONE);
                    navLayout.setVisibility(GONE);
                    // INVISIBLE, unlike GONE, keeps the WebView laid out at full size while the
                    // page preloads before the first tap.
                    if (asset.kioskPreloadUrl)
                        webView.loadUrl(asset.kioskUrl);

                    setupKioskTabImageView(asset);
                }
            }
        }

        // Interception applies only while a kiosk exists; otherwise touches go to normal view
        // handling.
        this.interceptTouch = interceptTouch && hasKiosk;
    }

    @Override
    public void volumeDown() {
        // A null savedVolume means the page is closed or volume buttons are hidden, so the button
        // does nothing.
        if (savedVolume == null)
            return;
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    @Override
    public void goBack() {
        // Navigation acts only on an open page; a hidden or missing WebView ignores the button.
        if (webView != null && webView.getVisibility() == VISIBLE) {
            if (webView.canGoBack())
                webView.goBack();
        }
    }

    @Override
    public void volumeUp() {
        if (savedVolume == null)
            return;
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    public void showWebOnTap() {
        // showWebView runs only when the page goes from hidden to shown; a tap on an open page
        // does nothing.
        if (webView != null && webView.getVisibility() != VISIBLE)
            showWebView();
    }

    public void hideWebView() {
        removeCustomView();
        if (webView != null)
            webView.setVisibility(GONE);
        navLayout.setVisibility(GONE);
        if (webView != null)
            DeviceInfoUtils.clearWebView(webView);
        cancelTimeout();

        // Reload url when hidden
        if (asset.kioskPreloadUrl && webView != null)
            webView.loadUrl(asset.kioskUrl);

        // Report the volume level in percent if it was changed
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Integer reportedLevel = null;
        if (savedVolume != null && currentVolume != savedVolume) {
            // Example: saved 5, current 9, max 15 gives 0.6, reported as 60; the int cast
            // truncates, so 2 of 3 gives 66. Nothing is reported when the volume did not change.
            float currentLevel = 1.0f * currentVolume / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            reportedLevel = (int) (100 * currentLevel);
        }
        // Reset so the volume buttons do nothing until the next open.
        savedVolume = null;

        if (eventListener != null) {
            eventListener.onKioskClosed(asset, reportedLevel);
        }

        if (asset.isPrivateMode)
            AppUtils.clearWebData();
    }

    public KioskEventListener getEvent() {
        return eventListener;
    }

    @Override
    public void resetAndHide() {
        // Acts only while the page is open, with the same rebuild-then-hide order as the timeout.
        if (webView != null && webView.getVisibility() == VISIBLE) {
            resetWeb();
            hideWebView();
        }
    }

    public boolean hasKiosk() {
        return hasKiosk;
    }

    public boolean isWebVisible() {
        return hasKiosk && webView != null && webView.getVisibility() == VISIBLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (interceptTouch) {
            gestureDetector.onTouchEvent(event);
            // Returning true claims the gesture, so the detector sees the full down and up
            // sequence it needs to confirm a single tap.
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setEvent(KioskEventListener value) {
        this.eventListener = value;
    }

    @Override
    public void goForward() {
        if (webView != null && webView.getVisibility() == VISIBLE) {
            if (webView.canGoForward())
                webView.goForward();
        }
    }
}
