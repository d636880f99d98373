/*
 * Video slide that turns a Vimeo page URL into a playable media URL on a background thread before
 * handing it to the player. At most one lookup is held in loadDisposable. A new request, or
 * stopping the player, disposes the previous lookup so that a stale result cannot reach
 * setMediaUrl.
 */
package app.slide;

import io.reactivex.Single;

import io.reactivex.disposables.Disposable;

import android.os.Bundle;
import android.text.TextUtils;

import app.di3.ErrorConsumer;
import app.vimeo.VimeoUrlExtractor;

import com.melrizo.player.view.slide.data.VimeoSlideData;

public class VimeoSlideFragment extends VideoSlideFragment<VimeoSlideData> {
  private Disposable loadDisposable;

  public static VimeoSlideFragment newInstance(VimeoSlideData vimeoSlideData, int index, int count) {
    VimeoSlideFragment vimeoSlideFragment = new VimeoSlideFragment();
    vimeoSlideFragment.setArguments(BaseSlideFragment.createArguments(vimeoSlideData, index, count));
    return vimeoSlideFragment;
  }

  /**
   * Throws when extraction yields null or an empty string, so the Single goes to the error
   * consumer instead of setting a blank URL.
   */
  private static String fetchVimeoUrl(String url) {
    String resolved = new VimeoUrlExtractor(url).extract();
    if (!TextUtils.isEmpty(resolved)) {
      return resolved;
    }
    throw new IllegalStateException("No playable Vimeo file for " + url);
  }

  @Override
  protected Long getSavedPosition() {
    return super.videoView != null ? super.videoView.getCurrentPosition() : null;
  }

  @Override
  protected void playContent(final String url, boolean resolve) {
    if (resolve) {
      Disposable loadDisposable = this.loadDisposable;
      if (loadDisposable != null) {
        loadDisposable.dispose();
      }
      // The lookup runs on the io scheduler, and its result is applied on the ui scheduler, both
      // taken from appPreferences.
      this.loadDisposable = Single.fromCallable(() -> fetchVimeoUrl(url))
          .subscribeOn(super.appPreferences.io()).observeOn(super.appPreferences.ui())
          .subscribe(resolved -> setMediaUrl((String) resolved), new ErrorConsumer());
    } else {
      // Without resolution the url argument is ignored, and the slide's videoId is used directly
      // as the media URL.
      super.setMediaUrl(super.slideData.videoId);
    }
  }

  @Override
  protected void stopPlayer() {
    super.stopPlayer();
    // The lookup is cleared after disposal, so a later stop does not dispose it twice.
    Disposable loadDisposable = this.loadDisposable;
    if (loadDisposable != null) {
      loadDisposable.dispose();
      this.loadDisposable = null;
    }
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
  }
}
