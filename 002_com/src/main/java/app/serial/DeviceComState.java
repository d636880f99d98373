/*
 * Pairs an asset id with a device's serial configuration so the polling controller can select it.
 */
package app.serial;

import app.playback.AssetSelection;

import com.melrizo.player.vo.ComData;

public class DeviceComState extends AssetSelection {

    public final ComData comData;

    public DeviceComState(String str, ComData comData) {
        super(str);
        this.comData = comData;
    }
}
