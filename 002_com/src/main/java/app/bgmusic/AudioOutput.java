package app.bgmusic;

import android.media.AudioManager;

import androidx.mediarouter.media.MediaRouter;

/**
 * This class represent one device that may be connected to the player
 * as audio output.
 */
public abstract class AudioOutput {
    /**
     * Route this output selects when activated; subclasses build their id and label from it.
     */
    protected final MediaRouter.RouteInfo audioRoute;

    // **************************************************************************************
    // These are "abstract" accessors that subclasses must implement.
    public abstract String getId();
    public abstract String getLabel();
    // End of "abstract" accessors
    // **************************************************************************************

    protected AudioOutput(MediaRouter.RouteInfo audioOutput) {
        audioRoute = audioOutput;
    }

    /**
     * Package-private: only the state and outputs in this package switch routes.
     */
    abstract void activate(AudioManager manager);
}
