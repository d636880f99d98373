/*
 * Provides static setters that assign collaborators into fields of an App instance, one field per
 * method, so wiring code can fill the application object from outside its package. Each method
 * writes its argument straight into the matching field with no null check, so passing null clears
 * that field and a second call replaces the earlier value. The setters touch nineteen distinct
 * fields and read nothing back, so they can be called in any order. App must declare these fields
 * public for code in this package to reach them.
 */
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

    public static void setSessionManager(App app, SessionManager sessionManager) {
        app.sessionManager = sessionManager;
    }

    public static void setPreferences(App app, Preferences preferences) {
        app.preferences = preferences;
    }

    /**
     * AppDependencies and AppStateManager are not imported, so both types live in this same
     * app.di3 package.
     */
    public static void setAppDependencies(App app, AppDependencies appDependencies) {
        app.appDependencies = appDependencies;
    }

    public static void setAppStateManager(App app, AppStateManager appStateManager) {
        app.appStateManager = appStateManager;
    }

    public static void setNetworkMonitor(App app, NetworkMonitor networkMonitor) {
        app.networkMonitor = networkMonitor;
    }

    public static void setCallbackRegistry(App app, CallbackRegistry callbackRegistry) {
        app.callbackRegistry = callbackRegistry;
    }

    /**
     * The field is called deviceRepository but is typed BedSink, so callers must pass a BedSink
     * instance.
     */
    public static void setDeviceRepository(App app, BedSink deviceRepository) {
        app.deviceRepository = deviceRepository;
    }

    public static void setStorageCache(App app, StorageCache storageCache) {
        app.storageCache = storageCache;
    }

    /**
     * esperClient holds a PlaybackController, not a type named after the field.
     */
    public static void setEsperClient(App app, PlaybackController esperClient) {
        app.esperClient = esperClient;
    }

    public static void setSettings(App app, AppSettings settings) {
        app.settings = settings;
    }

    public static void setRequestProxy(App app, RequestProxy requestProxy) {
        app.requestProxy = requestProxy;
    }

    public static void setRestDataDomain(App app, RestDataDomain restDataDomain) {
        app.restDataDomain = restDataDomain;
    }

    /**
     * schedulerProvider is typed PageCache, so only a PageCache can be stored here.
     */
    public static void setSchedulerProvider(App app, PageCache schedulerProvider) {
        app.schedulerProvider = schedulerProvider;
    }

    public static void setWsServerProvider(App app, WsServerProvider wsServerProvider) {
        app.wsServerProvider = wsServerProvider;
    }

    public static void setDeviceSocket(App app, DeviceApi deviceSocket) {
        app.deviceSocket = deviceSocket;
    }

    public static void setClock(App app, Clock2 clock) {
        app.clock = clock;
    }

    public static void setTracker(App app, Tracker tracker) {
        app.tracker = tracker;
    }

    public static void setNetworkClient(App app, NetworkClient networkClient) {
        app.networkClient = networkClient;
    }

    public static void setWebViewRecovery(App app, WebViewRecovery webViewRecovery) {
        app.webViewRecovery = webViewRecovery;
    }
}
