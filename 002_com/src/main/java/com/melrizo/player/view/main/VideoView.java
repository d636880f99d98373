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
import com.google.android.exoplayer2.X;
import com.google.android.exoplayer2.a0;
import com.google.android.exoplayer2.k;
import com.google.android.exoplayer2.source.d;
import com.google.android.exoplayer2.source.j;
import com.google.android.exoplayer2.source.p;
import com.google.android.exoplayer2.ui.A;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.z0;
import com.google.common.collect.ImmutableList;
import com.melrizo.player.App;
import com.melrizo.player.util.youtube.YoutubeCache;

import java.io.File;
import java.util.List;

import w2.W;

import x2.E;

public class VideoView extends A implements z0.d, y1.c {

    public interface PlaybackListener {
        void onReady();
        void onEnded();
        void onError(PlaybackException error);
    }

    private k player;
    private p mediaSource;
    private PlaybackListener listener;
    private boolean subtitleStyled = false;
    private boolean ownsPlayer = true;
    private VideoScaleType scaleType = VideoScaleType.FIT;
    private boolean readyNotified = false;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void restartPlayback() {
        if (player == null) return;
        if(mediaSource == null) return;
        try {
            player.H(0);
            player.stop();
            setMediaSource(mediaSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVideoPath(String videoPath) {
        playUri(videoPath, 0);
    }

    public void setLocalPlaylist(List<YoutubeCache.TrackFiles> files){
        if(files.isEmpty()) return;
        if(player == null) return;
        j factory = new j(getContext());

        d playlist = new d();
        boolean hasSubtitle = false;
        for (YoutubeCache.TrackFiles item: files) {
            a0.c mediaItemBuilder = new a0.c()
                    .h(Uri.fromFile(item.video));
            if(item.caption != null && item.caption.isFile()) {
                mediaItemBuilder.f(ImmutableList.w(new a0.l.a_2(Uri.fromFile(item.caption))
                        .l("text/vtt")
                        .k(item.language)
                        .m(1)
                        .i()));
                hasSubtitle = true;
            }
            playlist.S(factory.a(mediaItemBuilder.a()));
        }

        if(hasSubtitle) applySubtitleStyle();

        // repeat the whole playlist
        player.b0(2);
        playSource(playlist, 0);
    }

    public void playUri(String videoFile, long startPos) {
        playUriWithSubtitles(videoFile, startPos, null, null);
    }

    public void playUriWithSubtitles(String fileName, long startPosition, File subtitle, String language) {
        Uri uri = Uri.parse(fileName);
        String titleName = W.G(W.q0(uri));
        a0.c mediaItemBuilder = new a0.c()
                .h(uri)
                .e(titleName);

        if(subtitle != null && subtitle.isFile()) {
            mediaItemBuilder.f(ImmutableList.w(new a0.l.a_2(Uri.fromFile(subtitle))
                    .l("text/vtt")
                    .k(language)
                    .m(1)
                    .i()));

            applySubtitleStyle();
        }
        a0 mediaItem = mediaItemBuilder.a();
        j factory = new j(getContext());
        p mediaSource = factory.a(mediaItem);
        playSource(mediaSource, startPosition);
    }

    public void setMediaSource(p source) {
        playSource(source, 0);
    }

    public void playSource(p source, long startPosition) {
        if (this.player == null) return;
        readyNotified = false;
        this.mediaSource = source;
        if (startPosition > 0) player.c(source, startPosition);
        else player.w(source);
        player.M(false);
        player.f();
    }

    public void applySubtitleStyle() {

        SubtitleView subtitleView = getSubtitleView();
        if (subtitleView == null) return;
        subtitleView.setApplyEmbeddedStyles(false);

        // white text on a semi-transparent black background, no edge
        u2.b subtitleStyle = new u2.b(
                Color.WHITE,
                (int) 0xB3000000,
                Color.TRANSPARENT,
                0,
                Color.WHITE,
                null);

        subtitleView.setStyle(subtitleStyle);

        subtitleView.setFractionalTextSize(0.042f);

        subtitleStyled = true;
        applySubtitlePadding();
    }

    private void applySubtitlePadding() {

        SubtitleView subtitleView = this.getSubtitleView();
        if (subtitleView == null || !this.subtitleStyled) return;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        int subtitleWidth = subtitleView.getWidth() > 0 ? subtitleView.getWidth() : displayMetrics.widthPixels;
        int subtitleHeight = subtitleView.getHeight() > 0 ? subtitleView.getHeight() : displayMetrics.heightPixels;
        int horizontalPadding = Math.round(subtitleWidth * 0.04f);
        int verticalPadding = Math.round(subtitleHeight * 0.018f);

        if (subtitleView.getPaddingLeft() != horizontalPadding || subtitleView.getPaddingRight() != horizontalPadding || subtitleView.getPaddingBottom() != verticalPadding) {
            subtitleView.setPadding(horizontalPadding, 0, horizontalPadding, verticalPadding);
        }
    }

    public void s(E videoSize) {
        if(scaleType == VideoScaleType.INSIDE) {
            View view = getVideoSurfaceView();
            if(view != null) {
                int width = videoSize.n;
                int height = videoSize.o;
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();
                if(width < viewWidth && height < viewHeight) {
                    view.setScaleX((float)width / viewWidth);
                    view.setScaleY((float)height / viewHeight);
                    return;
                }
            }
            setResizeMode(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && subtitleStyled) {
            post(() -> VideoView.this.applySubtitlePadding());
        }
    }

    public void initPlayer() {
        ownsPlayer = false;
        if (player == null) {
            player = PlaybackRetryPolicy.createPlayer(getContext());
            player.P(this);
            player.G(this);
            setPlayer(player);
        }
    }

    public void attachPlayer(k player) {
        ownsPlayer = true;
        this.player = player;
        player.P(this);
        player.G(this);
        setPlayer(player);
    }

    public void releasePlayer() {
        try {
            if (player != null) {
                player.x(this);
                player.R(this);
                if(ownsPlayer) {
                    player.stop();
                    player.o();
                }
                else player.a();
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

    public void setVolume(int v) {
        if (player == null) return;
        player.g(v);
    }

    public boolean isPlaying() {
        return player != null && player.W();
    }

    public void seekAndPlay(long position) {
        if (player == null) return;
        if (position >= 0) player.H(position);
        player.M(true);
        e2();
    }

    public void replay(){
        seekAndPlay(-1);
    }

    public void pause() {
        if (player == null) return;
        player.M(false);
        d2();
    }

    public long getCurrentPosition() {
        return player != null ? player.r0() : 0;
    }

    public long getDuration() {
        return player != null ? player.g0() : 0;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setScaleType(VideoScaleType scaleType) {
        if(scaleType != this.scaleType) {
            this.scaleType = scaleType;
            switch (scaleType) {
                case ZOOM:
                    setResizeMode(4);
                    break;
                case FILL:
                case INSIDE:
                    setResizeMode(3);
                    break;
                default:
                    setResizeMode(0);
            }
        }
    }

    @Override
    public void e0(int playbackState) {
        if(listener == null) return;
        // 3: ready, 4: ended
        if(playbackState == 3) {
            if(!readyNotified) {
                readyNotified = true;
                listener.onReady();
            }
        }
        else if(playbackState == 4) {
            listener.onEnded();
        }
    }

    @Override
    public void S(PlaybackException error) {
        error.printStackTrace();
        if(listener == null) return;
        if(error.getCause() instanceof ExoTimeoutException) {
            ExoTimeoutException timeout = (ExoTimeoutException) error.getCause();
            if(timeout.n == 1) return;
        }
        App.getInstance().appDependencies.reportError(error, "Video playback error");
        listener.onError(error);
    }

    @Override
    public void X0(y1.c.a_2 eventTime, X format, A1.j decoderReuseEvaluation) {
        if(format.v != null) {
            App.getInstance().appDependencies.reportFormat(format.v, format.D, format.E, format.F);
        }
    }

    @Override
    public void g0(y1.c.a_2 eventTime, int droppedFrames, long elapsedMs) {
        App.getInstance().appDependencies.reportDroppedFrames(droppedFrames);
    }
}
