/*
 * Plays a slide's video URL through a VideoView that is inflated into the base container and given
 * the ExoPlayer of a parent BasePlayerFragment. onResume creates the view when needed, then either
 * starts playback, seeks a view that already reported ready, or passes the web link to the
 * subclass's playContent when there is no URL. The VideoView calls back onReady, onEnded and
 * onError, and the playing and resumePending flags, cleared by releasePlayer, decide between
 * starting and seeking. Pausing or stopping releases the player and removes the view, so each
 * resume builds a new one.
 */
package app.slide;

import app.binding.PlaybackRetryPolicy;
import app.di3.LayoutRes;
import app.di3.StringIds;
import app.di3.ViewIds;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.PlaybackException;
import com.melrizo.player.view.base.BasePlayerFragment;
import com.melrizo.player.view.main.VideoView;
import com.melrizo.player.view.slide.data.RemoteVideoSlideData;

public abstract class VideoSlideFragment<DATA extends RemoteVideoSlideData> extends
    BaseSlideFragment<DATA> implements VideoView.PlaybackListener {
  /**
   * Playback errors since the last onReady, which resets it to 0.
   */
  private int errorCount = 0;
  /**
   * Set by onReady; tells onResume to seek rather than load the URL again.
   */
  private boolean resumePending;
  /**
   * Set when startPlayback hands a URL to the view, cleared by onReady and releasePlayer.
   */
  private boolean playing;
  protected VideoView videoView;
  private View errorView;

  protected abstract void playContent(String url, boolean preload);

  private void hideError() {
    if (errorView != null) {
      errorView.setVisibility(View.GONE);
    }
  }

  private void createPlayer() {
    // Looping slides use their own layout; the view goes in at index 0, beneath the container's
    // other children such as the error overlay.
    int layout =
        slideData.looping ?
            LayoutRes.videoViewLoop :
            LayoutRes.videoView;
    videoView = (VideoView) LayoutInflater.from(getContext()).inflate(
        layout,
        container,
        false);
    videoView.setListener(this);
    container.addView(videoView, 0);
    // A new view has not reported ready yet.
    resumePending = false;
  }

  @Override
  protected int getLayoutId() {
    return LayoutRes.videoSlide;
  }

  @Override
  protected void bindViews(View view) {

  }

  @Override
  public void onReady() {
    hideError();
    errorCount = 0;
    // With playing cleared and resumePending set, a later onResume seeks instead of calling
    // startPlayback again.
    playing = false;
    // Resume player
    resumePending = true;
    // If the fragment is not resumed or the slide may not play yet, the seek waits for onResume.
    if (canPlay() && isReadyToPlay()) {
      seekTo(false);
    }
  }

  @Override
  public boolean requestAudio(boolean mute, boolean force) {
    // Mute pauses and unmute replays; the result is true only while resumed with a view.
    if (canPlay()) {
      if (mute) {
        pausePlayer();
      } else {
        resumePlayer();
      }
      return true;
    }
    return false;
  }

  protected com.google.android.exoplayer2.ExoPlayer getPlaybackConfig() {
    // Returns null for any other parent, and then startPlayback only sets playing.
    Fragment parent = getParentFragment();
    if (parent instanceof BasePlayerFragment) {
      return ((BasePlayerFragment) parent).getPlayer();
    }
    return null;
  }

  private boolean canPlay() {
    return isResumed()
        && videoView != null;
  }

  @Override
  public boolean isPaused() {
    return true;
  }

  protected void setMediaUrl(String url) {
    // The URL is kept on the slide only when a view exists, so later resumes reuse it.
    if (videoView != null) {
      slideData.url = url;
      startPlayback(url);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    stopPlayer();
  }

  @Override
  public void onResume() {
    super.onResume();

    // Restored again here because a pause followed by a resume does not pass through onStart.
    restorePosition();

    String url = slideData.url;
    if (videoView == null && container != null) {
      createPlayer();
    }

    if (!TextUtils.isEmpty(url)) {
      // play if not playing and not resume pending
      if (!playing && !resumePending) {
        startPlayback(url);
      } else if (resumePending && isReadyToPlay()) {
        seekTo(false);
      }
    } else {
      // Without a URL the subclass's playContent gets the web link, without preloading.
      playContent(slideData.webLink, false);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Stopping releases the player as pausing does; releasePlayer accepts an already-null view.
    stopPlayer();
  }

  protected void stopPlayer() {
    releasePlayer();
  }

  protected void startPlayback(String url) {
    if (videoView == null) {
      return;
    }
    playing = true;
    long position = slideData.consumeResumePosition();
    com.google.android.exoplayer2.ExoPlayer player = getPlaybackConfig();
    if (player != null) {
      videoView.attachPlayer(player);
      // Volume is only ever forced to 0 here; it is never raised for unmuted slides.
      if (shouldMute()) {
        videoView.setVolume(0);
      }
      videoView.playUri(url, position);
    }
  }

  private void pausePlayer() {
    if (videoView != null && videoView.isPlaying()) {
      videoView.pause();
    }
  }

  private void resumePlayer() {
    if (videoView != null) {
      videoView.replay();
    }
  }

  @Override
  public void onError(PlaybackException error) {
    if (canPlay()) {
      // Counted only while resumed: every third error (3, 6, 9) rebuilds the view, errors 1 to 3
      // retry through playContent without preload, and from the fourth an overlay appears, the URL
      // is cleared and playContent runs with preload.
      errorCount++;
      if (errorCount % 3 == 0) {
        // Time to recreate the player
        releasePlayer();
        createPlayer();
      }

      if (errorCount > 3) {
        if (PlaybackRetryPolicy.isRecoverableError(error)) {
          String errorMsg = getString(StringIds.recoverableErrorMessage);
          String btnText = getString(StringIds.recoverableErrorHint);
          showError(errorMsg, btnText);
        } else {
          String errorMsg = getString(StringIds.playbackErrorMessage);
          String btnText = getString(StringIds.playbackErrorHint);
          // Non-recoverable errors also show the ExoPlayer error code in parentheses.
          String errorCode = String.valueOf(error.errorCode);
          showErrorDetails(errorMsg, btnText, errorCode);
        }
        // With the URL empty, the next onResume goes through playContent rather than the failed
        // URL.
        slideData.url = "";
        playContent(slideData.webLink, true);
      } else {
        playContent(slideData.webLink, false);
      }
    }
  }

  private void seekTo(boolean reset) {
    if (videoView != null) {
      long position = slideData.consumeResumePosition();
      // Only onEnded passes reset; a negative resume position then becomes 0, otherwise the value
      // is passed unchanged.
      long toPosition = reset && position < 0 ? 0 : position;
      videoView.seekAndPlay(toPosition);
    }
  }

  /**
   * Releases the player and its resources
   */
  private void releasePlayer() {
    try {
      playing = false;
      resumePending = false;
      if (videoView != null) {
        videoView.releasePlayer();
        if (container != null) {
          container.removeView(videoView);
        }
      }
    } catch (Exception e) {

    }
    // Nulled even if the release throws, so canPlay turns false and the next onResume creates a
    // new view.
    videoView = null;
  }

  @Override
  public void onEnded() {
    if (canPlay()) {
      // Replays from the resume position, or 0 when it is negative.
      seekTo(true);
    }
  }

  public void showError(String message, String actionBtnText) {
    showErrorDetails(message, actionBtnText, null);
  }

  public void showErrorDetails(String message, String actionBtnText, String errorCode) {
    // Does nothing before the view exists; the text is the slide name and a blank line when there
    // is a name, the message, an optional code in parentheses, and the hint on its own line.
    if (container != null) {
      errorView = container.findViewById(ViewIds.errorOverlay);
      TextView errorMsgView = container.findViewById(ViewIds.errorMessage);
      String name = slideData.getName();
      String title = name == null ? "" : name + "\n\n";
      String code = errorCode != null ? (" (" + errorCode + ")") : "";
      String btnText = actionBtnText != null ? ("\n" + actionBtnText) : "";
      errorMsgView.setText(title + message + code + btnText);
      errorView.setVisibility(View.VISIBLE);
    }
  }
}
