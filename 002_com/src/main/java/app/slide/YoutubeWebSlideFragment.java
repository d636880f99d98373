/*
 * YouTube slide played inside a WebView. It loads either a player-host page or the embed URL, then
 * drives the page's JavaScript player object with injected script. Watch time is elapsedMillis
 * plus the wall-clock span since resumeTime, and a resumeTime of zero means paused. SlideWebClient
 * starts playback when the page finishes while the fragment is resumed, and schedules a simulated
 * tap. After a renderer crash it unloads the view and queues a reload. Removing the web view
 * cancels the tap timer and adds the running time to elapsedMillis.
 */
package app.slide;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.di3.LayoutRes;

import com.melrizo.player.util.AppLog;
import com.melrizo.player.util.DeviceInfoUtils;
import com.melrizo.player.view.base.RenderSafeWebViewClient;
import com.melrizo.player.view.slide.data.YoutubeWebSlideData;

import java.util.concurrent.TimeUnit;

public class YoutubeWebSlideFragment extends WebSlideFragment<YoutubeWebSlideData, WebView> implements Duckable {
  /**
   * True when the loaded URL plays by itself, so page events do not need to send playVideo.
   */
  private boolean autoPlay;
  private Disposable focusTimer;
  /**
   * Milliseconds counted before the current resumeTime; buildUrl also seeds it with the start
   * value.
   */
  private long elapsedMillis = 0;
  /**
   * Set when the page finishes loading, and cleared on refresh and on removal.
   */
  private boolean pageLoaded;
  /**
   * Wall-clock time of the last resume, or 0 while paused.
   */
  private long resumeTime;

  private class SlideWebClient extends RenderSafeWebViewClient {
    private void focusWebView(Long tick) {
      View view = YoutubeWebSlideFragment.this.webView;
      if (view != null) {
        view.requestFocus();
        simulateTap(YoutubeWebSlideFragment.this.webView);
      }
    }

    // When a user gesture is required, taps the web view after a delay so playback can start.
    private void scheduleFocus() {
      // A mediaGesture of "1" schedules the tap, any other non-empty value skips it, and an empty
      // value leaves the choice to the config's auto-touch flag.
      String gesture = ((YoutubeWebSlideData) YoutubeWebSlideFragment.this.slideData).mediaGesture;
      if (!TextUtils.isEmpty(gesture)) {
        if (!gesture.equalsIgnoreCase("1")) {
          return;
        }
      } else if (!YoutubeWebSlideFragment.this.config.isAutoTouchEnabled()) {
        return;
      }
      // Any pending timer is disposed first, so only the latest schedule ever fires a tap.
      if (focusTimer != null) {
        focusTimer.dispose();
      }
      focusTimer = Observable.timer(3L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(tick -> focusWebView((Long) tick));
    }

    /**
     * Sends a down event (action 0) and an up event (action 1) 100 ms apart at the view's centre;
     * for a 1920x1080 view the tap lands at (960, 540).
     */
    private void simulateTap(View view) {
      long uptimeMillis = SystemClock.uptimeMillis();
      long upTime = SystemClock.uptimeMillis() + 100;
      float width = view.getWidth() / 2.0f;
      float height = view.getHeight() / 2.0f;
      MotionEvent downEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 0, width, height, 0);
      MotionEvent upEvent = MotionEvent.obtain(uptimeMillis, upTime, 1, width, height, 0);
      view.dispatchTouchEvent(downEvent);
      view.dispatchTouchEvent(upEvent);
    }

    @Override
    public void onRenderRecover() {
      if (YoutubeWebSlideFragment.this.webView != null) {
        AppLog.log("YoutubeWebSlideFragment::onCrashed");
        YoutubeWebSlideFragment.this.unloadWebView(true);
        YoutubeWebSlideFragment.this.scheduleReloadOnStart();
      }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
      if (YoutubeWebSlideFragment.this.webView != null) {
        pageLoaded = true;
        // Plays only when the fragment is resumed and ready and the URL did not autoplay; 10
        // attempts allow for a player that is still starting.
        if (YoutubeWebSlideFragment.this.isResumed() && YoutubeWebSlideFragment.this.isReadyToPlay() && !autoPlay) {
          YoutubeWebSlideFragment.this.playVideo(10);
        }
        scheduleFocus();
      }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
      if (YoutubeWebSlideFragment.this.webView != null) {
        YoutubeWebSlideFragment.this.resetPageTimer();
      }
    }
  }

  public static YoutubeWebSlideFragment newInstance(YoutubeWebSlideData youtubeWebSlideData, int index, int count) {
    YoutubeWebSlideFragment youtubeWebSlideFragment = new YoutubeWebSlideFragment();
    youtubeWebSlideFragment.setArguments(BaseSlideFragment.createArguments(youtubeWebSlideData, index, count));
    return youtubeWebSlideFragment;
  }

  private void pauseVideo() {
    callPlayerAction("pauseVideo", 5);
  }

  private void playVideo(int maxAttempts) {
    callPlayerAction("playVideo", maxAttempts);
  }

  @Override
  protected void configureWebView(WebView webView) {
    super.configureWebView(webView);
    webView.setWebViewClient(new SlideWebClient());
    DeviceInfoUtils.setupWebView(webView);
    WebSettings settings = webView.getSettings();
    // A non-empty mediaGesture overrides the config: "1" requires a user gesture, and any other
    // value does not.
    if (!TextUtils.isEmpty(((YoutubeWebSlideData) super.slideData).mediaGesture)) {
      settings.setMediaPlaybackRequiresUserGesture(((YoutubeWebSlideData) super.slideData).mediaGesture.equalsIgnoreCase("1"));
    } else {
      settings.setMediaPlaybackRequiresUserGesture(super.config.requiresUserGesture());
    }
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
  }

  private String buildUrl(boolean restart) {
    String url;
    YoutubeWebSlideData youtubeWebSlideData = (YoutubeWebSlideData) super.slideData;
    long startTime = restart ? youtubeWebSlideData.consumeWatchTime() : youtubeWebSlideData.currentWatchTime();
    String sourceUrl = ((YoutubeWebSlideData) super.slideData).sourceUrl;
    // With no embed URL, or with the embed player disabled, the player-host page is used and
    // always autoplays; its query is the second piece of sourceUrl split on '=', so "watch?v=abc"
    // gives "abc".
    if (TextUtils.isEmpty(((YoutubeWebSlideData) super.slideData).embedUrl) || !super.config.isEmbedPlayerEnabled()) {
      this.autoPlay = true;
      String[] split = sourceUrl.split("=");
      url = "http://yt.player-host.example/?" + (split.length > 1 ? split[1] : split.length > 0 ? split[0] : sourceUrl);
    } else {
      // The embed URL autoplays only on a load that is not a restart and when the slide is ready
      // to play; otherwise "&autoplay=0" is appended.
      boolean shouldAutoPlay = false;
      if (!restart && isReadyToPlay()) {
        shouldAutoPlay = true;
      }
      this.autoPlay = shouldAutoPlay;
      StringBuilder sb = new StringBuilder();
      sb.append(((YoutubeWebSlideData) super.slideData).embedUrl);
      sb.append(shouldMute() ? "&mute=1" : "");
      sb.append(!this.autoPlay ? "&autoplay=0" : "");
      url = sb.toString();
    }
    if (shouldSavePosition()) {
      url = url + "&resumeOnNextPlay=true";
    }
    // A positive start time is added to the URL and also becomes elapsedMillis, so the saved
    // position counts on from it; for example, 42 gives "&start=42".
    if (startTime > 0) {
      url = url + "&start=" + startTime;
      this.elapsedMillis = startTime;
    }
    return url;
  }

  // Runs the action on the page's player, polling every 500 ms up to maxAttempts times until the player exists.
  private void callPlayerAction(String action, int maxAttempts) {
    if (super.webView == null) {
      return;
    }
    // The interval runs maxAttempts + 1 ticks after the immediate check: on its last tick it
    // clears itself but still checks once more, so 0 gives one check at 500 ms and 10 gives eleven
    // checks over about 5.5 s. ___callAction is defined once per page and passes no value here.
    String script = "javascript: (function() {\n        if(typeof window.___callAction !== \"function\"){\n            function _callAction(action, ...args){\n                if(typeof player === \"object\" && typeof player[action] === \"function\"){\n                    player[action](...args);\n                }\n            }\n            window.___callAction = function callAction(action, value){\n                if(action === \"pauseVideo\" && value>0){\n                    _callAction(action, value);\n                }else if(action === \"setVolume\" && value>0){\n                    _callAction(action, value);\n                }else{\n                    _callAction(action);\n                }\n            }\n        }\n        var _action = '" + action + "';\n        if(typeof player === \"object\" && typeof player[_action] === \"function\"){\n            window.___callAction(_action);\n        }else{\n            var count=0;\n            var checkHasPlayer = setInterval(function(){\n                if(count >= " + maxAttempts + "){\n                    clearInterval(checkHasPlayer);\n                    checkHasPlayer = null;\n                }\n                count++;\n                if(typeof player === \"object\" && typeof player[_action] === \"function\"){\n                    if(checkHasPlayer) clearInterval(checkHasPlayer);\n                    window.___callAction(_action);\n                }\n            }, 500);\n        }\n     })();";
    super.webView.evaluateJavascript(script, null);
  }

  @Override
  protected void reloadPage() {
    WebView view = super.webView;
    if (view != null) {
      view.reload();
    }
  }

  @Override
  public void duck(boolean ducked) {
    // Ducking always mutes; un-ducking restores sound only when the slide is not meant to be
    // muted.
    String action = (ducked || shouldMute()) ? "mute" : "unMute";
    Log.i("BGMusicDuck", "YouTube slide " + (ducked ? "DUCK" : "UNDUCK") + " -> " + action);
    callPlayerAction(action, 5);
  }

  @Override
  protected int getLayoutId() {
    return LayoutRes.youtubeWeb;
  }

  @Override
  protected Long getSavedPosition() {
    // Adds the running span since resumeTime, then wraps past the source duration; for example,
    // 70000 with a duration of 60000 gives 10000.
    long position = this.elapsedMillis;
    if (this.resumeTime > 0) {
      position += System.currentTimeMillis() - this.resumeTime;
    }
    long sourceDuration = ((YoutubeWebSlideData) super.slideData).getSourceDuration();
    if (position >= sourceDuration) {
      position %= sourceDuration;
    }
    return Long.valueOf(position);
  }

  @Override
  public boolean isPaused() {
    return this.resumeTime == 0L;
  }

  @Override
  public boolean requestAudio(boolean paused, boolean reload) {
    // A pause with reload reloads the page from a restart URL; a plain pause or resume sends
    // pauseVideo or playVideo.
    if (reload && paused) {
      refreshWebView(true);
    } else if (paused) {
      pauseVideo();
    } else {
      playVideo(5);
    }
    // Pausing adds the running span to elapsedMillis and sets resumeTime to 0, so a second pause
    // adds nothing; resuming restarts the clock.
    if (paused && this.resumeTime > 0) {
      this.elapsedMillis += System.currentTimeMillis() - this.resumeTime;
      this.resumeTime = 0L;
    } else if (!paused) {
      this.resumeTime = System.currentTimeMillis();
    }
    return true;
  }

  @Override
  protected void onPageResumed() {
    ((YoutubeWebSlideData) super.slideData).resetWatchTime();
    this.resumeTime = System.currentTimeMillis();
    if (isReadyToPlay() && !this.autoPlay) {
      // Before the page has loaded, 0 attempts suffice because onPageFinished sends playVideo
      // itself.
      playVideo(this.pageLoaded ? 10 : 0);
    }
  }

  public boolean shouldRetainState() {
    return true;
  }

  @Override
  protected WebView createWebView(View view) {
    return new WebView(getContext());
  }

  @Override
  protected void onWebViewRemoved() {
    // Cancels a pending tap, then banks the running time and clears the page flags so the next
    // load starts fresh.
    Disposable focusTimer = this.focusTimer;
    if (focusTimer != null) {
      focusTimer.dispose();
      this.focusTimer = null;
    }
    try {
      if (this.resumeTime > 0) {
        this.elapsedMillis += System.currentTimeMillis() - this.resumeTime;
        this.resumeTime = 0L;
      }
      this.pageLoaded = false;
      this.autoPlay = false;
    } catch (Exception ignored) {
    }
  }

  @Override
  protected void refreshWebView(boolean restart) {
    if (super.webView != null) {
      this.pageLoaded = false;
      String url = buildUrl(restart);
      super.webView.loadUrl(url);
    }
  }

  @Override
  protected void restorePosition() {
    Long savedPosition;
    // Copies the stored position for the asset id into the slide data, but only when position
    // saving is on and a position is stored.
    if (!shouldSavePosition() || (savedPosition = super.positionStore.getPosition(((YoutubeWebSlideData) super.slideData).assets._id)) == null) {
      return;
    }
    ((YoutubeWebSlideData) super.slideData).position = savedPosition;
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
  }
}
