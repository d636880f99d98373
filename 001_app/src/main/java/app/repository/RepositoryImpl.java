package app.repository;

import android.content.Context;
import android.content.SharedPreferences;

import app.cache.PageCache;
import app.logging.Logger;
import app.playback2.StorageCache;
import app.settings.AppSettings;

import com.google.gson.Gson;
import com.melrizo.player.App;
import com.melrizo.player.vo.AutoUpdate;
import com.melrizo.player.vo.BackgroundMusicAsset;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.DeviceConfig;
import com.melrizo.player.vo.DeviceRequest;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;

/**
 * BedSink kept as JSON in the private preferences "repository".
 */
public class RepositoryImpl implements BedSink {

    private static final String KEY_DEVICE = "device";
    private static final String KEY_DEVICE_REQUEST = "device_request";
    private static final String KEY_CONFIG = "device_config";
    private static final String KEY_AUTO_UPDATE = "auto_update";
    private static final String KEY_BGM_ASSET = "bgm_asset";

    private final AppSettings settings;
    private final Logger logger;
    private final PageCache schedulers;
    private final StorageCache fileCache;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private final BehaviorSubject<Device> deviceSubject = BehaviorSubject.create();

    public RepositoryImpl(AppSettings settings, Logger logger, PageCache schedulers, StorageCache fileCache) {
        this.settings = settings;
        this.logger = logger;
        this.schedulers = schedulers;
        this.fileCache = fileCache;
        this.prefs = App.getInstance().getSharedPreferences("repository", Context.MODE_PRIVATE);
        Device device = getDevice();
        if (device != null) {
            deviceSubject.onNext(device);
        }
    }

    private <T> T read(String key, Class<T> type) {
        String json = prefs.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            logger.log("RepositoryImpl::read " + key + " failed: " + e);
            return null;
        }
    }

    private void write(String key, Object value) {
        prefs.edit().putString(key, value == null ? null : gson.toJson(value)).apply();
    }

    @Override
    public Device getDevice() {
        return read(KEY_DEVICE, Device.class);
    }

    @Override
    public Single<Device> saveDevice(Device device) {
        return Single.fromCallable(() -> {
            write(KEY_DEVICE, device);
            fileCache.updateDevice(device);
            deviceSubject.onNext(device);
            return device;
        });
    }

    @Override
    public Observable<Device> observeDevice() {
        return deviceSubject;
    }

    @Override
    public DeviceRequest getDeviceRequest() {
        return read(KEY_DEVICE_REQUEST, DeviceRequest.class);
    }

    @Override
    public void saveDeviceRequest(DeviceRequest request) {
        write(KEY_DEVICE_REQUEST, request);
    }

    @Override
    public DeviceConfig getDeviceConfig() {
        DeviceConfig config = read(KEY_CONFIG, DeviceConfig.class);
        return config != null ? config : new DeviceConfig();
    }

    @Override
    public void saveConfig(DeviceConfig config) {
        write(KEY_CONFIG, config);
    }

    @Override
    public AutoUpdate getAutoUpdate() {
        AutoUpdate autoUpdate = read(KEY_AUTO_UPDATE, AutoUpdate.class);
        return autoUpdate != null ? autoUpdate : AutoUpdate.autoUpdateDefault();
    }

    @Override
    public void setAutoUpdate(AutoUpdate autoUpdate) {
        write(KEY_AUTO_UPDATE, autoUpdate);
    }

    @Override
    public String getOrientation() {
        return settings.getRotation();
    }

    @Override
    public void setOrientation(String orientation) {
        settings.setRotation(orientation);
    }

    @Override
    public BackgroundMusicAsset getCachedAsset() {
        return read(KEY_BGM_ASSET, BackgroundMusicAsset.class);
    }

    @Override
    public void saveAsset(BackgroundMusicAsset asset) {
        write(KEY_BGM_ASSET, asset);
    }

    @Override
    public Completable clearData() {
        return Completable.fromAction(() -> {
            prefs.edit().clear().apply();
            fileCache.clearCache();
        });
    }
}
