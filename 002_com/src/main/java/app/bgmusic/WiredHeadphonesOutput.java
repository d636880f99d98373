/*
 * Wired headphones on the default route; their type constant becomes the id suffix in
 * TypedAudioOutput.
 */
package app.bgmusic;

import android.media.AudioDeviceInfo;

import androidx.mediarouter.media.MediaRouter;

public class WiredHeadphonesOutput extends TypedAudioOutput {

    protected WiredHeadphonesOutput(MediaRouter.RouteInfo routeInfo, String deviceName) {
        super(routeInfo, deviceName);
    }

    @Override
    public int getType() {
        return AudioDeviceInfo.TYPE_WIRED_HEADPHONES;
    }

}
