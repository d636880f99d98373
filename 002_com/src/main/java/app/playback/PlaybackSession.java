package app.playback;

/**
 * Session handed to {@link TriggerController#start(PlaybackSession)} and
 * reported back to the listener with each evaluation result.
 */
public abstract class PlaybackSession {

}
