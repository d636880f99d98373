/*
 * Runs the player's main screen: device registration and pairing, config loading, deciding which
 * content the bound view shows, and keeping the device's state in step with the server. start()
 * marks the model as in the foreground, registers the network and power monitors and subscribes to
 * the repository's device stream. checkConnectionState then either shows an offline error or calls
 * startWorking, which loads config and starts polling through AppWorkingController when a
 * registered request exists, and otherwise registers or pairs first. Each device the repository
 * emits goes through applyDevice, which hands it to the helper controllers and then picks the
 * screen through updateUi and applyPlayerState. The shared state is the device, deviceRequest and
 * appConfig fields plus the observable fields the view binds to; many callbacks do nothing while
 * isForeground is false, and stop() tears the foreground setup down again.
 */
package com.melrizo.player.view.main;

import app.api.ScreenshareInfo;
import app.admin.CommandReader;
import app.admin.CommandWriter;
import app.admin.DeviceHelper;
import app.admin.StatusReader;
import app.bgmusic.AudioOutputManager;
import app.bgmusic.BackgroundMusicController;
import app.binding.MainView;
import app.cache.PageCache;
import app.di3.BoolResourceIds;
import app.di3.ErrorConsumer;
import app.di3.ErrorImageIds;
import app.di3.AppDependencies;
import app.di3.StringIds;
import app.connectivity.DeviceSnapshot;
import app.display.DisplayController;
import app.display.LayoutManager;
import app.display.PowerScheduler;
import app.monitor.LifecycleHelper;
import app.monitor.NetworkMonitor;
import app.clock.Clock2;
import app.kiosk.KioskState;
import app.timesync.SyncListener;
import app.playback.AssetPollingController;
import app.playback2.StorageCache;
import app.playback2.PlaylistSyncTask;
import app.serial.SensorPort;
import app.session.SessionManager;
import app.settings.AppSettings;
import app.settings.NetworkClient;
import app.socket.ResultCallback;
import app.socket.DeviceApi;
import app.position.PositionStore;
import app.repository.BedSink;
import app.sync.SyncHelper;
import z5.TelemetryScheduler;
import app.ui.binding.ProgressController;
import app.ui.binding.SnackbarCallback;
import app.tracking.Tracker;

import bluetooth.AdminWatchdog;
import bluetooth.BltScannerService;
import bluetooth.InterrogationService;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melrizo.player.App;
import com.melrizo.player.data.AppWorkingController;
import com.melrizo.player.data.RequestProxy;
import com.melrizo.player.data.UuidCollisionExhaustedException;
import com.melrizo.player.data.remote.RetrofitException;
import com.melrizo.player.data.updater.AppVersionLatestEx;
import com.melrizo.player.data.updater.UpdateAppWorker;
import com.melrizo.player.util.AppLog;
import com.melrizo.player.util.AppUtils;
import com.melrizo.player.util.AutoPairHelper;
import com.melrizo.player.util.CallbackRegistry;
import com.melrizo.player.util.ConfigUtils;
import com.melrizo.player.util.DeviceInfoUtils;
import com.melrizo.player.util.DisplayUtil;
import com.melrizo.player.util.EnvironmentUtils;
import com.melrizo.player.util.ExternalPort;
import com.melrizo.player.util.KeyUtils;
import com.melrizo.player.util.CacheUtils;
import com.melrizo.player.util.PlaybackController;
import com.melrizo.player.util.PlayerEventBus;
import com.melrizo.player.util.ReportUtils;
import com.melrizo.player.util.SignatureUtil;
import com.melrizo.player.util.provisioning.ProvisioningController;
import com.melrizo.player.util.synctime.client.Host;
import com.melrizo.player.view.base.BaseViewModel;
import com.melrizo.player.view.base.ScreenCallbacks;
import com.melrizo.player.vo.AppConfig;
import com.melrizo.player.vo.AutoPairData;
import com.melrizo.player.vo.AutoUpdate;
import com.melrizo.player.vo.ComConnection;
import com.melrizo.player.vo.CommandExecution;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.DeviceConfig;
import com.melrizo.player.vo.DeviceRequest;
import com.melrizo.player.vo.DeviceRest;
import com.melrizo.player.vo.DisplayStandaloneData;
import com.melrizo.player.vo.ErrorObject;
import com.melrizo.player.vo.EsperInfo;
import com.melrizo.player.vo.LaunchReason;
import com.melrizo.player.vo.PlayerData;
import com.melrizo.player.vo.Playlists;
import com.melrizo.player.vo.PowerByMelriZo;
import com.melrizo.player.vo.UpdateDeviceFeature;

import java.security.cert.CertificateNotYetValidException;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Implements the listener interfaces of the monitors and controllers that the constructor builds
 * with this as their callback, so their events arrive as the overridden methods below.
 */
public class MainViewModel
        extends BaseViewModel<MainView>
        implements ProgressController.Listener,
        SnackbarCallback.MessageSource,
        NetworkMonitor.Listener,
        ProvisioningController.ProvisioningListener,
        AssetPollingController.Callback,
        SyncListener,
        StorageCache.StorageListener,
        CallbackRegistry.VisibilityListener,
        PowerScheduler.PowerCallback,
        AppWorkingController.ConnectionListener,
        LifecycleHelper.Listener,
        AudioOutputManager.OutputListener {
    /**
     * A random UUID made once per instance. It keys this model's registration with sessionManager
     * and its clock sync, and it is passed to AppWorkingController.
     */
    public final String sessionId;

    /**
     * Observable fields that the bound view reads. They change only on the thread that calls these
     * methods, which for the Rx paths is the ui scheduler each chain observes on.
     */
    public final ObservableBoolean isPaired = new ObservableBoolean();
    public final ObservableBoolean showError = new ObservableBoolean();
    public final ObservableBoolean showContent = new ObservableBoolean();
    public final ObservableBoolean isOnline;
    /**
     * Set to true only by the one-minute offline timer, and reset to false whenever
     * scheduleOfflineCheck runs without scheduling a timer.
     */
    public final ObservableBoolean showOfflineWarning = new ObservableBoolean(false);
    public final ObservableField pairingCode = new ObservableField();
    public final ObservableField autoPairingUrl = new ObservableField();
    public final ObservableField errorMessage = new ObservableField();
    public final ObservableField errorObject = new ObservableField();
    public final ObservableBoolean showQRFlag = new ObservableBoolean();
    public final ObservableBoolean kioskV2Flag = new ObservableBoolean();
    public final ObservableBoolean isHidden = new ObservableBoolean();
    /**
     * This same ObservableFloat instance is passed to LayoutManager and PowerScheduler, so
     * setVolume is seen by both of them.
     */
    public final ObservableFloat volume = new ObservableFloat(0f);
    public final ObservableField displayState = new ObservableField();
    public final MutableLiveData<Boolean> updateAvailable = new MutableLiveData<>(false);
    public final KioskState kiosk = new KioskState();
    public String detailsTitle;
    public String detailsSource;
    public final PositionStore positionStore = new PositionStore();
    public final ExternalPort externalPort;
    public final SyncHelper syncHelper;
    public final SessionManager sessionManager;
    public final app.api.NetworkMonitor screenshareRepository;
    public final AudioOutputManager audioOutputManager;
    public final SensorPort sensorPort;
    public final BackgroundMusicController backgroundMusicController;

    /**
     * Boolean resources read once in the constructor. Together they gate pairing, device
     * reporting, provisioning and which kind of error screen is shown.
     */
    private final boolean isPairingEnabled;
    private final boolean imageEnabled;
    private final boolean textEnabled;
    private final boolean networkEnabled;

    private final RequestProxy requestProxy;
    private final ProvisioningController provisioning;
    private final LayoutManager layoutManager;
    private final PowerScheduler scheduleManager;

    private final BedSink deviceRepository;
    private final StorageCache storageCache;
    private final NetworkClient uuidProvider;
    private final AppSettings preferences;
    private final AppDependencies analytics;
    private final NetworkMonitor networkMonitor;
    private final LifecycleHelper powerMonitor;
    private final AppWorkingController playbackManager;
    private final Tracker updateChecker;
    private final Clock2 clock;
    private final CallbackRegistry callbackRegistry;
    private final AdminWatchdog adminWatchdog;
    public final DisplayController displayController;
    private final PlaybackController esperClient;
    private final TelemetryScheduler telemetryScheduler;

    /**
     * Kept apart from the general disposables so stopPairing and pairWithCode can cancel a running
     * auto-pair chain without touching any other subscription.
     */
    private Disposable autoPairSubscription;

    /**
     * True between start() and stop(). applyDevice, runAppWorking and most listener callbacks
     * return early while it is false.
     */
    private boolean isForeground;
    private boolean isStandalone;
    /**
     * Cached connectivity. It is read in start() and changed only in onNetworkChanged; every other
     * method trusts this value and does not query the system again.
     */
    private boolean isNetworkConnected;
    /**
     * Loaded from the repository in create(). It is replaced in applyDeviceRest and must hold a
     * UUID before any call that sends deviceRequest.UUID to the server.
     */
    private DeviceRequest deviceRequest;
    /**
     * Replaced by each non-null emission of the repository's device stream while in the
     * foreground. The previous value is kept only long enough for the diffs in applyDevice.
     */
    private Device device;
    private AppConfig appConfig;
    private Disposable deviceSubscription;
    private Disposable preloadSubscription;
    private Disposable offlineTimerSubscription;
    /**
     * Used by retryDeviceRequest. A registration failure is retried up to this many times, and the
     * next failure after that ends the chain.
     */
    private final int retryLimit = 15;
    /**
     * Sent with the app-launch analytics event in reportSessionStart. setLaunchReason replaces it
     * only with a non-null value.
     */
    private String launchReason = LaunchReason.USER_OR_SYSTEM.getValue();

    /**
     * Builds the helpers in dependency order: displayController exists before telemetryScheduler
     * and playbackManager receive it, and volume is already set at declaration before
     * layoutManager and scheduleManager capture it.
     */
    public MainViewModel(Context context,
                         PageCache component,
                         BedSink deviceRepository,
                         NetworkClient uuidProvider,
                         RequestProxy requestProxy,
                         Tracker updateChecker,
                         AppSettings preferences,
                         CallbackRegistry callbackRegistry,
                         PlaybackController esperClient,
                         DeviceApi syncService,
                         app.api.NetworkMonitor screenshareRepository,
                         PlayerEventBus eventBus,
                         AppDependencies analytics) {
        super(context, component);
        sessionId = UUID.randomUUID().toString();
        AppLog.info("MainViewModel::init " + sessionId);

        this.deviceRepository = deviceRepository;
        this.uuidProvider = uuidProvider;
        this.requestProxy = requestProxy;
        this.updateChecker = updateChecker;
        this.preferences = preferences;
        this.callbackRegistry = callbackRegistry;
        this.esperClient = esperClient;
        this.analytics = analytics;
        this.displayController = new DisplayController(context);
        this.telemetryScheduler = new TelemetryScheduler(context, analytics, component, displayController);
        this.networkMonitor = new NetworkMonitor(component, this);
        this.powerMonitor = new LifecycleHelper(component, this);
        this.playbackManager = new AppWorkingController(sessionId, syncService, requestProxy, deviceRepository, component, displayController, screenshareRepository, preferences, this);
        this.screenshareRepository = screenshareRepository;

        provisioning = new ProvisioningController(context, component, preferences, deviceRepository, requestProxy, this);
        sensorPort = new SensorPort(eventBus, this);
        externalPort = new ExternalPort(context);
        syncHelper = new SyncHelper(this);
        clock = App.getInstance().clock;
        audioOutputManager = new AudioOutputManager(context);

        // The lambda makes DeviceHelper read the device field at the moment it needs it. A direct
        // value would be captured here, in the constructor, before any device has been loaded.
        DeviceHelper deviceHelper = new DeviceHelper(
                component,
                () -> currentDevice(),
                new CommandReader(),
                new StatusReader(),
                new CommandWriter());
        adminWatchdog = new AdminWatchdog(
                component,
                new InterrogationService(component),
                deviceHelper,
                new BltScannerService(App.getInstance()),
                audioOutputManager);

        isPairingEnabled = context.getResources().getBoolean(BoolResourceIds.pairing_enabled);
        imageEnabled = context.getResources().getBoolean(BoolResourceIds.image_error_enabled);
        textEnabled = context.getResources().getBoolean(BoolResourceIds.text_error_enabled);
        networkEnabled = context.getResources().getBoolean(BoolResourceIds.network_error_enabled);

        layoutManager = new LayoutManager(displayController, externalPort, volume, isPairingEnabled);
        scheduleManager = new PowerScheduler(component, displayController, externalPort, volume, isPairingEnabled, this);

        storageCache = App.getInstance().storageCache;
        sessionManager = App.getInstance().sessionManager;

        backgroundMusicController = new BackgroundMusicController(context, deviceRepository);
        // Starts from the system's current online state. After that, only setOnline changes it.
        isOnline = new ObservableBoolean(DeviceInfoUtils.isOnline());
    }

    /**
     * Final error handler for the auto-pair chain. Only a not-found error, one that the retry in
     * retryAutoPair does not absorb, falls back to registering the device through fetchDevice.
     */
    private void handleError(Throwable error) {
        clearErrorMessage();
        if (isNotFoundError(error)) {
            fetchDevice();
        }
    }

    /**
     * Packs the current interval settings and the request UUID into PollingData and (re)starts
     * playbackManager. It needs deviceRequest to be non-null, and it does nothing in the
     * background.
     */
    private void runAppWorking() {
        if (!isForeground) return;

        // The local names do not match their getters. Going by the code, the request receives the
        // polling interval, the ensure-polling interval, the ws flag and the heartbeat interval,
        // in the order the PollingData constructor takes them.
        int orientation = getPollingInterval();
        int delayMs = getEnsurePollingInterval();
        boolean landscape = isWsEnabled();
        int layoutCode = getHeartbeatInterval();

        AppLog.info("MainViewModel::runAppWorking " + orientation + ", " + delayMs + ", " + landscape + ", " + layoutCode);

        // The isPaired observable itself is passed, not its current value.
        AppWorkingController.PollingData request = new AppWorkingController.PollingData(
                deviceRequest.UUID,
                landscape,
                orientation,
                delayMs,
                layoutCode,
                isPaired
        );

        playbackManager.run(request);
    }

    private static void ignoreResult(Boolean ignored) {
    }

    /**
     * Needs both a registered request and a loaded device. It sends the config with the report
     * interval from preferences, then the device data and the paired state.
     */
    private void reportDeviceInfo() {
        if (deviceRequest == null || device == null) {
            return;
        }
        int delayMs = preferences.getReportInterval();
        ReportUtils.reportConfig(context, deviceRequest, device, delayMs);
        ReportUtils.reportDevice(context, deviceRequest, device);
        ReportUtils.reportPaired(context, device.isPaired());
    }

    private void showMessage(String text) {
        DisplayUtil.showText(context, text);
    }

    /**
     * With an empty stored pairing code, the device registers itself. A code equal to "111111",
     * compared ignoring case, takes the same register path. Any other code is submitted for
     * auto-pairing.
     */
    private void checkLocalPin() {
        String localPin = AutoPairHelper.getPairingCode();
        if (!TextUtils.isEmpty(localPin)) {
            if (localPin.equalsIgnoreCase("111111")) {
                fetchDevice();
            } else {
                pairWithCode(localPin);
            }
        } else {
            fetchDevice();
        }
    }

    /**
     * Only AppVersionLatestEx produces a message, built from the version it carries. Other
     * failures of the version check leave errorMessage unchanged.
     */
    private void showVersionError(Throwable error) {
        if (error instanceof AppVersionLatestEx) {
            AppVersionLatestEx ex = (AppVersionLatestEx) error;
            errorMessage.set(context.getResources().getString(StringIds.app_version_latest, ex.version));
        }
    }

    private void loadPlayerData(boolean clockReady) {
        applyPlayerState(clockReady, null);
    }

    /**
     * Runs once, when the one-minute offline timer fires. It re-checks the preference and the live
     * connectivity at that moment, so a connection that returns within the minute shows no
     * warning.
     */
    private void onOfflineTick(Long tick) {
        if (!preferences.isOfflineIndicatorEnabled()) {
            return;
        }
        if (!EnvironmentUtils.isNetworkConnected()) {
            showOfflineWarning.set(true);
        }
    }

    /**
     * Picks what to play. An expired account refreshes the playlist. Otherwise the first non-null
     * of the passed data, the sensorPort data and the syncHelper data is played. Only when all
     * three are null does the device's own assignment count, and with no assignment the content is
     * hidden and loading is shown.
     */
    private void applyPlayerState(boolean clockReady, PlayerData data) {
        if (device == null) {
            return;
        }

        MainView view = getOwner();
        if (device.isAccountExpired()) {
            showContent.set(true);
            if (view != null) {
                view.refreshPlaylist();
            }
        } else {
            PlayerData finalData = data;
            if (finalData == null) {
                finalData = sensorPort.getPlayerData();
            }
            if (finalData == null) {
                finalData = syncHelper.getPlayerData();
            }

            if (finalData != null) {
                showContent.set(true);
                if (view != null) {
                    view.onPlayerDataLoaded(clockReady, finalData, getPowerSignsBadge());
                }
            } else if (device.isAssignment()) {
                showContent.set(true);
                PlayerData assignedData = device.getPlayerData();
                if (assignedData != null) {
                    // Mode 0 from scheduleManager plays the assigned data. Any other mode shows
                    // the error dialog instead, whose flag is true only for mode 1 with clockReady
                    // true; for example mode 1 with clockReady false passes false.
                    int mode = scheduleManager.getModeCode();
                    if (mode == 0) {
                        if (view != null) {
                            view.onPlayerDataLoaded(clockReady, assignedData, getPowerSignsBadge());
                        }
                    } else if (view != null) {
                        view.showErrorDialog(
                                device.deviceName,
                                mode == 1 && clockReady,
                                scheduleManager.getPowerMode()
                        );
                    }
                } else if (view != null) {
                    view.showLoading();
                }
            } else {
                showContent.set(false);
                if (view != null) {
                    view.showLoading();
                }
            }
        }
    }

    private void showErrorObject(ErrorObject object) {
        showError.set(true);
        errorObject.set(object);
    }

    private String getHashedKey() {
        return KeyUtils.toDisplayKey(preferences.getKey());
    }

    /**
     * Does nothing while standalone or paired. Otherwise the image error wins only when images are
     * on and text is off, then the network error when that resource is set, and plain text
     * otherwise.
     */
    private void showNoConnectionError() {
        if (!isStandalone && !isDevicePaired()) {
            if (imageEnabled && !textEnabled) {
                showErrorObject(ErrorObject.createImageType(
                        ErrorImageIds.no_connection_image,
                        ErrorImageIds.no_connection_image_text));
            } else if (networkEnabled) {
                showErrorObject(ErrorObject.createNetworkType());
            } else {
                showErrorObject(ErrorObject.createTextType(context.getString(StringIds.no_connection)));
            }
        }
    }

    private void refreshUi() {
        ScreenCallbacks view = getOwner();
        if (view != null) {
            view.onShow();
        }
    }

    /**
     * Standalone takes precedence over paired, and paired over a pending request. With none of the
     * three, the current screen is left as it is.
     */
    private void routeByState() {
        if (isStandalone) {
            showStandalone();
        } else if (isDevicePaired()) {
            showPaired();
            loadPlayerData(false);
            updateScreenshareLink();
        } else if (isDeviceRequested()) {
            showPairingCode();
        }
    }

    private void showStatusText(String value) {
        MainView view = getOwner();
        if (view != null) {
            view.showToast(value);
        }
    }

    /**
     * Clears any error and plays a fresh DisplayStandaloneData with no badge. isPaired still
     * mirrors the real device state.
     */
    private void showStandalone() {
        errorObject.set(null);
        isPaired.set(isDevicePaired());
        showContent.set(true);
        MainView view = getOwner();
        if (view != null) {
            view.onPlayerDataLoaded(false, new DisplayStandaloneData(), null);
        }
    }

    /**
     * Central handler for each device the repository emits. It keeps the previous device for the
     * interval and UI diffs, pushes the new one into every helper, then updates the screen.
     * Emissions in the background and null devices are dropped.
     */
    private void applyDevice(Device next) {
        if (!isForeground || next == null) {
            return;
        }

        Device previous = device;
        device = next;
        storageCache.updateDevice(device);
        telemetryScheduler.setDevice(device);
        // The helpers are updated before the UI so that updateUi and applyPlayerState read the new
        // device state through syncHelper, sensorPort and scheduleManager.
        updateSyncPlay();
        applyOrientation();
        checkIntervalChange(previous);
        applyOfflineIndicator();
        applyDownloadingStatus();
        loadPreloadPlaylist();
        sessionManager.register(sessionId, device);
        syncHelper.setDevice(device);
        externalPort.configure(device.externalComData);
        sensorPort.onDeviceChanged(device);
        layoutManager.update(device, isNetworkConnected);
        scheduleManager.update(device, appConfig, isNetworkConnected);
        backgroundMusicController.update(device, scheduleManager.getSchedule());

        // Reporting, provisioning and the admin watchdog run only when both the pairing and
        // network resources are on. The watchdog also needs API level 26 or higher.
        if (isPairingEnabled && networkEnabled) {
            reportDeviceInfo();
            // A request without a UUID falls back to resolveUuid, which also stores the value when
            // persistence is enabled.
            String uuidValue = deviceRequest.UUID;
            if (TextUtils.isEmpty(uuidValue)) {
                uuidValue = resolveUuid();
            }
            provisioning.startProvisioning(uuidValue, isDevicePaired());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                adminWatchdog.setDevice(device);
            }
        }

        // Recorded before the UI step, so the flag is already set while the screen is chosen.
        preferences.setDeviceLoaded(true);
        applyAutoUpdate();
        notifyDeviceChanged();
        if (isStandalone) {
            showStandalone();
        } else {
            updateUi(previous);
        }
    }

    /**
     * Cancels any earlier preload before starting one for the current device, so at most one
     * preload runs. Its Boolean result is discarded and its errors go to ErrorConsumer.
     */
    private void loadPreloadPlaylist() {
        clearPreload();
        Device current = device;
        if (current == null) {
            return;
        }

        Playlists playlists = current.preloadPlaylist;
        if (playlists == null) {
            return;
        }

        preloadSubscription = new PlaylistSyncTask(playlists).load()
                .subscribeOn(SessionManager.backgroundScheduler())
                .observeOn(SessionManager.uiScheduler())
                .subscribe(
                        result -> ignoreResult((Boolean) result),
                        new ErrorConsumer());
    }

    /**
     * Used after local data is cleared for a server switch. It restarts the process with
     * SERVER_CHANGE as the launch reason where restart is supported, and otherwise rebuilds the
     * session in place.
     */
    private void onServerChanged() {
        if (AppUtils.isRestartSupported(context)) {
            DeviceInfoUtils.restartApp(context, LaunchReason.SERVER_CHANGE.getValue());
        } else {
            resetSession();
        }
    }

    private void reportSessionStart() {
        analytics.setDeviceId(getDeviceId());
        analytics.logAppLaunch(launchReason);
        telemetryScheduler.start();
    }

    /**
     * Runs on the background scheduler from saveKey. The key is converted by KeyUtils before it is
     * persisted, and the method always returns TRUE so the chain has a value to deliver.
     */
    private Boolean storeKey(String key) {
        String storedKey = KeyUtils.toStoredKey(key);
        preferences.setKey(storedKey);
        return Boolean.TRUE;
    }

    /**
     * Cancels a pending auto-pair and stops the polling in playbackManager. Both are started again
     * through checkConnectionState or applyDeviceRest.
     */
    private void stopPairing() {
        disposeIfActive(autoPairSubscription);
        playbackManager.stop();
    }

    /**
     * With content showing, the view gets the splash. Otherwise it gets a screenshare link: the
     * repository URL or a fixed base, with the request UUID appended, then signed. If signing
     * returns an empty string, the unsigned URL is shown.
     */
    private void updateScreenshareLink() {
        if (networkEnabled) {
            MainView view = getOwner();
            if (view != null) {
                if (showContent.get()) {
                    view.showSplash();
                } else {
                    ScreenshareInfo info = screenshareRepository.getScreenshareInfo();
                    String url = new StringBuilder()
                            .append(info != null ? info.url : "https://screenshare.example/?room_id=")
                            .append(deviceRequest.UUID)
                            .toString();
                    String signedUrl = SignatureUtil.signUrl(url, deviceRequest.UUID);
                    view.showUrl(!TextUtils.isEmpty(signedUrl) ? signedUrl : url);
                }
            }
        }
    }

    private void clearPreload() {
        if (preloadSubscription != null) {
            preloadSubscription.dispose();
            preloadSubscription = null;
        }
    }

    /**
     * Runs on every device change. It starts clock sync for this session with the saved sync group
     * only when the device has syncPlay set, and stops this session's sync otherwise.
     */
    private void updateSyncPlay() {
        clock.addListener(this);
        Device current = device;
        if (current != null && current.syncPlay) {
            clock.startSync(sessionId, preferences.getSyncGroup());
        } else {
            clock.stopSync(sessionId);
        }
    }

    private void onKeyStored(Boolean stored) {
        MainView view = getOwner();
        if (view != null) {
            view.onKeySaved();
        }
    }

    private void stopSyncPlay() {
        clock.removeListener(this);
        clock.stopSync(sessionId);
    }

    /**
     * Not found here means a RetrofitException whose direct cause is a NoSuchElementException;
     * causes further down the chain are not checked.
     */
    private boolean isNotFoundError(Throwable error) {
        return error instanceof RetrofitException && error.getCause() != null
                && error.getCause() instanceof NoSuchElementException;
    }

    /**
     * An empty list or a null first entry throws, so loadDeviceConfig's onErrorReturn switches to
     * the fallback config. A valid first config is saved before it is returned.
     */
    private DeviceConfig takeFirstConfig(List list) {
        if (list.isEmpty() || list.get(0) == null) {
            throw new NullPointerException("device config is null");
        }
        DeviceConfig config = (DeviceConfig) list.get(0);
        deviceRepository.saveConfig(config);
        return config;
    }

    private void reportBackground() {
        String state = androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().getCurrentState().name().toLowerCase();
        analytics.setAppState(state);
        telemetryScheduler.stop();
    }

    /**
     * The error is ignored. The saved config is used if its id is non-empty, otherwise the bundled
     * conf.json asset is loaded.
     */
    private DeviceConfig loadFallbackConfig(Throwable error) {
        DeviceConfig config = deviceRepository.getConfig();
        if (!TextUtils.isEmpty(config.getId())) {
            return config;
        }
        return ConfigUtils.loadFromAssets(context, "conf.json");
    }

    /**
     * Entry point after start, network return and session reset. Offline shows the error screen;
     * online starts registration or polling.
     */
    private void checkConnectionState() {
        if (!isNetworkConnected) {
            showNoConnectionError();
        } else {
            startWorking();
        }
    }

    private Device currentDevice() {
        return device;
    }

    /**
     * Polling may start when pairing is disabled or when either the request or the device reports
     * paired.
     */
    private boolean canStartWorking() {
        return !isPairingEnabled || deviceRequest.isPaired() || isDevicePaired();
    }

    /**
     * Always cancels the previous timer first. A new one-shot one-minute timer is scheduled only
     * when enabled and offline; for example, enabled but online hides the warning at once.
     */
    private void scheduleOfflineCheck(boolean enabled) {
        boolean schedule = enabled && !isNetworkConnected;
        Disposable timer = offlineTimerSubscription;
        if (timer != null) {
            timer.dispose();
        }
        if (schedule) {
            offlineTimerSubscription = Single.timer(1L, TimeUnit.MINUTES).observeOn(SessionManager.uiScheduler())
                    .subscribe(tick -> onOfflineTick((Long) tick));
        } else {
            showOfflineWarning.set(false);
        }
    }

    /**
     * Fire-and-forget: the display info goes to the server with empty success and error handlers.
     * Esper info is also sent when that resource is enabled.
     */
    private void reportDisplayInfo() {
        addDisposable(requestProxy.updateDisplayInfo(deviceRequest.UUID, displayController.getDisplayInfo())
                .subscribeOn(SessionManager.backgroundScheduler())
                .subscribe(rest -> { }, error -> { }));
        if (context.getResources().getBoolean(BoolResourceIds.esper_enabled)) {
            reportEsperInfo();
        }
    }

    /**
     * Restarts polling when the server changed the device's intervals, but only if there was a
     * previous device and a complete request exists.
     */
    private void checkIntervalChange(Device previous) {
        if (previous != null && previous.isIntervalChange(device) && isDeviceRequested()) {
            runAppWorking();
        }
    }

    private void onAppRefreshed() {
        if (AppUtils.isRestartSupported(context)) {
            DeviceInfoUtils.restartApp(context, LaunchReason.REFRESH_APP.getValue());
        } else {
            resetSession();
        }
    }

    /**
     * Refreshes the details text from the current device, for example "UUID: <id>\nID: <_id>",
     * then tells the view. With no device, both steps are skipped.
     */
    private void notifyDeviceChanged() {
        MainView view = getOwner();
        Device current = device;
        if (current != null) {
            detailsTitle = current.deviceName;
            detailsSource = "UUID: " + getDeviceId() + "\nID: " + current._id;
        }
        if (current != null && view != null) {
            view.onDeviceUpdated(current);
        }
    }

    /**
     * Acts only when the device's flag disagrees with the stored setting. For example, stored on
     * with the device disabling it stores autoUpdateOff and reschedules the update worker; when
     * they agree, nothing is rescheduled.
     */
    private void applyAutoUpdate() {
        boolean disableAutoUpdate = device.isDisableAutoUpdate();
        if (deviceRepository.getAutoUpdate().isOff() != disableAutoUpdate) {
            AutoUpdate update;
            if (disableAutoUpdate) {
                update = AutoUpdate.autoUpdateOff();
            } else {
                update = AutoUpdate.autoUpdateDefault();
            }
            deviceRepository.setAutoUpdate(update);
            UpdateAppWorker.schedule(context, update);
        }
    }

    /**
     * The device carries a disabled flag and the preference an enabled flag, so equal values mean
     * they disagree. For example, disabled true with the local setting on turns the local setting
     * off and hides the status. A null flag leaves the local setting unchanged.
     */
    private void applyDownloadingStatus() {
        Boolean disabled = device.downloadingStatusDisabled();
        if (disabled != null && disabled.booleanValue() == preferences.isDownloadingStatusEnabled()) {
            preferences.setDownloadingStatusEnabled(!disabled);
            MainView view = getOwner();
            if (view != null) {
                view.setDownloadingStatusVisible(!disabled);
            }
        }
    }

    /**
     * Registers the device under the resolved UUID. It is wrapped in Single.defer in fetchDevice,
     * so every retry calls this again.
     */
    private SingleSource requestDevice() {
        return requestProxy.registerDevice(resolveUuid(), isPairingEnabled);
    }

    /**
     * Each value from the esper scheduler triggers one registration call. Results and errors are
     * both discarded.
     */
    private void reportEsperInfo() {
        addDisposable(esperClient.getScheduler().flatMapSingle(info -> sendEsperInfo((EsperInfo) info))
                .subscribeOn(SessionManager.backgroundScheduler())
                .subscribe(res -> { }, error -> { }));
    }

    /**
     * A null flag from the device keeps the local setting. A change is persisted, then the offline
     * timer is rescheduled and the view is updated.
     */
    private void applyOfflineIndicator() {
        Boolean enabled = device.offlineIndicator();
        if (enabled != null && enabled.booleanValue() != preferences.isOfflineIndicatorEnabled()) {
            preferences.setOfflineIndicatorEnabled(enabled);
            scheduleOfflineCheck(enabled);
            MainView view = getOwner();
            if (view != null) {
                view.setOfflineIndicatorEnabled(enabled);
            }
        }
    }

    /**
     * An empty orientation from the device keeps the stored one. The comparison ignores case, so
     * "Landscape" and "landscape" cause no change.
     */
    private void applyOrientation() {
        if (!TextUtils.isEmpty(device.orientation) && !deviceRepository.getOrientation().equalsIgnoreCase(device.orientation)) {
            deviceRepository.setOrientation(device.orientation);
            MainView view = getOwner();
            if (view != null) {
                view.showError(device.orientation);
            }
        }
    }

    // Retries up to retryLimit times, four seconds apart; a UUID collision ends the retries at once.
    private Publisher handleDeviceRequestError(Throwable error) {
        // A collision is returned as an error, so retryWhen ends at once and onDeviceRequestError
        // shows the collision message.
        if (error instanceof UuidCollisionExhaustedException) {
            return Flowable.error(error);
        }
        // A forbidden error shows the rejection text but is still retried.
        if (isForbiddenError(error)) {
            showErrorObject(ErrorObject.createTextType(context.getString(StringIds.device_request_rejected)));
        }
        // Flowable.just holds one item, so the zip yields exactly one value and each failure
        // produces a single four-second timer. The timer's emission is what tells retryWhen to
        // subscribe again.
        return Flowable.just(error).zipWith(Flowable.range(1, retryLimit), (failure, attempt) -> failure)
                .flatMap(failure -> Flowable.timer(4L, TimeUnit.SECONDS));
    }

    /**
     * Compares the built-in version string with the config. The min-version message takes
     * precedence; the recommended message applies only when it is non-empty and the same
     * comparison returns -1 for the recommended version.
     */
    private void checkMinVersion() {
        String minVersionMsg;
        if (DeviceInfoUtils.compareVersions("5.19.40", appConfig.minVersion) == -1) {
            minVersionMsg = appConfig.minVersionMsg;
        } else if (!appConfig.recommendedVersionMsg.isEmpty()
                && DeviceInfoUtils.compareVersions("5.19.40", appConfig.recommendedVersion) == -1) {
            minVersionMsg = appConfig.recommendedVersionMsg;
        } else {
            minVersionMsg = null;
        }
        MainView view = getOwner();
        if (minVersionMsg != null && view != null) {
            view.showMessage(minVersionMsg);
        }
    }

    /**
     * Numbers each failure from 1 to retryLimit + 1. Failures 1 to 15 go through
     * handleDeviceRequestError, while failure 16 becomes Flowable.error, so the chain fails with
     * it after 15 retries.
     */
    private Publisher retryDeviceRequest(Flowable errors) {
        return errors.zipWith(Flowable.range(1, retryLimit + 1), (error, attempt) -> (Integer) attempt > retryLimit
                        ? Flowable.error((Throwable) error) : handleDeviceRequestError((Throwable) error))
                .flatMap(retry -> (Publisher) retry);
    }

    private void onDeviceRequested(DeviceRest rest) {
        clearErrorMessage();
        applyDeviceRest(rest);
    }

    /**
     * The outer test reads as (previous paired) or (new device not paired). Its else branch is the
     * newly paired case: no previous device, or a previous unpaired one, followed by a paired
     * device.
     */
    private void updateUi(Device previous) {
        if (previous != null && previous.isPaired() || !device.isPaired()) {
            // An unpaired device only resets the screen if the UI still shows it as paired;
            // otherwise nothing happens.
            if (!device.isPaired() && isPaired.get()) {
                showUnpaired();
            } else if (previous != null && device.isPaired()) {
                boolean onlyBackgroundMusicMirrorChange = previous.isOnlyBackgroundMusicMirrorChange(device);
                Log.i("BGMusicPrio",
                        "updateUi diffs: playerChange=" + previous.isPlayerChange(device) + " assignChange="
                        + previous.isAssignmentChange(device) + " diffAssign=" + previous.isDiffAssignment(device)
                        + " diffLastUpd=" + previous.isDiffLastUpdateDate(device) + " diffBg="
                        + previous.isDiffBackground(device) + " tagChange=" + previous.isContentTagChange(device)
                        + " onlyMirror=" + onlyBackgroundMusicMirrorChange);
                // A player or assignment change reloads with clockReady false. Smaller diffs
                // reload with clockReady true unless the only change is the background-music
                // mirror; for example, a paired device whose lastUpdateDate alone changed reloads
                // with true.
                if (!previous.isPlayerChange(device) && !previous.isAssignmentChange(device)) {
                    if ((previous.isDiffAssignment(device) || previous.isDiffLastUpdateDate(device)
                            || previous.isDiffBackground(device) || previous.isContentTagChange(device))
                            && !onlyBackgroundMusicMirrorChange) {
                        loadPlayerData(true);
                    }
                } else {
                    loadPlayerData(false);
                }
            }
        } else {
            showPaired();
            loadPlayerData(false);
        }
    }

    /**
     * Terminal handler after the retries. Collision and forbidden errors become on-screen text;
     * any other error is only recorded in Crashlytics.
     */
    private void onDeviceRequestError(Throwable error) {
        if (error instanceof UuidCollisionExhaustedException) {
            showErrorObject(ErrorObject.createTextType(context.getString(StringIds.uuid_collision_exhausted)));
        } else if (isForbiddenError(error)) {
            showErrorObject(ErrorObject.createTextType(context.getString(StringIds.device_request_failed)));
        } else {
            FirebaseCrashlytics.getInstance().recordException(error);
        }
    }

    private void disposeIfActive(Disposable subscription) {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    private SingleSource saveDeviceRest(DeviceRest rest) {
        return deviceRepository.saveDevice(rest.convertToDevice());
    }

    private SingleSource sendEsperInfo(EsperInfo info) {
        return requestProxy.registerEsperDevice(deviceRequest.UUID, info);
    }

    /**
     * Returns null when there is no device or the device does not ask for the badge. Otherwise it
     * returns the config's badge, or a default instance when the config has none.
     */
    private PowerByMelriZo getPowerSignsBadge() {
        Device current = device;
        PowerByMelriZo signs = null;
        if (current != null && current.isShowMelrizo()) {
            AppConfig config = appConfig;
            if (config != null) {
                signs = config.powerbyMelriZo;
            }
            if (signs == null) {
                signs = new PowerByMelriZo();
            }
        }
        return signs;
    }

    /**
     * Fetches the default configs off the main thread, takes the first, falls back on error and
     * applies the result on the ui scheduler.
     */
    private void loadDeviceConfig() {
        addDisposable(requestProxy.fetchDefault().map(list -> takeFirstConfig((List) list))
                .onErrorReturn(error -> loadFallbackConfig((Throwable) error))
                .subscribeOn(SessionManager.backgroundScheduler()).observeOn(SessionManager.uiScheduler())
                .subscribe(config -> applyDeviceConfig((DeviceConfig) config)));
    }

    /**
     * With persistence on, a stored UUID is reused and written back. When none is stored, or
     * persistence is off, the value comes from uuidProvider on each call.
     */
    private String resolveUuid() {
        boolean persistUuid = context.getResources().getBoolean(BoolResourceIds.persist_uuid);
        String uuid;
        if (persistUuid) {
            uuid = AutoPairHelper.getStoredUuid(context);
        } else {
            uuid = null;
        }
        if (TextUtils.isEmpty(uuid)) {
            uuid = uuidProvider.getUuid().toString();
        }
        if (persistUuid) {
            AutoPairHelper.saveUuid(context, uuid);
        }
        return uuid;
    }

    /**
     * With a complete request that may work, it reports the display, loads config and starts
     * polling. Otherwise it goes through checkLocalPin to register or pair.
     */
    private void startWorking() {
        if (isDeviceRequested() && canStartWorking()) {
            reportDisplayInfo();
            loadDeviceConfig();
            runAppWorking();
        } else {
            checkLocalPin();
        }
    }

    private void clearErrorMessage() {
        errorObject.set(null);
    }

    /**
     * Disposes any earlier subscription so only one stream feeds applyDevice. Emissions are
     * delivered on the ui scheduler.
     */
    private void observeDevice() {
        Disposable subscription = deviceSubscription;
        if (subscription != null) {
            subscription.dispose();
        }
        deviceSubscription = deviceRepository.observeDevice().observeOn(SessionManager.uiScheduler())
                .subscribe(next -> applyDevice((Device) next));
    }

    private void hideProgress() {
        ScreenCallbacks view = getOwner();
        if (view != null) {
            view.onHide();
        }
    }

    /**
     * Stops pairing and polling, then re-runs the connection check and redraws content, and
     * finally clears the saved positions and restarts background music.
     */
    private void resetSession() {
        stopPairing();
        checkConnectionState();
        refreshContent();
        positionStore.clear();
        backgroundMusicController.restart();
    }

    /**
     * True only when in the foreground, not standalone, offline and not paired. onShow and onHide
     * act only in this state.
     */
    private boolean isOfflineUnpaired() {
        return isForeground && !isStandalone && !isNetworkConnected && !isDevicePaired();
    }

    /**
     * The request is assigned to the field and saved first, because reportDisplayInfo and
     * runAppWorking read deviceRequest.UUID. The screen is chosen from the response's paired and
     * assigned flags, not from the device field.
     */
    private void applyDeviceRest(DeviceRest rest) {
        DeviceRequest request = deviceRequest = rest.convertToDeviceRequest();
        deviceRepository.saveDeviceRequest(request);
        reportDisplayInfo();
        loadDeviceConfig();
        runAppWorking();
        if (rest.isPaired()) {
            showPaired();
            if (rest.isAssigned()) {
                showContent.set(true);
            }
        } else {
            showPairingCode();
        }
    }

    private boolean isDevicePaired() {
        Device current = device;
        return current != null && current.isPaired();
    }

    /**
     * All three of id, pairing code and auto-pairing URL must be non-empty. A request missing any
     * one is treated as unregistered.
     */
    private boolean isDeviceRequested() {
        DeviceRequest request = deviceRequest;
        return request != null && !TextUtils.isEmpty(request._id) && !TextUtils.isEmpty(deviceRequest.pairingCode)
                && !TextUtils.isEmpty(deviceRequest.autoPairingUrl);
    }

    /**
     * Hides content and either shows the existing pairing code or starts registration again, then
     * shows the loading view.
     */
    private void showUnpaired() {
        isPaired.set(false);
        showContent.set(false);
        if (isDeviceRequested()) {
            showPairingCode();
        } else {
            startWorking();
        }
        MainView view = getOwner();
        if (view != null) {
            view.showLoading();
        }
    }

    // True for an HTTP 403 or a certificate that is not yet valid (usually a wrong device clock).
    private boolean isForbiddenError(Throwable error) {
        if (error instanceof RetrofitException) {
            RetrofitException retrofitError = (RetrofitException) error;
            if (retrofitError.getKind() == RetrofitException.Kind.HTTP && retrofitError.getErrorResponse() != null
                    && retrofitError.getErrorResponse().error == 403) {
                return true;
            }
        }
        // The walk starts with the error itself, so a CertificateNotYetValidException at any depth
        // of the cause chain matches.
        do {
            if (error instanceof CertificateNotYetValidException) {
                return true;
            }
            error = error.getCause();
        } while (error != null);
        return false;
    }

    private void showPaired() {
        showQRFlag.set(false);
        isPaired.set(true);
        showContent.set(false);
    }

    private void onAutoPairError(Throwable error) {
        if (!isNotFoundError(error)) {
            showErrorObject(ErrorObject.createTextType(context.getString(StringIds.auto_pair_failed)));
        }
    }

    /**
     * The auto-pairing URL is copied only when its resource flag is set. Either way, the
     * screenshare link is refreshed for the pairing screen.
     */
    private void showPairingCode() {
        showError.set(true);
        showQRFlag.set(true);
        pairingCode.set(deviceRequest.pairingCode);
        if (context.getResources().getBoolean(BoolResourceIds.show_auto_pairing_url)) {
            autoPairingUrl.set(deviceRequest.autoPairingUrl);
        }
        showContent.set(false);
        isPaired.set(false);
        updateScreenshareLink();
    }

    /**
     * A not-found error ends the retries and reaches handleError. Every other error retries after
     * four seconds, with no attempt count.
     */
    private Publisher handleAutoPairError(Throwable error) {
        if (isNotFoundError(error)) {
            return Flowable.error(error);
        }
        return Flowable.timer(4L, TimeUnit.SECONDS);
    }

    /**
     * A null config is ignored. The interval summary is captured before appConfig is replaced so
     * the change can be detected afterwards.
     */
    private void applyDeviceConfig(DeviceConfig config) {
        if (config == null) {
            return;
        }
        String intervals = pollingIntervals();
        appConfig = config.convertToAppConfig();
        // Zero or negative durations and timeouts are not stored, so the earlier preferences stay
        // in effect.
        if (config.getSlideDuration() > 0) {
            preferences.setSlideDuration(config.getSlideDuration());
        }
        if (config.getApiTimeout() > 0) {
            preferences.setApiTimeout(config.getApiTimeout());
        }
        playbackManager.applyDeviceConfig(config);
        if (isDeviceRequested() && !intervals.equals(pollingIntervals())) {
            runAppWorking();   // the config's polling/heartbeat intervals take effect now, not at the next start
        }
        checkMinVersion();
        MainView view = getOwner();
        if (view != null) {
            view.onConfigLoaded(appConfig);
        }
    }

    /**
     * Joins the four values runAppWorking uses. For example "30/60/10/true" against
     * "30/60/20/true" differs only in the heartbeat field, yet still restarts polling.
     */
    private String pollingIntervals() {
        return getPollingInterval() + "/" + getEnsurePollingInterval() + "/" + getHeartbeatInterval() + "/" + isWsEnabled();
    }

    /**
     * Every error is mapped through handleAutoPairError. retryWhen subscribes again on each timer
     * emission and ends on the not-found error.
     */
    private Publisher retryAutoPair(Flowable errors) {
        return errors.flatMap(error -> handleAutoPairError((Throwable) error));
    }

    /**
     * Runs registration on the background scheduler with retries. The response goes to
     * applyDeviceRest, and the final failure goes to onDeviceRequestError.
     */
    private void fetchDevice() {
        addDisposable(Single.defer(() -> requestDevice()).retryWhen(errors -> retryDeviceRequest((Flowable) errors))
                .subscribeOn(SessionManager.backgroundScheduler()).observeOn(SessionManager.uiScheduler())
                .subscribe(rest -> onDeviceRequested((DeviceRest) rest),
                        error -> onDeviceRequestError((Throwable) error)));
    }

    /**
     * A response with an id whose cpuid matches the UUID that was sent, ignoring case, is taken as
     * this device's registration. An empty or mismatched response falls back to fetchDevice.
     */
    private void onAutoPaired(String uuid, DeviceRest rest) {
        clearErrorMessage();
        if (rest != null && !TextUtils.isEmpty(rest._id)) {
            if (uuid.equalsIgnoreCase(rest.cpuid)) {
                applyDeviceRest(rest);
            } else {
                fetchDevice();
            }
        } else {
            fetchDevice();
        }
    }

    public void setLaunchReason(String reason) {
        if (reason != null) {
            this.launchReason = reason;
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        AppLog.info("MainViewModel::onCleared " + sessionId);
        positionStore.clear();
    }

    /**
     * The UUID is resolved once and captured, so onAutoPaired compares against the same value that
     * was submitted. An earlier auto-pair chain is cancelled first.
     */
    public void pairWithCode(String code) {
        String uuid = resolveUuid();
        AutoPairData data = AutoPairData.generate(uuid, code);
        disposeIfActive(autoPairSubscription);
        // doOnError sits before retryWhen, so each failure that is not a not-found error shows the
        // auto-pair error, including failures that are then retried.
        addDisposable(autoPairSubscription = requestProxy.submitAutoPair(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnError(error -> onAutoPairError((Throwable) error))
                .retryWhen(errors -> retryAutoPair((Flowable) errors))
                .subscribe(rest -> onAutoPaired(uuid, (DeviceRest) rest),
                        error -> handleError((Throwable) error)));
    }

    /**
     * Routes by the new mode first. Leaving standalone also stops pairing and re-runs the
     * connection check.
     */
    public void setStandalone(boolean standalone) {
        this.isStandalone = standalone;
        routeByState();
        if (!standalone) {
            stopPairing();
            checkConnectionState();
        }
    }

    /**
     * In the foreground, it asks playbackManager to restart only if the polling settings differ,
     * and redraws content when no fragment is shown in standalone or paired mode.
     */
    public void checkAndRecoverAppWorking(boolean noFragment) {
        AppLog.debug("MainViewModel::checkAndRecoverAppWorking " + sessionId + ", mIsForeground: " + isForeground
                + ", isNetworkConnected: " + isNetworkConnected + ", isDeviceRequested: " + isDeviceRequested()
                + ", isDevicePaired: " + isDevicePaired() + ", isNoFragment: " + noFragment);
        if (isForeground) {
            if (isNetworkConnected && isDeviceRequested()) {
                int orientation = getPollingInterval();
                int delayMs = getEnsurePollingInterval();
                boolean landscape = isWsEnabled();
                int layoutCode = getHeartbeatInterval();
                playbackManager.restartIfChanged(new AppWorkingController.PollingData(deviceRequest.UUID, landscape,
                        orientation, delayMs, layoutCode, isPaired));
            }
            if (noFragment && (isStandalone || isDevicePaired())) {
                refreshContent();
            }
        }
    }

    /**
     * Shows progress while checking. A newer version sets updateAvailable and shows the returned
     * text; an AppVersionLatestEx shows the latest-version message instead.
     */
    public void checkAppVersion() {
        addDisposable(updateChecker.checkLatestVersion(context, "5.19.40").subscribeOn(SessionManager.backgroundScheduler())
                .observeOn(SessionManager.uiScheduler()).doOnSubscribe(disposable -> refreshUi()).doFinally(this::hideProgress)
                .subscribe(message -> onNewVersion((String) message), error -> showVersionError((Throwable) error)));
    }

    /**
     * Data pushed while the device is unpaired is dropped.
     */
    public void updatePlayerData(PlayerData data) {
        if (isDevicePaired()) {
            applyPlayerState(false, data);
        }
    }

    /**
     * Fetches the device by request UUID and saves it in the repository with progress shown. The
     * saved value is not used further here.
     */
    public void refreshDevice() {
        addDisposable(requestProxy.getDevice(deviceRequest.UUID).flatMap(rest -> saveDeviceRest((DeviceRest) rest))
                .subscribeOn(SessionManager.backgroundScheduler()).observeOn(SessionManager.uiScheduler())
                .doOnSubscribe(disposable -> refreshUi()).doFinally(this::hideProgress)
                .subscribe(saved -> { }));
    }

    /**
     * The server is updated only when a device is known and its flag differs. The update worker is
     * then scheduled after the server call succeeds; otherwise it is scheduled at once.
     */
    public void updateAutoUpdate(AutoUpdate update) {
        boolean off = update.isOff();
        Device current = device;
        if (current != null && off != current.isDisableAutoUpdate()) {
            UpdateDeviceFeature feature = new UpdateDeviceFeature();
            feature.isDisableAutoUpdate = off;
            addDisposable(requestProxy.updateDeviceFeature(deviceRequest.UUID, feature).subscribeOn(SessionManager.backgroundScheduler())
                    .observeOn(SessionManager.uiScheduler()).doOnSubscribe(disposable -> refreshUi()).doFinally(this::hideProgress)
                    .subscribe(rest -> UpdateAppWorker.schedule(context, update)));
        } else {
            UpdateAppWorker.schedule(context, update);
        }
    }

    /**
     * The local setting is stored immediately, and the server field takes the inverse, because it
     * expresses disabled rather than enabled.
     */
    public void setDownloadingStatusEnabled(boolean enabled) {
        preferences.setDownloadingStatusEnabled(enabled);
        UpdateDeviceFeature feature = new UpdateDeviceFeature();
        feature.isDownloadingStatusDisabled = !enabled;
        addDisposable(requestProxy.updateDeviceFeature(deviceRequest.UUID, feature).subscribeOn(SessionManager.backgroundScheduler()).subscribe());
    }

    public void setSyncHost(Host host) {
        Device current = device;
        if (current != null && current.syncPlay) {
            clock.setHost(host);
        }
    }

    public void updateScreenSize(int width, int height) {
        addDisposable(requestProxy.updateScreenSize(deviceRequest.UUID, width, height)
                .subscribeOn(SessionManager.backgroundScheduler())
                .subscribe(rest -> { }, error -> { }));
    }

    public void setOrientation(String orientation) {
        deviceRepository.setOrientation(orientation);
        addDisposable(requestProxy.updateOrientation(deviceRequest.UUID, orientation)
                .subscribeOn(SessionManager.backgroundScheduler()).subscribe());
    }

    /**
     * Stores the setting, reschedules the offline timer, then sends the flag to the server without
     * handling the result.
     */
    public void setOfflineIndicator(boolean enabled) {
        preferences.setOfflineIndicatorEnabled(enabled);
        scheduleOfflineCheck(enabled);
        UpdateDeviceFeature feature = new UpdateDeviceFeature();
        feature.isDisplayOfflineIndicator = enabled;
        addDisposable(requestProxy.updateDeviceFeature(deviceRequest.UUID, feature).subscribeOn(SessionManager.backgroundScheduler()).subscribe());
    }

    @Override
    public void onContentReload() {
        if (!isForeground) {
            return;
        }
        MainView view = getOwner();
        if (view != null) {
            view.startPlayer();
        }
    }

    /**
     * Forwards the playback position to the clock only for sync-play devices.
     */
    public void updateSyncPosition(int position) {
        Device current = device;
        if (current != null && current.syncPlay) {
            clock.updatePosition(sessionId, position);
        }
    }

    @Override
    public void onRs232Command(ComConnection connection, List list, ResultCallback callback) {
        externalPort.execute(connection, list, callback);
    }

    public void clearData() {
        addDisposable(deviceRepository.clearData().subscribeOn(SessionManager.backgroundScheduler()).observeOn(SessionManager.uiScheduler())
                .doOnSubscribe(disposable -> refreshUi()).doFinally(this::hideProgress)
                .subscribe(this::resetSession));
    }

    /**
     * Accepted only in the foreground with a device. The callback gets OK once the data clear
     * finishes, and the refresh follows two seconds later. Otherwise the callback gets ERROR and
     * false is returned.
     */
    @Override
    public boolean onRefreshApp(ResultCallback callback) {
        if (isForeground && device != null) {
            addDisposable(deviceRepository.clearData().subscribeOn(SessionManager.backgroundScheduler())
                    .observeOn(SessionManager.uiScheduler())
                    .doOnEvent(error -> callback.onResult(CommandExecution.RESPONSE_OK)).delay(2L, TimeUnit.SECONDS)
                    .observeOn(SessionManager.uiScheduler()).doOnSubscribe(disposable -> refreshUi()).doFinally(this::hideProgress)
                    .subscribe(this::onAppRefreshed, error -> callback.onResult(CommandExecution.RESPONSE_ERROR)));
            return true;
        }
        callback.onResult(CommandExecution.RESPONSE_ERROR);
        return false;
    }

    /**
     * Converts the stored key off the main thread, then shows it as a toast.
     */
    public void showHashedKey() {
        addDisposable(Single.fromCallable(() -> getHashedKey()).subscribeOn(SessionManager.backgroundScheduler()).observeOn(SessionManager.uiScheduler())
                .doOnSubscribe(disposable -> refreshUi()).doFinally(this::hideProgress)
                .subscribe(key -> showStatusText((String) key)));
    }

    /**
     * Identifies the device by resolveUuid rather than by the request UUID.
     */
    public void reportStatus(int value) {
        addDisposable(requestProxy.updateStatus(resolveUuid(), value).subscribeOn(SessionManager.backgroundScheduler()).subscribe());
    }

    /**
     * Restores the saved request, device and config before any network work. Because isForeground
     * is still false, the screen is routed directly and not through applyDevice.
     */
    @Override
    public void create() {
        AppLog.info("MainViewModel::create " + sessionId);
        isPaired.set(false);
        showContent.set(false);
        deviceRequest = deviceRepository.getDeviceRequest();
        device = deviceRepository.getDevice();
        appConfig = deviceRepository.getConfig().convertToAppConfig();
        isStandalone = preferences.isStandalone();
        storageCache.updateDevice(device);
        routeByState();
    }

    @Override
    public void onHdmiCec(boolean on) {
        if (on) {
            displayController.turnOn();
        } else {
            displayController.turnOff();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Clears local data, waits half a second, then restarts the app or rebuilds the session.
     */
    public void changeServer() {
        addDisposable(deviceRepository.clearData().delay(500L, TimeUnit.MILLISECONDS).subscribeOn(SessionManager.backgroundScheduler())
                .observeOn(SessionManager.uiScheduler()).doOnSubscribe(disposable -> refreshUi())
                .doFinally(this::hideProgress).subscribe(this::onServerChanged));
    }

    /**
     * The one-second delay is applied after storeKey runs, so the progress view stays up at least
     * that long before onKeySaved.
     */
    public void saveKey(String key) {
        addDisposable(Single.fromCallable(() -> storeKey(key)).delay(1L, TimeUnit.SECONDS).subscribeOn(SessionManager.backgroundScheduler())
                .observeOn(SessionManager.uiScheduler())
                .doOnSubscribe(disposable -> refreshUi()).doFinally(this::hideProgress)
                .subscribe(stored -> onKeyStored((Boolean) stored)));
    }

    @Override
    public void onChanged() {
        if (!isForeground) {
            return;
        }
        refreshContent();
    }

    public Device getDevice() {
        return device;
    }

    @Override
    public void onDataChanged(PlayerData data) {
        if (!isForeground) {
            return;
        }
        updatePlayerData(data);
    }

    /**
     * Prefers the registered request's UUID and falls back to resolveUuid, which may store a UUID
     * when persistence is on.
     */
    public String getDeviceId() {
        DeviceRequest request = deviceRequest;
        return request != null && !TextUtils.isEmpty(request.UUID) ? deviceRequest.UUID : resolveUuid();
    }

    @Override
    public void onOutputsChanged() {
        MainView view = getOwner();
        if (view != null) {
            view.updateView();
        }
    }

    /**
     * Non-positive or missing config values fall back to the AppConfig default.
     */
    public int getEnsurePollingInterval() {
        return appConfig != null && appConfig.ensurePollingInterval > 0 ? appConfig.ensurePollingInterval
                : AppConfig.ENSURE_POLLING_INTERVAL_DEFAULT;
    }

    @Override
    public void onModeChanged() {
        if (!isForeground) {
            return;
        }
        refreshContent();
        backgroundMusicController.update(device, scheduleManager.getSchedule());
    }

    /**
     * Without a config, or with a non-positive value, the heartbeat is 10.
     */
    public int getHeartbeatInterval() {
        return appConfig != null && appConfig.getHeartBeatInterval() > 0 ? appConfig.getHeartBeatInterval() : 10;
    }

    public String getErrorMessage() {
        return (String) errorMessage.get();
    }

    @Override
    public String getMessage() {
        return getErrorMessage();
    }

    public int getPollingInterval() {
        return appConfig != null && appConfig.getPollingInterval() > 0 ? appConfig.getPollingInterval()
                : AppConfig.POLLING_INTERVAL_DEFAULT;
    }

    @Override
    public void showMessage(String message, boolean show) {
        MainView view = getOwner();
        if (view != null) {
            view.setStatus(message, show);
        }
    }

    @Override
    public void hideMessage() {
        MainView view = getOwner();
        if (view != null) {
            view.navigateBack();
        }
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onStopped() {
        refreshPlayer();
    }

    /**
     * Returns the same snapshot as getSnapshot.
     */
    public DeviceSnapshot buildDeviceReport() {
        return getSnapshot();
    }

    /**
     * Returns null without a device. The intervals come from playbackManager, so they show what
     * polling actually uses rather than what appConfig asks for.
     */
    public DeviceSnapshot getSnapshot() {
        if (device == null) {
            return null;
        }
        DeviceSnapshot snapshot = new DeviceSnapshot();
        snapshot.device = device;
        snapshot.heartbeatSeconds = playbackManager.getHeartbeatInterval();
        snapshot.pollingSeconds = playbackManager.getCurrentPollingInterval();
        snapshot.scheduleAssigned = device.getSchedules() != null && !device.getSchedules().isEmpty();
        return snapshot;
    }

    /**
     * Re-evaluates the power schedule with the current device, config and connectivity.
     */
    @Override
    public void onTimerElapsed() {
        if (isForeground) {
            Device current = device;
            if (current != null) {
                scheduleManager.update(current, appConfig, isNetworkConnected);
            }
        }
    }

    public void refreshPlayer() {
        if (isForeground && device != null) {
            refreshContent();
        }
    }

    /**
     * True unless a config explicitly sets wsEnabled to false; a missing config or a null flag
     * counts as enabled.
     */
    public boolean isWsEnabled() {
        return appConfig == null || appConfig.wsEnabled == null || appConfig.wsEnabled;
    }

    @Override
    public void pause() {
        super.pause();
        AppLog.info("MainViewModel::pause " + sessionId);
    }

    @Override
    public void onStateReset() {
    }

    @Override
    public void resume() {
        AppLog.info("MainViewModel::resume " + sessionId);
    }

    /**
     * In the foreground, drops the storage cache, resumes provisioning when pairing and network
     * are both enabled, then redraws.
     */
    public void onResync(boolean force) {
        if (!isForeground) {
            return;
        }
        storageCache.clearCache();
        if (isPairingEnabled && networkEnabled) {
            provisioning.resumeProvisioning();
        }
        refreshContent();
    }

    /**
     * isForeground is set before anything else, because observeDevice and checkConnectionState
     * lead to applyDevice and runAppWorking, which both return early while it is false.
     */
    @Override
    public void start() {
        analytics.recordEvent("app_foreground");
        isForeground = true;
        clearErrorMessage();
        // Connectivity is read here once, before checkConnectionState relies on the cached value.
        isNetworkConnected = EnvironmentUtils.isNetworkConnected();
        AppLog.info("MainViewModel::start sessionId " + sessionId + ", isNetworkConnected: " + isNetworkConnected);
        networkMonitor.register(context);
        powerMonitor.register(context);
        displayController.start();
        storageCache.addListener(this);
        playbackManager.attach();
        audioOutputManager.addListener(this);
        audioOutputManager.start();
        observeDevice();
        checkConnectionState();
        // The offline timer is armed from the stored preference, because no device may have been
        // applied yet.
        scheduleOfflineCheck(preferences.isOfflineIndicatorEnabled());
        if (isPairingEnabled) {
            callbackRegistry.addListener(this);
        }
        reportSessionStart();
    }

    /**
     * Clears isForeground first so callbacks that arrive during teardown return early. It then
     * disposes the device stream and stops every helper that start() or applyDevice started.
     */
    @Override
    public void stop() {
        AppLog.info("MainViewModel::stop " + sessionId);
        analytics.recordEvent("app_background");
        isForeground = false;
        Disposable subscription = deviceSubscription;
        if (subscription != null) {
            subscription.dispose();
            deviceSubscription = null;
        }
        displayController.stop();
        playbackManager.stop();
        playbackManager.detach();
        stopPairing();
        networkMonitor.unregister(context);
        powerMonitor.unregister(context);
        Disposable timer = offlineTimerSubscription;
        if (timer != null) {
            timer.dispose();
        }
        provisioning.reset();
        externalPort.close();
        sensorPort.stop();
        syncHelper.stop();
        clearPreload();
        stopSyncPlay();
        storageCache.removeListener(this);
        sessionManager.unregister(sessionId);
        if (isPairingEnabled) {
            callbackRegistry.removeListener(this);
        }
        scheduleManager.stop();
        audioOutputManager.removeListener(this);
        audioOutputManager.stop();
        backgroundMusicController.stop();
        adminWatchdog.stop();
        reportBackground();
    }

    /**
     * Commands are passed on only when pairing is enabled and a device is loaded.
     */
    public void sendExternalCommand(String first, String second, String third) {
        if (isPairingEnabled && device != null) {
            externalPort.send(first, second, third);
        }
    }

    /**
     * Foreground only: re-notifies the view and refreshes layout and schedule from their current
     * state.
     */
    @Override
    public void onDeviceUpdated() {
        if (!isForeground) {
            return;
        }
        notifyDeviceChanged();
        layoutManager.refresh();
        scheduleManager.refresh();
    }

    /**
     * While offline and unpaired, the content is replaced by the admin-connected error with the
     * given code.
     */
    @Override
    public void onShow(int code) {
        if (isOfflineUnpaired()) {
            showContent.set(false);
            showErrorObject(ErrorObject.createAdminConnected(code));
        }
    }

    /**
     * Acts only in the foreground and only on a real change, so a repeated report of the same
     * state is ignored.
     */
    @Override
    public void onNetworkChanged(boolean connected) {
        if (isForeground && isNetworkConnected != connected) {
            AppLog.info("MainViewModel::onNetworkChanged " + sessionId + ", " + connected);
            isNetworkConnected = connected;
            // On reconnect, the error is cleared before routing so the new screen is not covered
            // by the offline message.
            if (connected) {
                Toast.makeText(context, context.getResources().getString(StringIds.network_connected),
                        Toast.LENGTH_LONG).show();
                clearErrorMessage();
                routeByState();
                startWorking();
                loadPreloadPlaylist();
                telemetryScheduler.trigger("network_change");
            } else {
                analytics.incrementNetDisconnectedCount();   // netDisconnect of the next health report
                showNoConnectionError();
                stopPairing();
                clearPreload();
                analytics.flush();
            }
            // Runs in both directions: going offline arms the one-minute timer, coming back online
            // cancels it and hides the warning.
            scheduleOfflineCheck(preferences.isOfflineIndicatorEnabled());
            backgroundMusicController.onNetworkChanged(connected);
            analytics.recordEvent("network_changed");
        }
    }

    /**
     * Shows the notice only for a change from state 1 to state 3 when the preference allows it.
     */
    @Override
    public void onSyncStateChanged(int from, int to) {
        if (!isForeground) {
            return;
        }
        if (from == 1 && to == 3 && preferences.isTransitionNoticeEnabled()) {
            Toast.makeText(context, context.getResources().getString(StringIds.transition_notice),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Restores the offline, unpaired screen that onShow replaced.
     */
    @Override
    public void onHide(int code) {
        if (isOfflineUnpaired()) {
            routeByState();
            showNoConnectionError();
        }
    }

    /**
     * Redraws without re-fetching anything: standalone data or the paired device's content. An
     * unpaired, non-standalone screen is left unchanged.
     */
    public void refreshContent() {
        if (isStandalone) {
            showStandalone();
        } else if (isDevicePaired()) {
            loadPlayerData(false);
        }
    }

    public String getTroubleshootId() {
        return getDeviceId();
    }

    public void loadPlayer() {
        refreshContent();
    }

    private void onNewVersion(String message) {
        updateAvailable.setValue(true);
        showMessage(message);
    }

    @Override
    public void onSyncEvent() {
    }

    public void setVolume(int value) {
        volume.set(value);
    }

    /** The LAN time-sync mode changed (NetworkDialog saved it as the time source type): the sync restarts in that mode. */
    public void setMode(int mode) {
        // Stops this session's sync first so updateSyncPlay starts it again from scratch when the
        // device has syncPlay set.
        clock.stopSync(sessionId);
        updateSyncPlay();
        refreshPlayer();
    }

    public void onConnectionTypeChanged() {
        changeServer();
    }

    public void setMuted(boolean muted) {
        preferences.setMuted(muted);
        refreshPlayer();
    }

    /**
     * Stores the flag and updates the bound field that the constructor seeded from the system
     * state.
     */
    public void setOnline(boolean online) {
        preferences.setOnline(online);
        isOnline.set(online);
    }

    public void setSettingsLocked(boolean locked) {
        preferences.setSettingsLocked(locked);
    }

    public int getDuration() {
        return (int) preferences.getSlideDuration();
    }

    public int getFontSize() {
        return preferences.getFontSize();
    }

    /**
     * Both values are stored before the player redraws, so the refresh uses the new duration and
     * font size.
     */
    public void setDurationAndFontSize(int duration, int fontSize) {
        preferences.setSlideDuration(duration);
        preferences.setFontSize(fontSize);
        refreshPlayer();
    }

    /**
     * Clears both the storage cache and the app cache, then redraws if in the foreground with a
     * device.
     */
    public void clearCache() {
        storageCache.clearCache();
        CacheUtils.clearCache(context);
        refreshPlayer();
    }

    public void sendLogs() {
        analytics.flush();
    }

    public void logout() {   // unpairs the screen on the server (fetchDevice is the unpair), then wipes local data: the pairing code shows
        addDisposable(requestProxy.fetchDevice(getDeviceId()).subscribeOn(SessionManager.backgroundScheduler())
                .observeOn(SessionManager.uiScheduler()).subscribe(rest -> clearData(), error -> clearData()));
    }

    public void enableAdvancedMode() {
        preferences.setExperimentalMode(true);
    }

    public void submitPassword(String password) {
        saveKey(password);
    }
}
