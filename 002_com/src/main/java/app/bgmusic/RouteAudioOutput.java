/*
 * Output for a non-default router route, with its id and name taken straight from the route.
 * Activating it sets normal mode and turns the speakerphone off before selecting the route.
 */
package app.bgmusic;

import android.media.AudioManager;

import androidx.mediarouter.media.MediaRouter;

/**
 * Class for an output that comes from the media router.
 */
public class RouteAudioOutput extends AudioOutput {

    protected RouteAudioOutput(MediaRouter.RouteInfo routeInfo) {
        super(routeInfo);
    }

    @Override
    public String getId() {
        return audioRoute.getId();
    }

    @Override
    public String getLabel() {
        return audioRoute.getName();
    }

    @Override
    void activate(AudioManager audioManager) {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
        audioRoute.select();
    }
}
