package app.slide;

import androidx.fragment.app.Fragment;

import com.melrizo.player.view.slide.data.StandaloneVideoSlideData;

import app.standalone.StandaloneHostFragment;

import java.util.concurrent.TimeUnit;

/** Fragment to show a standalone video. */
public class StandaloneVideoSlideFragment extends VideoFileSlideFragment {
  private W5.b videoTimer;
  private boolean timerActive = false;

  private void onTimerTick(Long value) {
    if (F()) {
      requestParentAdvance();
    }
  }

  /** Asks the parent fragment to advance to the next slide. */
  private boolean requestParentAdvance() {
    Fragment parent = A0();
    if (parent instanceof StandaloneHostFragment) {
      return ((StandaloneHostFragment) parent).showNextSlide();
    }
    return false;
  }

  private void scheduleTimer(long durationMs) {
    if (videoTimer != null) {
      videoTimer.g();
    }
    timerActive = true;
    videoTimer =
        T5.r.I(durationMs, TimeUnit.MILLISECONDS)
            .v(appPreferences.getScheduler())
            .C(this::onTimerTick);
  }

  private void cancelTimer() {
    timerActive = false;
    if (videoTimer != null) {
      videoTimer.g();
      videoTimer = null;
    }
  }

  private void startVideoTimer() {
    final long durationLimit = slideData.durationLimit;

    if (this.playerView != null && this.playerReady && (durationLimit > 0) && (this.playerView.getDuration() > durationLimit)) {
      scheduleTimer(durationLimit);
    }
  }

  public static StandaloneVideoSlideFragment newInstance(StandaloneVideoSlideData slideData, int posInPlaylist, int playlistSize) {
    StandaloneVideoSlideFragment fragment = new StandaloneVideoSlideFragment();
    fragment.A2(createArguments(slideData, posInPlaylist, playlistSize));
    return fragment;
  }

  @Override
  public void I1() {
    super.I1();
    cancelTimer();
  }

  @Override
  public void N1() {
    super.N1();
    startVideoTimer();
  }

  @Override
  public void onReady() {
    super.onReady();
    if (F()) {
      startVideoTimer();
    }
  }

  @Override
  public void onPlaybackFinished() {
    // Unless the duration timer is running, let the parent advance first.
    if (F() && !timerActive && requestParentAdvance()) {
      return;
    }

    super.onPlaybackFinished();
  }
}
