package app.slide;

import app.binding.PlaybackRetryPolicy;
import app.di3.MenuIds;
import app.di3.StringIds;
import app.di3.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.melrizo.player.view.base.BasePlayerFragment;
import com.melrizo.player.view.main.VideoView;
import com.melrizo.player.view.slide.data.VideoSlideData;

/**
 * A downloaded video file played by ExoPlayer in a {@link VideoView}: resumes at the saved position,
 * loops while the slide shows, shows an error overlay and lets the retry policy clear the cache
 * after repeated network errors.
 */
public class LocalVideoSlideFragment<DATA extends VideoSlideData> extends FileSlideFragment<DATA>
    implements VideoView.PlaybackListener {
  protected VideoView playerView;
  protected boolean playerReady;
  private boolean playing = true;
  private PlaybackRetryPolicy retryPolicy;

  public static LocalVideoSlideFragment newInstance(VideoSlideData slideData, int posInPlaylist, int playlistSize) {
    LocalVideoSlideFragment fragment = new LocalVideoSlideFragment();
    fragment.setArguments(createArguments(slideData, posInPlaylist, playlistSize));
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return MenuIds.videoSlide;
  }

  @Override
  protected void bindViews(View view) {}

  private void createPlayer() {
    int layout = slideData.looping ? MenuIds.videoViewLoop : MenuIds.videoView;
    playerView = (VideoView) LayoutInflater.from(getContext()).inflate(layout, container, false);
    playerView.setListener(this);
    container.addView(playerView, 0);
    ExoPlayer player = getSharedPlayer();
    if (player != null) {
      playerView.attachPlayer(player);
    } else {
      playerView.initPlayer();
    }
    playerReady = false;
  }

  private ExoPlayer getSharedPlayer() {
    Fragment parent = getParentFragment();
    if (parent instanceof BasePlayerFragment) {
      return ((BasePlayerFragment) parent).getPlayer();
    }
    return null;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (retryPolicy == null) {
      retryPolicy = new PlaybackRetryPolicy();
    }
    if (playerView == null && container != null) {
      createPlayer();
    }
    startPlayback();
    warnIfLowStorage();
  }

  @Override
  public void onPause() {
    super.onPause();
    releasePlayer();
  }

  private void startPlayback() {
    if (playerView == null) {
      return;
    }
    if (!slideData.fileExists()) {
      showError(getString(StringIds.fileMissing), slideData.isOutOfSpace() ? null : getString(StringIds.fileMissingDetail));
      return;
    }
    long position = slideData.consumePosition();
    if (shouldMute()) {
      playerView.setVolume(0);
    }
    playerView.playUri(slideData.file.getAbsolutePath(), position > 0 ? position : 0);
  }

  private void releasePlayer() {
    playerReady = false;
    if (playerView != null) {
      try {
        playerView.releasePlayer();
      } catch (RuntimeException ignored) {
      }
      if (container != null) {
        container.removeView(playerView);
      }
    }
    playerView = null;
  }

  @Override
  protected Long getSavedPosition() {
    return playerView != null && playerReady ? playerView.getCurrentPosition() : null;
  }

  @Override
  public void onReady() {
    playerReady = true;
    if (retryPolicy != null) {
      retryPolicy.resetErrorCount();
    }
    View errorView = container != null ? container.findViewById(ViewIds.errorOverlay) : null;
    if (errorView != null) {
      errorView.setVisibility(View.GONE);
    }
    if (!playing && playerView != null) {
      playerView.pause();
    }
  }

  @Override
  public void onEnded() {
    onPlaybackFinished();
  }

  /** The file played to its end: start it again while the slide stays on screen. */
  public void onPlaybackFinished() {
    if (isResumed() && playerView != null) {
      playerView.seekAndPlay(0);
    }
  }

  @Override
  public void onError(PlaybackException error) {
    if (retryPolicy != null) {
      retryPolicy.onPlayerError(error.errorCode);
    }
    String hint = PlaybackRetryPolicy.isRecoverableError(error)
        ? getString(StringIds.recoverableErrorHint) : getString(StringIds.playbackErrorHint);
    showError(getString(StringIds.playbackErrorMessage) + " (" + error.errorCode + ")", hint);
  }

  /** Plays or pauses the video (the nav bar's play/pause). */
  public void setPlaying(boolean shouldPlay) {
    playing = shouldPlay;
    if (playerView != null) {
      if (shouldPlay) {
        playerView.replay();
      } else {
        playerView.pause();
      }
    }
  }

  @Override
  public boolean isPaused() {
    return !playing;
  }

  @Override
  public boolean requestAudio(boolean mute, boolean force) {
    if (isResumed() && playerView != null) {
      setPlaying(!mute);
      return true;
    }
    return false;
  }

  private void showError(String message, String detail) {
    if (container == null) {
      return;
    }
    View errorView = container.findViewById(ViewIds.errorOverlay);
    TextView text = container.findViewById(ViewIds.errorMessage);
    if (errorView == null || text == null) {
      return;
    }
    String name = slideData.getName();
    text.setText((name == null ? "" : name + "\n\n") + message + (detail != null ? "\n" + detail : ""));
    errorView.setVisibility(View.VISIBLE);
  }
}
