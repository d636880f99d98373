package app.playback;

/**
 * Session handed to {@link TriggerController#start(PlaybackSession)} and
 * reported back to the listener with each evaluation result.
 */
public abstract class PlaybackSession {

    /** Reports a sensor event (SensorPort: a fired rule with sendData, or a sent command) to the app log. */
    public static void post(Object event) {
        // Only writes to the app log. The event is rendered with toString(), and null as "null".
        com.melrizo.player.util.AppLog.info("SensorEvent " + event);
    }

}
