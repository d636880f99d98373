package wizard.model;

import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.NetworkDetail;
import com.melrizo.player.vo.StorageStat;

import java.util.List;

/** Read access to the device state the checks inspect. */
public interface DeviceSnapshot {
    /** True when the device reports overheating. */
    boolean isOverheating();

    /** Hosts that are currently unreachable; null or empty when there are none. */
    List unreachableHosts();

    /** Whether the internet is reachable. */
    boolean hasInternet();

    /**
     * The checks treat a null device as unpaired and as not heavy.
     */
    Device device();

    NetworkDetail networkDetail();

    /** RAM usage. */
    StorageStat ramStat();

    /**
     * The checks treat a null or zero-total stat as not near-full.
     */
    StorageStat storageStat();

    boolean isConnected();

    boolean isLowMemory();
    
    /**
     * A null or empty ID skips the timezone comparison.
     */
    String timeZoneId();
}
