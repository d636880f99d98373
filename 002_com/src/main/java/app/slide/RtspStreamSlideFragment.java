/*
 * Plays an RTSP stream through the base video fragment. playContent skips preloading and only
 * records the URL. startPlayback attaches the ExoPlayer from getPlaybackConfig to the video view,
 * mutes it when shouldMute says so, and sets a media source built for the RTSP MIME type.
 */
package app.slide;

import android.os.Bundle;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.melrizo.player.view.slide.data.RtspStreamSlideData;

/** Plays an RTSP stream (ExoPlayer's RTSP media source). */
public class RtspStreamSlideFragment extends VideoSlideFragment<RtspStreamSlideData> {

  public static RtspStreamSlideFragment newInstance(
      RtspStreamSlideData slideData, int posInPlaylist, int playlistSize) {
    RtspStreamSlideFragment fragment = new RtspStreamSlideFragment();
    fragment.setArguments(createArguments(slideData, posInPlaylist, playlistSize));
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Reads the slide data from the arguments under "DATA_KEY", cast to the RTSP data type.
    slideData = (RtspStreamSlideData) requireArguments().getSerializable("DATA_KEY");
  }

  @Override
  protected void playContent(String contentUrl, boolean preLoad) {
    // Nothing is buffered during preload; the URL is only handed over when the slide is actually
    // played.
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

    // Returns without playing when no player is available.
    com.google.android.exoplayer2.ExoPlayer exoPlayer = getPlaybackConfig();

    if (exoPlayer == null) {
      return;
    }

    // The player is attached and its volume set before the media source is given to the view.
    videoView.attachPlayer(exoPlayer);

    if (shouldMute()) {
      videoView.setVolume(0);
    }

    // The RTSP source comes from ExoPlayer's rtsp module, which DefaultMediaSourceFactory loads when present.
    MediaSource mediaSource =
        new DefaultMediaSourceFactory(requireContext())
            .createMediaSource(new MediaItem.Builder().setUri(contentUrl).setMimeType(MimeTypes.APPLICATION_RTSP).build());

    videoView.setMediaSource(mediaSource);
  }
}
