/*
 * Local wired or USB output on the default route. Its id adds "_" and the device type constant to
 * the route id, so the stored selection tells the three kinds apart. Its label is the product name
 * only while connected is set and the name is non-empty; otherwise it is the route name.
 */
package app.bgmusic;

import android.media.AudioManager;
import android.text.TextUtils;

import androidx.mediarouter.media.MediaRouter;

/**
 * Base class for an output backed by a local audio device of a given type.
 */
abstract class TypedAudioOutput extends AudioOutput {
    private final String deviceName;
    
    private boolean connected;

    protected TypedAudioOutput(MediaRouter.RouteInfo audioOutput, String deviceName) {
        super(audioOutput);
        this.deviceName = deviceName;
    }

    abstract public int getType();

    @Override
    public String getId() {
        return audioRoute.getId() + "_" + getType();
    }

    @Override
    public String getLabel() {
        if (connected && !TextUtils.isEmpty(deviceName)) {
            return deviceName;
        }
        return audioRoute.getName();
    }

    @Override
    void activate(AudioManager audioManager) {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
        audioRoute.select();
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
