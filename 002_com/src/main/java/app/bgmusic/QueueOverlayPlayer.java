package app.bgmusic;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

/**
 * Plays one announcement clip (flash or queue item) over the paused bed, then calls onDone once
 * (at the end of the clip or on a playback error).
 */
public class QueueOverlayPlayer implements Player.Listener {

    private final Context context;
    private final Runnable onDone;
    private ExoPlayer player;
    private boolean done;

    public QueueOverlayPlayer(Context context, Runnable onDone) {
        this.context = context;
        this.onDone = onDone;
    }

    public void play(String url) {
        if (player == null) {
            player = BedPlayer.createPlayer(context, this);
        }
        player.setMediaItem(MediaItem.fromUri(url));
        player.setPlayWhenReady(true);
        player.prepare();
    }

    public void stop() {
        done = true;
        release();
    }

    private void release() {
        if (player != null) {
            player.removeListener(this);
            player.release();
            player = null;
        }
    }

    private void finish() {
        if (done) return;
        done = true;
        release();
        onDone.run();
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_ENDED) finish();
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        finish();
    }
}
