/*
 * Local output on the router's default route, used when no wired or USB device is found. Its id
 * adds "_2" to the route id, and activating it selects the route before setting normal mode with
 * the speakerphone off.
 */
package app.bgmusic;

import android.media.AudioManager;

import androidx.mediarouter.media.MediaRouter;

/**
 * Class for the default audio output.
 */
class DefaultAudioOutput extends AudioOutput {

    protected DefaultAudioOutput(MediaRouter.RouteInfo routeInfo) {
        super(routeInfo);
    }

    @Override
    public String getId() {
        return audioRoute.getId() + "_2";
    }

    @Override
    public String getLabel() {
        return audioRoute.getName();
    }

    @Override
    void activate(AudioManager audioManager) {
        audioRoute.select();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
    }
}
