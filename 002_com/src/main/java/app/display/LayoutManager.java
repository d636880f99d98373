package app.display;

import androidx.databinding.ObservableFloat;

import com.melrizo.player.util.ExternalPort;
import com.melrizo.player.vo.Device;

/**
 * The device-level display settings outside an operational schedule: volume and mute on the display,
 * the dim overlay from the brightness. PowerScheduler applies its schedule's values after this.
 */
public class LayoutManager {

    private final DisplayController display;
    private final ExternalPort externalPort;
    private final ObservableFloat dim;
    private final boolean enabled;
    private Device device;

    public LayoutManager(DisplayController display, ExternalPort externalPort, ObservableFloat dim, boolean enabled) {
        this.display = display;
        this.externalPort = externalPort;
        this.dim = dim;
        this.enabled = enabled;
    }

    public void update(Device device, boolean networkConnected) {
        this.device = device;
        refresh();
    }

    public void refresh() {
        Device current = device;
        if (!enabled || current == null || current.feature == null) return;
        display.setAudio(current.muted, current.feature.volume);
        dim.set((100 - current.feature.brightness) / 100f);
    }
}
