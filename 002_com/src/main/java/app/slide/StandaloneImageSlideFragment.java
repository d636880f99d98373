package app.slide;

import app.standalone.StandaloneHostFragment;

import androidx.fragment.app.Fragment;

import com.melrizo.player.view.slide.data.StandaloneImageSlideData;

import java.util.concurrent.TimeUnit;

/** Fragment to show a standalone image. */
public class StandaloneImageSlideFragment extends ImageSlideFragment {
  private W5.b refreshTimer;

  public static StandaloneImageSlideFragment newInstance(
      StandaloneImageSlideData slideData, int posInPlaylist, int playlistSize) {
    StandaloneImageSlideFragment fragment = new StandaloneImageSlideFragment();
    fragment.A2(createArguments(slideData, posInPlaylist, playlistSize));
    return fragment;
  }

  private void onRefreshTick(Long value) {
    if (F()) {
      requestNextSlide();
    }
  }

  private void requestNextSlide() {
    Fragment parent = A0();
    if (parent instanceof StandaloneHostFragment) {
      ((StandaloneHostFragment) parent).showNextSlide();
    }
  }

  private void scheduleRefresh() {
    if (refreshTimer != null) {
      refreshTimer.g();
    }
    refreshTimer = T5.r.I(slideData.getEffectiveDuration(), TimeUnit.MILLISECONDS)
        .v(appPreferences.getScheduler())
        .C(this::onRefreshTick);
  }

  private void cancelRefresh() {
    if (refreshTimer != null) {
      refreshTimer.g();
      refreshTimer = null;
    }
  }

  @Override
  public void I1() {
    super.I1();
    cancelRefresh();
  }

  @Override
  public void N1() {
    super.N1();
    scheduleRefresh();
  }
}
