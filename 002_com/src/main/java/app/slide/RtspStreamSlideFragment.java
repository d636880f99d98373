package app.slide;

import android.os.Bundle;

import com.google.android.exoplayer2.a0;
import com.google.android.exoplayer2.source.rtsp.RtspMediaSource;
import com.melrizo.player.view.slide.data.RtspStreamSlideData;

/** Plays an RTSP stream through an {@link RtspMediaSource}. */
public class RtspStreamSlideFragment extends VideoSlideFragment<RtspStreamSlideData> {

  public static RtspStreamSlideFragment newInstance(
      RtspStreamSlideData slideData, int posInPlaylist, int playlistSize) {
    RtspStreamSlideFragment fragment = new RtspStreamSlideFragment();
    fragment.A2(createArguments(slideData, posInPlaylist, playlistSize));
    return fragment;
  }

  @Override
  public void r1(Bundle savedInstanceState) {
    super.r1(savedInstanceState);
    slideData = (RtspStreamSlideData) t2().getSerializable("DATA_KEY");
  }

  @Override
  protected void playContent(String contentUrl, boolean preLoad) {
    if (preLoad) {
      return;
    }
    setMediaUrl(contentUrl);
  }

  @Override
  protected void startPlayback(String contentUrl) {

    if (videoView == null) {
      return;
    }

    com.google.android.exoplayer2.k exoPlayer = getPlaybackConfig();

    if (exoPlayer == null) {
      return;
    }

    videoView.x2(exoPlayer);

    if (shouldMute()) {
      videoView.setVolume(0);
    }

    RtspMediaSource mediaSource =
        new RtspMediaSource.Factory()
            .d(a0.f(contentUrl));

    videoView.setMediaSource(mediaSource);
  }
}
