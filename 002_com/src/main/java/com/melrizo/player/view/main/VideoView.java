/*
 * Wraps a StyledPlayerView around an ExoPlayer that the view either creates itself (initPlayer) or
 * receives (attachPlayer). Every playback method does nothing until one of these has run. Single
 * URIs, URIs with a WebVTT file, or lists of cached local files become media sources, and they all
 * pass through playSource. playSource prepares the player paused, so playback starts only through
 * seekAndPlay. Player callbacks become PlaybackListener calls, with at most one onReady per
 * prepared source. Decoder format and dropped-frame figures go to the app's dependencies.
 * releasePlayer detaches everything and clears the listener, so a listener must be set again after
 * each release.
 */
package com.melrizo.player.view.main;

import app.binding.PlaybackRetryPolicy;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.exoplayer2.ExoTimeoutException;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.common.collect.ImmutableList;
import com.melrizo.player.App;
import com.melrizo.player.util.youtube.YoutubeCache;

import java.io.File;
import java.util.List;


public class VideoView extends StyledPlayerView implements Player.Listener, AnalyticsListener {

    public interface PlaybackListener {
        void onReady();
        void onEnded();
        void onError(PlaybackException error);
    }

    /**
     * Null before initPlayer or attachPlayer and after releasePlayer; each public method checks it
     * first.
     */
    private ExoPlayer player;
    /**
     * The last source passed to playSource, kept so restartPlayback can prepare it again.
     */
    private MediaSource mediaSource;
    private PlaybackListener listener;
    private boolean subtitleStyled = false;
    /**
     * Selects what releasePlayer does: true, set by attachPlayer, stops the player and clears its
     * items; false, set by initPlayer, calls release on it.
     */
    private boolean ownsPlayer = true;
    private VideoScaleType scaleType = VideoScaleType.FIT;
    /**
     * Reset by each playSource, so onReady fires again after a new or restarted source, but not
     * when buffering returns the player to STATE_READY.
     */
    private boolean readyNotified = false;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Seeks to 0 and stops, then calls setMediaSource, which re-runs playSource. That resets
     * readyNotified and prepares the same source again, paused at the start. Any exception is
     * printed and swallowed.
     */
    public void restartPlayback() {
        if (player == null) return;
        if(mediaSource == null) return;
        try {
            player.seekTo(0);
            player.stop();
            setMediaSource(mediaSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVideoPath(String videoPath) {
        playUri(videoPath, 0);
    }

    /**
     * Empty lists and a missing player are ignored. Each entry becomes one item of a concatenated
     * source. Its caption is added only when that path is an existing regular file, with selection
     * flag 1 so the track is chosen by default.
     */
    public void setLocalPlaylist(List<YoutubeCache.TrackFiles> files){
        if(files.isEmpty()) return;
        if(player == null) return;
        DefaultMediaSourceFactory factory = new DefaultMediaSourceFactory(getContext());

        ConcatenatingMediaSource playlist = new ConcatenatingMediaSource();
        boolean hasSubtitle = false;
        for (YoutubeCache.TrackFiles item: files) {
            MediaItem.Builder mediaItemBuilder = new MediaItem.Builder()
                    .setUri(Uri.fromFile(item.video));
            if(item.caption != null && item.caption.isFile()) {
                mediaItemBuilder.setSubtitleConfigurations(ImmutableList.of(new MediaItem.SubtitleConfiguration.Builder(Uri.fromFile(item.caption))
                        .setMimeType("text/vtt")
                        .setLanguage(item.language)
                        .setSelectionFlags(1)
                        .build()));
                hasSubtitle = true;
            }
            playlist.addMediaSource(factory.createMediaSource(mediaItemBuilder.build()));
        }

        // Styling is applied once for the whole list if any entry had a caption.
        if(hasSubtitle) applySubtitleStyle();

        // repeat the whole playlist
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        playSource(playlist, 0);
    }

    /**
     * Same as playUriWithSubtitles with no subtitle. A startPos of 0 or less starts from the
     * source's default position.
     */
    public void playUri(String videoFile, long startPos) {
        playUriWithSubtitles(videoFile, startPos, null, null);
    }

    public void playUriWithSubtitles(String fileName, long startPosition, File subtitle, String language) {
        Uri uri = Uri.parse(fileName);
        // Guesses the stream type from the URI, for example HLS for a .m3u8 path. For types that
        // are not adaptive, such as a plain .mp4, the MIME type is null and the factory detects
        // the format itself.
        String titleName = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(uri));
        MediaItem.Builder mediaItemBuilder = new MediaItem.Builder()
                .setUri(uri)
                .setMimeType(titleName);

        // A subtitle that is null, missing or a directory is skipped without error, and playback
        // continues without captions.
        if(subtitle != null && subtitle.isFile()) {
            mediaItemBuilder.setSubtitleConfigurations(ImmutableList.of(new MediaItem.SubtitleConfiguration.Builder(Uri.fromFile(subtitle))
                    .setMimeType("text/vtt")
                    .setLanguage(language)
                    .setSelectionFlags(1)
                    .build()));

            applySubtitleStyle();
        }
        MediaItem mediaItem = mediaItemBuilder.build();
        DefaultMediaSourceFactory factory = new DefaultMediaSourceFactory(getContext());
        MediaSource mediaSource = factory.createMediaSource(mediaItem);
        playSource(mediaSource, startPosition);
    }

    public void setMediaSource(MediaSource source) {
        playSource(source, 0);
    }

    /**
     * Only a startPosition above 0 is passed to the player; 0 or a negative value uses the
     * overload without a position. The player is left paused after prepare, so the caller must
     * call seekAndPlay to start.
     */
    public void playSource(MediaSource source, long startPosition) {
        if (this.player == null) return;
        readyNotified = false;
        this.mediaSource = source;
        if (startPosition > 0) player.setMediaSource(source, startPosition);
        else player.setMediaSource(source);
        player.setPlayWhenReady(false);
        player.prepare();
    }

    public void applySubtitleStyle() {

        SubtitleView subtitleView = getSubtitleView();
        if (subtitleView == null) return;
        // Embedded cue styling is turned off so the style below is not overridden by styles inside
        // the caption file.
        subtitleView.setApplyEmbeddedStyles(false);

        // white text on a semi-transparent black background, no edge
        CaptionStyleCompat subtitleStyle = new CaptionStyleCompat(
                Color.WHITE,
                (int) 0xB3000000,
                Color.TRANSPARENT,
                0,
                Color.WHITE,
                null);

        subtitleView.setStyle(subtitleStyle);

        // Text height is 4.2% of the subtitle view's height.
        subtitleView.setFractionalTextSize(0.042f);

        // Marks the view as styled, so onLayout and applySubtitlePadding recompute padding from
        // then on.
        subtitleStyled = true;
        applySubtitlePadding();
    }

    private void applySubtitlePadding() {

        SubtitleView subtitleView = this.getSubtitleView();
        if (subtitleView == null || !this.subtitleStyled) return;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // Before the first layout, the view reports width and height 0, so the screen size is used
        // instead.
        int subtitleWidth = subtitleView.getWidth() > 0 ? subtitleView.getWidth() : displayMetrics.widthPixels;
        int subtitleHeight = subtitleView.getHeight() > 0 ? subtitleView.getHeight() : displayMetrics.heightPixels;
        // Example: a 1920×1080 view gives round(76.8) = 77 px on each side and round(19.44) = 19
        // px at the bottom.
        int horizontalPadding = Math.round(subtitleWidth * 0.04f);
        int verticalPadding = Math.round(subtitleHeight * 0.018f);

        // setPadding is called only when the left, right or bottom value differs. Top padding is
        // always set to 0 and is not compared.
        if (subtitleView.getPaddingLeft() != horizontalPadding || subtitleView.getPaddingRight() != horizontalPadding || subtitleView.getPaddingBottom() != verticalPadding) {
            subtitleView.setPadding(horizontalPadding, 0, horizontalPadding, verticalPadding);
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        // INSIDE relies on the FILL mode set by setScaleType. A video smaller than the surface in
        // both dimensions is shrunk to its native pixel size, for example 1280×720 in a 1920×1080
        // surface gives scale 0.667 on both axes. Any other size resets the scale and switches the
        // view to FIT. scaleType stays INSIDE, so a later change back to INSIDE through
        // setScaleType does nothing.
        if(scaleType == VideoScaleType.INSIDE) {
            View view = getVideoSurfaceView();
            if(view != null) {
                int width = videoSize.width;
                int height = videoSize.height;
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();
                if(width < viewWidth && height < viewHeight) {
                    view.setScaleX((float)width / viewWidth);
                    view.setScaleY((float)height / viewHeight);
                    return;
                }
                view.setScaleX(1f);
                view.setScaleY(1f);
            }
            setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && subtitleStyled) {
            // Posted so the padding is computed after this layout pass, when getWidth and
            // getHeight return the new size.
            post(() -> VideoView.this.applySubtitlePadding());
        }
    }

    /**
     * Clears ownsPlayer even when a player is already present. In that case no new player is
     * created, and release mode for the existing player changes.
     */
    public void initPlayer() {
        ownsPlayer = false;
        if (player == null) {
            player = PlaybackRetryPolicy.createPlayer(getContext());
            player.addListener(this);
            player.addAnalyticsListener(this);
            setPlayer(player);
        }
    }

    public void attachPlayer(ExoPlayer player) {
        ownsPlayer = true;
        this.player = player;
        player.addListener(this);
        player.addAnalyticsListener(this);
        setPlayer(player);
    }

    /**
     * The finally block resets all state even when stop, clear or release throws.
     */
    public void releasePlayer() {
        try {
            if (player != null) {
                player.removeListener(this);
                player.removeAnalyticsListener(this);
                if(ownsPlayer) {
                    player.stop();
                    player.clearMediaItems();
                }
                else player.release();
                setPlayer(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ownsPlayer = false;
            listener = null;
            mediaSource = null;
            player = null;
        }
    }

    /**
     * The int is widened to the player's float gain, where 0 is silent and 1 is full volume.
     */
    public void setVolume(int v) {
        if (player == null) return;
        player.setVolume(v);
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void seekAndPlay(long position) {
        if (player == null) return;
        // A negative position keeps the current position, which is what replay uses. onResume
        // calls the base view's resume hook after playback is requested.
        if (position >= 0) player.seekTo(position);
        player.setPlayWhenReady(true);
        onResume();
    }

    public void replay(){
        seekAndPlay(-1);
    }

    public void pause() {
        if (player == null) return;
        player.setPlayWhenReady(false);
        onPause();
    }

    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        // Returns 0 without a player. Otherwise it returns the player's value, which can be its
        // unset-time constant while the duration is unknown.
        return player != null ? player.getDuration() : 0;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setScaleType(VideoScaleType scaleType) {
        // Setting the current type again does nothing. INSIDE starts with FILL and may be switched
        // to FIT by onVideoSizeChanged.
        if(scaleType != this.scaleType) {
            this.scaleType = scaleType;
            switch (scaleType) {
                case ZOOM:
                    setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                    break;
                case FILL:
                case INSIDE:
                    setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    break;
                default:
                    setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            }
        }
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // Without a listener, state changes are dropped, and readyNotified stays false, so onReady
        // can still fire after a listener is set.
        if(listener == null) return;
        if(playbackState == Player.STATE_READY) {
            if(!readyNotified) {
                readyNotified = true;
                listener.onReady();
            }
        }
        else if(playbackState == Player.STATE_ENDED) {
            // Unlike onReady, onEnded is reported every time the player reaches the ended state.
            listener.onEnded();
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        error.printStackTrace();
        if(listener == null) return;
        // Timeout errors with operation code 1 are returned early, so they are neither recorded
        // nor passed to the listener. Every other error is recorded as non-fatal and then
        // forwarded.
        if(error.getCause() instanceof ExoTimeoutException) {
            ExoTimeoutException timeout = (ExoTimeoutException) error.getCause();
            if(timeout.timeoutOperation == 1) return;
        }
        App.getInstance().appDependencies.recordNonFatal(error, "Video playback error");
        listener.onError(error);
    }

    @Override
    public void onVideoInputFormatChanged(AnalyticsListener.EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
        // Formats without a sample MIME type are not reported.
        if(format.sampleMimeType != null) {
            App.getInstance().appDependencies.setVideoInfo(format.sampleMimeType, format.width, format.height, format.frameRate);
        }
    }

    @Override
    public void onDroppedVideoFrames(AnalyticsListener.EventTime eventTime, int droppedFrames, long elapsedMs) {
        // Adds each reported batch to a running total kept by the app's dependencies.
        App.getInstance().appDependencies.addDropFrames(droppedFrames);
    }
}
