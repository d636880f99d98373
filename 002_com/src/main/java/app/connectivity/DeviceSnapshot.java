/*
 * Plain holder of the device and timing values that populate copies from.
 */
package app.connectivity;

import com.melrizo.player.vo.Device;

public class DeviceSnapshot {
    public Device device;
    public int heartbeatSeconds;
    public int pollingSeconds;
    public long bootTime;
    public Boolean scheduleAssigned;
}
