/*
 * Shared base for background music players. It holds the context, the analytics listener, the
 * PlaybackGate and an index that starts at -1, and it leaves queueing and transport controls to
 * subclasses. createPlayer builds the ExoPlayer instances they play through.
 */
package app.bgmusic;

import android.content.Context;

import analytics.AnalyticsReporter;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;

/**
 * Base class for background-music playback modes.
 */
public abstract class BedPlayer {
    protected final Context context;
    protected AnalyticsReporter listener;
    protected PlaybackGate gate;
    protected int index = -1;

    public BedPlayer(Context context) {
        this.context = context;
    }

    public static ExoPlayer createPlayer(Context context, Player.Listener listener) {
        AudioAttributes audioAttributes =
                new AudioAttributes.Builder()
                        .setUsage(C.USAGE_MEDIA)
                        .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                        .build();
        ExoPlayer player = new ExoPlayer.Builder(context).build();
        // false tells ExoPlayer not to manage audio focus itself.
        player.setAudioAttributes(audioAttributes, false);
        player.addListener(listener);
        // Repeat is off, so each track ends and reaches the listener, which leaves the choice of
        // the next track to the subclass.
        player.setRepeatMode(Player.REPEAT_MODE_OFF);
        return player;
    }

    /**
     * Subclasses may override this; the base reports 0.
     */
    public int getMode() {
        return 0;
    }

    abstract public void addItem(BackgroundMusicAssetData.AssetItem item);

    public void setListener(AnalyticsReporter listener) {
        this.listener = listener;
    }

    public void setGate(PlaybackGate gate) {
        this.gate = gate;
    }

    public void setIndex(int value) {
        index = value;
    }

    abstract public void pause();

    abstract public void play();

    abstract public void skipNext();

    abstract public void stop();
}
