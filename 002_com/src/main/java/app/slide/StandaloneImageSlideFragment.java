/*
 * Image slide inside a StandaloneHostFragment that advances itself after a set time. While the
 * fragment is resumed, a one-shot timer of slideData's effective duration asks the parent to show
 * the next slide. onPause cancels the timer, and everything else is inherited from
 * ImageSlideFragment.
 */
package app.slide;

import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

import app.standalone.StandaloneHostFragment;

import androidx.fragment.app.Fragment;

import com.melrizo.player.view.slide.data.StandaloneImageSlideData;

import java.util.concurrent.TimeUnit;

/** Fragment to show a standalone image. */
public class StandaloneImageSlideFragment extends ImageSlideFragment {
  private Disposable refreshTimer;

  public static StandaloneImageSlideFragment newInstance(
      StandaloneImageSlideData slideData, int posInPlaylist, int playlistSize) {
    StandaloneImageSlideFragment fragment = new StandaloneImageSlideFragment();
    fragment.setArguments(createArguments(slideData, posInPlaylist, playlistSize));
    return fragment;
  }

  private void onRefreshTick(Long value) {
    // A tick that arrives after a pause is ignored.
    if (isResumed()) {
      requestNextSlide();
    }
  }

  private void requestNextSlide() {
    Fragment parent = getParentFragment();
    // Under any other parent, this does nothing.
    if (parent instanceof StandaloneHostFragment) {
      ((StandaloneHostFragment) parent).showNextSlide();
    }
  }

  private void scheduleRefresh() {
    // The old timer is disposed before it is replaced, so repeated resumes leave only one pending.
    if (refreshTimer != null) {
      refreshTimer.dispose();
    }
    refreshTimer = Single.timer(slideData.getEffectiveDuration(), TimeUnit.MILLISECONDS)
        .observeOn(appPreferences.getScheduler())
        .subscribe(this::onRefreshTick);
  }

  private void cancelRefresh() {
    if (refreshTimer != null) {
      refreshTimer.dispose();
      refreshTimer = null;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    cancelRefresh();
  }

  @Override
  public void onResume() {
    super.onResume();
    scheduleRefresh();
  }
}
