package heartbeat;

import io.reactivex.Observable;

/**
 * What the heartbeat reports besides "alive": whether the screen (HDMI) is active. Implemented by the display controller.
 */
public interface HeartbeatService {
    /** The HDMI-active state, latest value first. */
    Observable<Boolean> wsHeartbeats();

    /** Called each time a heartbeat is sent. */
    void markHeartbeatCall();
}
