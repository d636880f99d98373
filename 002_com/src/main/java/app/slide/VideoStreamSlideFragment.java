package app.slide;

import com.melrizo.player.view.slide.data.VideoStreamSlideData;

/** A video-stream URL slide (HLS or progressive), played by ExoPlayer from the asset's web link. */
public class VideoStreamSlideFragment extends VideoSlideFragment<VideoStreamSlideData> {

  public static VideoStreamSlideFragment newInstance(
      VideoStreamSlideData slideData, int posInPlaylist, int playlistSize) {
    VideoStreamSlideFragment fragment = new VideoStreamSlideFragment();
    fragment.setArguments(createArguments(slideData, posInPlaylist, playlistSize));
    return fragment;
  }

  @Override
  protected void playContent(String contentUrl, boolean preLoad) {
    if (preLoad) {
      return;
    }
    setMediaUrl(contentUrl);
  }
}
