/*
 * USB headset on the default route; its type constant becomes the id suffix in TypedAudioOutput.
 */
package app.bgmusic;

import android.media.AudioDeviceInfo;

import androidx.mediarouter.media.MediaRouter;

public class UsbAudioOutput extends TypedAudioOutput {

    protected UsbAudioOutput(MediaRouter.RouteInfo routeInfo, String deviceName) {
        super(routeInfo, deviceName);
    }

    @Override
    public int getType() {
        return AudioDeviceInfo.TYPE_USB_HEADSET;
    }

}
