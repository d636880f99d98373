package app.admin;

import app.cache.PageCache;

import com.melrizo.player.vo.Device;

import java.util.function.Supplier;

/** The BLE admin side of the player: the current device plus the command/status channels of the admin app. */
public class DeviceHelper {

    private final PageCache schedulers;
    private final Supplier<Device> device;
    private final CommandReader commandReader;
    private final StatusReader statusReader;
    private final CommandWriter commandWriter;

    public DeviceHelper(PageCache schedulers, Supplier<Device> device, CommandReader commandReader,
                        StatusReader statusReader, CommandWriter commandWriter) {
        this.schedulers = schedulers;
        this.device = device;
        this.commandReader = commandReader;
        this.statusReader = statusReader;
        this.commandWriter = commandWriter;
    }

    public Device getDevice() {
        return device.get();
    }
}
