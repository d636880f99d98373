/*
 * Video slide that plays a stream through ExoPlayer, building a media source from the given URL
 * and the slide data. When autoLoop is set the URL is played as HLS. Otherwise it is a progressive
 * source, merged with a second progressive source built from quality when that field is non-empty.
 * An existing cacheFile is attached as a WebVTT subtitle track. The first playback error for the
 * slide invalidates its youtubeId in the cache manager's feed tracker.
 */
package app.slide;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.common.collect.ImmutableList;
import com.melrizo.player.util.AppLog;
import com.melrizo.player.util.youtube.YoutubeCacheManager;
import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.view.slide.data.YoutubeStreamSlideData;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

public class YoutubeStreamSlideFragment extends VideoSlideFragment<YoutubeStreamSlideData> {
  /**
   * Set on the first playback error, so the feed tracker is invalidated at most once per fragment
   * instance.
   */
  private boolean errorReported;

  private MediaSource buildMediaSource(String url) {
    // This factory is shared by every source built below; its HTTP factory sends a desktop browser
    // user agent and follows redirects between http and https.
    DataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(requireContext(), new DefaultHttpDataSource.Factory().setUserAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36").setAllowCrossProtocolRedirects(true));   // streams, or the cached file
    SlideData data = super.slideData;
    if (data != null && ((YoutubeStreamSlideData) data).autoLoop) {
      MediaItem.Builder builder = new MediaItem.Builder().setUri(Uri.parse(url));
      SlideData current = super.slideData;
      if (((YoutubeStreamSlideData) current).cacheFile != null && ((YoutubeStreamSlideData) current).cacheFile.isFile()) {
        // Selection flag 1 is ExoPlayer's default-track flag, so the subtitle track is picked
        // without any user choice; cachePath is passed as the language tag.
        builder.setSubtitleConfigurations(ImmutableList.of(new MediaItem.SubtitleConfiguration.Builder(Uri.fromFile(((YoutubeStreamSlideData) super.slideData).cacheFile)).setMimeType("text/vtt").setLanguage(((YoutubeStreamSlideData) super.slideData).cachePath).setSelectionFlags(1).build()));
      }
      return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(builder.build());
    }
    MediaItem.Builder itemBuilder = new MediaItem.Builder().setUri(Uri.parse(url));
    SlideData subtitleData = super.slideData;
    if (subtitleData != null && ((YoutubeStreamSlideData) subtitleData).cacheFile != null && ((YoutubeStreamSlideData) subtitleData).cacheFile.isFile()) {
      itemBuilder.setSubtitleConfigurations(ImmutableList.of(new MediaItem.SubtitleConfiguration.Builder(Uri.fromFile(((YoutubeStreamSlideData) super.slideData).cacheFile)).setMimeType("text/vtt").setLanguage(((YoutubeStreamSlideData) super.slideData).cachePath).setSelectionFlags(1).build()));
    }
    ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(itemBuilder.build());
    SlideData audioData = super.slideData;
    // When quality is null or empty, the video source alone is returned; otherwise both sources
    // play together through MergingMediaSource.
    return (audioData == null || ((YoutubeStreamSlideData) audioData).quality == null || ((YoutubeStreamSlideData) audioData).quality.isEmpty()) ? videoSource : new MergingMediaSource(videoSource, new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(((YoutubeStreamSlideData) super.slideData).quality)));
  }

  public static YoutubeStreamSlideFragment newInstance(YoutubeStreamSlideData youtubeStreamSlideData, int index, int count) {
    YoutubeStreamSlideFragment youtubeStreamSlideFragment = new YoutubeStreamSlideFragment();
    youtubeStreamSlideFragment.setArguments(BaseSlideFragment.createArguments(youtubeStreamSlideData, index, count));
    return youtubeStreamSlideFragment;
  }

  @Override
  public void onError(PlaybackException playbackException) {
    // Reporting happens once per fragment, but every error, including later ones, still reaches
    // the base handler below.
    if (super.slideData != null && !this.errorReported) {
      this.errorReported = true;
      YoutubeCacheManager cacheManager = YoutubeCacheManager.getInstance();
      if (cacheManager != null) {
        cacheManager.getFeedTracker().invalidate(((YoutubeStreamSlideData) super.slideData).youtubeId);
      }
    }
    super.onError(playbackException);
  }

  @Override
  protected void playContent(String url, boolean resolve) {
    // Requests to resolve are dropped; only direct URLs are passed on to setMediaUrl.
    if (resolve) {
      return;
    }
    super.setMediaUrl(url);
  }

  @Override
  protected void startPlayback(String url) {
    // Nothing happens when there is no view or when getPlaybackConfig returns no player.
    if (super.videoView == null) {
      return;
    }
    com.google.android.exoplayer2.ExoPlayer playbackConfig = getPlaybackConfig();
    if (playbackConfig == null) {
      return;
    }
    super.videoView.attachPlayer(playbackConfig);
    // Muting is applied right after the player is attached, before any media is set.
    if (shouldMute()) {
      super.videoView.setVolume(0);
    }
    try {
      SlideData data = super.slideData;
      // The subtitle style is applied only when a cached subtitle file exists, which matches the
      // check in buildMediaSource.
      if (data != null && ((YoutubeStreamSlideData) data).cacheFile != null && ((YoutubeStreamSlideData) data).cacheFile.isFile()) {
        super.videoView.applySubtitleStyle();
      }
      super.videoView.setMediaSource(buildMediaSource(url));
    } catch (Throwable error) {
      AppLog.log("Youtube stream source failed " + error);
    }
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // After the base onCreate, the slide data is read again from the DATA_KEY argument as
    // YoutubeStreamSlideData.
    this.slideData = (YoutubeStreamSlideData) requireArguments().getSerializable("DATA_KEY");
  }
}
