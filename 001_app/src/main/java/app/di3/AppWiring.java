package app.di3;

import app.binding.WebViewRecovery;
import app.settings.AppSettings;
import app.settings.NetworkClient;
import app.api.NetworkMonitor;
import app.playback2.StorageCache;
import app.socket.DeviceApi;
import app.socket.WsServerProvider;
import app.tracking.Tracker;
import com.melrizo.player.App;
import com.melrizo.player.data.RequestProxy;
import com.melrizo.player.data.remote.RestDataDomain;
import com.melrizo.player.util.PlaybackController;
import com.melrizo.player.util.Preferences;
import com.melrizo.player.util.CallbackRegistry;
import app.cache.PageCache;
import app.session.SessionManager;
import app.clock.Clock2;
import app.repository.BedSink;

public abstract class AppWiring {

    public static void setSessionStore(App app, SessionManager deviceInfo2) {
        app.deviceInfo = deviceInfo2;
    }

    public static void setNetworkMonitor(App app, Preferences preferences) {
        app.preferences = preferences;
    }

    public static void setAnalyticsTracker(App app, AppDependencies appDependencies) {
        app.appDependencies = appDependencies;
    }

    public static void setDeviceInfo(App app, AppStateManager appStateManager) {
        app.appStateManager = appStateManager;
    }

    public static void setScheduleStore(App app, NetworkMonitor networkMonitor) {
        app.networkMonitor = networkMonitor;
    }

    public static void setDownloadManager(App app, CallbackRegistry storage) {
        app.storage = storage;
    }

    public static void setPlaylistStore(App app, BedSink bedSink) {
        app.updateConfig = bedSink;
    }

    public static void setPlayerEngine(App app, StorageCache storageCache) {
        app.mainRepository = storageCache;
    }

    public static void setImageLoader(App app, PlaybackController appInitializer) {
        app.appInitializer = appInitializer;
    }

    public static void setPreferences(App app, AppSettings appPreferences) {
        app.debugConfig = appPreferences;
    }

    public static void setRequestProxy(App app, RequestProxy requestProxy) {
        app.requestProxy = requestProxy;
    }

    public static void setRestDomain(App app, RestDataDomain restDataDomain) {
        app.restDataDomain = restDataDomain;
    }

    public static void setTimerService(App app, PageCache pageCache) {
        app.schedulerProvider = pageCache;
    }

    public static void setEventBus(App app, WsServerProvider wsServerProvider) {
        app.remoteConfig = wsServerProvider;
    }

    public static void setSyncManager(App app, DeviceApi deviceApi) {
        app.localConfig = deviceApi;
    }

    public static void setLogger(App app, Clock2 clock2) {
        app.clock = clock2;
    }

    public static void setUpdater(App app, Tracker tracker) {
        app.tracker = tracker;
    }

    public static void setDisplayHelper(App app, NetworkClient networkClient) {
        app.networkClient = networkClient;
    }

    public static void setCrashReporter(App app, WebViewRecovery deviceManager) {
        app.deviceManager = deviceManager;
    }
}
