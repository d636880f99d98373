package app.repository;

import com.melrizo.player.vo.AutoUpdate;
import com.melrizo.player.vo.BackgroundMusicAsset;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.DeviceConfig;
import com.melrizo.player.vo.DeviceRequest;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * The device repository: the last device record, its request, the app config, auto-update and orientation.
 */
public interface BedSink {

    Device getDevice();

    Single<Device> saveDevice(Device device);

    Observable<Device> observeDevice();

    DeviceRequest getDeviceRequest();

    void saveDeviceRequest(DeviceRequest request);

    DeviceConfig getDeviceConfig();

    default DeviceConfig getConfig() { return getDeviceConfig(); }

    void saveConfig(DeviceConfig config);

    AutoUpdate getAutoUpdate();

    void setAutoUpdate(AutoUpdate autoUpdate);

    String getOrientation();

    void setOrientation(String orientation);

    BackgroundMusicAsset getCachedAsset();

    void saveAsset(BackgroundMusicAsset asset);

    Completable clearData();
}
