package app.slide;

import android.os.Bundle;
import android.text.TextUtils;

import app.common.ErrorConsumer;
import app.vimeo.VimeoUrlExtractor;

import com.melrizo.player.view.slide.data.VimeoSlideData;

public class VimeoSlideFragment extends VideoSlideFragment<VimeoSlideData> {
  private W5.b loadDisposable;

  public static VimeoSlideFragment newInstance(VimeoSlideData vimeoSlideData, int index, int count) {
    VimeoSlideFragment vimeoSlideFragment = new VimeoSlideFragment();
    vimeoSlideFragment.A2(BaseSlideFragment.createArguments(vimeoSlideData, index, count));
    return vimeoSlideFragment;
  }

  private static String fetchVimeoUrl(String url) {
    String resolved = new VimeoUrlExtractor(url).extract();
    if (!TextUtils.isEmpty(resolved)) {
      return resolved;
    }
    throw null;
  }

  @Override
  protected Long getCurrentPosition() {
    return super.videoView != null ? super.videoView.getCurrentPosition() : null;
  }

  @Override
  protected void playContent(final String url, boolean resolve) {
    if (resolve) {
      W5.b loadDisposable = this.loadDisposable;
      if (loadDisposable != null) {
        loadDisposable.g();
      }
      this.loadDisposable = T5.r.r(() -> fetchVimeoUrl(url))
          .F(super.appPreferences.io()).v(super.appPreferences.ui())
          .D(resolved -> setMediaUrl((String) resolved), new ErrorConsumer());
    } else {
      super.setMediaUrl(((VimeoSlideData) super.slideData).videoId);
    }
  }

  @Override
  protected void stopPlayer() {
    super.stopPlayer();
    W5.b loadDisposable = this.loadDisposable;
    if (loadDisposable != null) {
      loadDisposable.g();
      this.loadDisposable = null;
    }
  }

  @Override
  public void r1(Bundle bundle) {
    super.r1(bundle);
  }
}
