/*
 * Local video slide in a standalone host that can cut playback short. Once the player is ready, if
 * a positive durationLimit is shorter than the video, a one-shot timer asks the parent to advance
 * after durationLimit ms. The timer starts on resume, or on ready while resumed, and is cancelled
 * on pause. timerActive tells onPlaybackFinished whether the timer is handling the advance.
 */
package app.slide;

import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

import androidx.fragment.app.Fragment;

import com.melrizo.player.view.slide.data.StandaloneVideoSlideData;

import app.standalone.StandaloneHostFragment;

import java.util.concurrent.TimeUnit;

/** Fragment to show a standalone video. */
public class StandaloneVideoSlideFragment extends LocalVideoSlideFragment<StandaloneVideoSlideData> {
  private Disposable videoTimer;
  /**
   * Set by scheduleTimer and cleared only by cancelTimer; the timer firing leaves it true.
   */
  private boolean timerActive = false;

  private void onTimerTick(Long value) {
    if (isResumed()) {
      requestParentAdvance();
    }
  }

  /** Asks the parent fragment to advance to the next slide. */
  private boolean requestParentAdvance() {
    Fragment parent = getParentFragment();
    if (parent instanceof StandaloneHostFragment) {
      // Returns the parent's showNextSlide result, or false when the parent is not a standalone
      // host.
      return ((StandaloneHostFragment) parent).showNextSlide();
    }
    return false;
  }

  private void scheduleTimer(long durationMs) {
    if (videoTimer != null) {
      videoTimer.dispose();
    }
    timerActive = true;
    videoTimer =
        Single.timer(durationMs, TimeUnit.MILLISECONDS)
            .observeOn(appPreferences.getScheduler())
            .subscribe(this::onTimerTick);
  }

  private void cancelTimer() {
    timerActive = false;
    if (videoTimer != null) {
      videoTimer.dispose();
      videoTimer = null;
    }
  }

  private void startVideoTimer() {
    final long durationLimit = slideData.durationLimit;

    // Example: a 10000 ms limit on a 30000 ms video schedules a 10000 ms timer. An 8000 ms video,
    // or a limit of 0, schedules nothing, so the video plays to its end.
    if (this.playerView != null && this.playerReady && (durationLimit > 0) && (this.playerView.getDuration() > durationLimit)) {
      scheduleTimer(durationLimit);
    }
  }

  public static StandaloneVideoSlideFragment newInstance(StandaloneVideoSlideData slideData, int posInPlaylist, int playlistSize) {
    StandaloneVideoSlideFragment fragment = new StandaloneVideoSlideFragment();
    fragment.setArguments(createArguments(slideData, posInPlaylist, playlistSize));
    return fragment;
  }

  @Override
  public void onPause() {
    super.onPause();
    cancelTimer();
  }

  @Override
  public void onResume() {
    super.onResume();
    startVideoTimer();
  }

  @Override
  public void onReady() {
    super.onReady();
    // The player may become ready before the fragment resumes; in that order, onResume starts the
    // timer instead.
    if (isResumed()) {
      startVideoTimer();
    }
  }

  @Override
  public void onPlaybackFinished() {
    // Unless the duration timer is running, let the parent advance first.
    if (isResumed() && !timerActive && requestParentAdvance()) {
      return;
    }

    super.onPlaybackFinished();
  }
}
