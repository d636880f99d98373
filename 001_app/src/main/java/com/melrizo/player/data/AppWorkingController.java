/*
 * Keeps a player device in sync with its server. run stores a PollingData and restarts three
 * activities: a heartbeat stream, a fixed-rate polling stream that refetches the device, and, when
 * websockets are enabled, a socket binding. Each fetch registers with credentials, saves valid
 * devices, and hands them to applyDevice. applyDevice records the update date, starts or stops the
 * schedule refresher, and arms a one-shot timer for the next scheduled operation. Socket callbacks
 * switch polling between the two intervals and forward commands to the ConnectionListener. stop
 * nulls pollingData, so late ticks and callbacks do nothing.
 */
package com.melrizo.player.data;

import app.binding.ScheduleRefresher;

import app.settings.AppSettings;

import app.socket.DeviceApi;
import app.socket.ListenerUtil;
import app.socket.ResultCallback;
import app.socket.SocketListener;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;

import app.api.NetworkMonitor;
import heartbeat.HeartbeatService;

import app.repository.BedSink;
import io.reactivex.disposables.Disposable;
import app.cache.PageCache;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melrizo.player.App;
import com.melrizo.player.util.Logger;
import com.melrizo.player.util.TimeFormat;
import com.melrizo.player.vo.ComConnection;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.DeviceConfig;
import com.melrizo.player.vo.DeviceRestV5;
import com.melrizo.player.vo.HeartBeatRes;

import io.reactivex.BackpressureStrategy;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Registered with the DeviceApi by attach, and passed to ScheduleRefresher.start as its listener.
 */
public class AppWorkingController implements SocketListener, ScheduleRefresher.RefreshListener {
    private final DeviceApi connectionManager;
    private final BedSink deviceStore;
    private final HeartbeatService heartbeatService;
    private final PageCache scheduler;
    private final NetworkMonitor networkMonitor;
    private final String sessionId;
    private final RequestProxy requestProxy;
    private final AppSettings preferences;
    private final ConnectionListener listener;
    private final ScheduleRefresher scheduleController;

    private Disposable pollingSubscription;
    private Disposable scheduleOpsSubscription;
    private Disposable deviceSubscription;
    private Disposable heartbeatSubscription;

    /**
     * Last device update date seen. Periodic polls and refresh send it; restart and stop reset it
     * to null.
     */
    private String lastUpdatedDate;
    /**
     * Seconds between ticks of the current polling stream. It is compared with pollingData's
     * intervals to decide whether to restart polling and whether schedules are refreshed.
     */
    private int currentPollingInterval;
    /**
     * Null before run and after stop, and every tick and socket handler checks it first.
     */
    private PollingData pollingData;


    public AppWorkingController(@NonNull String sessionId,
                                @NonNull DeviceApi connectionManager,
                                @NonNull RequestProxy requestProxy,
                                @NonNull BedSink deviceStore,
                                @NonNull PageCache scheduler,
                                @NonNull HeartbeatService heartbeatService,
                                @NonNull NetworkMonitor networkMonitor,
                                @NonNull AppSettings preferences,
                                @NonNull ConnectionListener listener) {
        this.connectionManager = connectionManager;
        this.requestProxy = requestProxy;
        this.deviceStore = deviceStore;
        this.scheduler = scheduler;
        this.heartbeatService = heartbeatService;
        this.networkMonitor = networkMonitor;
        this.preferences = preferences;
        this.sessionId = sessionId;
        this.listener = listener;
        // The refresher shares this controller's request proxy and schedulers.
        this.scheduleController = new ScheduleRefresher(requestProxy, scheduler);
        Logger.log("AppWorkingController sessionId: " + sessionId);
    }

    /**
     * Socket callbacks reach this controller only between attach and detach.
     */
    public void attach() {
        connectionManager.addListener(this);
    }

    public void detach() {
        connectionManager.removeListener(this);
    }

    @SuppressWarnings("all")
    private void applyDevice(@NonNull Device device) {
        try {
            // Written before the guards, so the check time is updated even when the result is then
            // dropped.
            preferences.setDayLastCheck(System.currentTimeMillis());
            // A fetch that completes after stop is ignored here.
            if (pollingData == null) {
                return;
            }
            if (!device.isValid()) {
                return;
            }
            // A change is logged only when both dates exist and differ, so the first fetch after
            // restart, with lastUpdatedDate null, is never logged.
            if (lastUpdatedDate != null && device.lastUpdatedDate != null && !lastUpdatedDate.equals(device.lastUpdatedDate)) {
                App.getInstance().appDependencies.logDeviceUpdated(device.lastUpdatedDate);
            }
            lastUpdatedDate = device.lastUpdatedDate;
            List schedules = device.getSchedules();
            // The refresher runs only while polling is slower than the base interval and the
            // device has schedules. For example, after onConnected with ensurePollingInterval 300
            // and pollingInterval 60, 300 > 60 starts it at 60 seconds.
            if (currentPollingInterval > pollingData.pollingInterval && schedules != null && schedules.size() > 0) {
                scheduleController.start(schedules, pollingData.pollingInterval, this);
            }
            else {
                scheduleController.stop();
            }
            scheduleNextOps(device);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isHeartbeatActive() {
        return heartbeatSubscription != null && !heartbeatSubscription.isDisposed();
    }

    private boolean isPollingRunning() {
        return pollingSubscription != null && !pollingSubscription.isDisposed();
    }

    /**
     * The same config goes to both the network monitor and the socket manager.
     */
    public void applyDeviceConfig(DeviceConfig config) {
        networkMonitor.applyConfig(config);
        connectionManager.applyConfig(config);
    }

    /**
     * pollingData must be set before restart, which reads its uuid and intervals.
     */
    public void run(PollingData pollingData) {
        Logger.log("AppWorkingController::run " + sessionId + ", " + pollingData);
        this.pollingData = pollingData;
        restart();
    }

    /**
     * Polling, binding and heartbeat are torn down before anything starts again. Polling starts
     * with delay 0, so the first fetch happens at once, without a last update date.
     */
    private void restart() {
        this.lastUpdatedDate = null;
        cancelPolling();
        clearSession();
        cancelHeartbeat();
        startHeartbeat(pollingData.uuid, pollingData.heartbeatInterval, pollingData.paired);
        startPolling(0, pollingData.pollingInterval);
        if (pollingData.wsEnabled) {
            connectionManager.bind(sessionId, pollingData.uuid);
        }
    }

    private void cancelHeartbeat() {
        if (heartbeatSubscription != null) {
            heartbeatSubscription.dispose();
            heartbeatSubscription = null;
        }
    }

    private void cancelPolling() {
        if (pollingSubscription != null) {
            pollingSubscription.dispose();
            pollingSubscription = null;
        }
    }

    private void cancelScheduleOps() {
        if (scheduleOpsSubscription != null) {
            scheduleOpsSubscription.dispose();
            scheduleOpsSubscription = null;
        }
    }

    /**
     * Disposes every stream, including an in-flight fetch and the pending schedule timer, and
     * unbinds the session. It does not remove the socket listener; detach does that.
     */
    @SuppressWarnings("all")
    public void stop() {
        Logger.log("AppWorkingController::stop " + sessionId);
        this.lastUpdatedDate = null;
        pollingData = null;
        if (deviceSubscription != null) {
            deviceSubscription.dispose();
            deviceSubscription = null;
        }
        scheduleController.stop();
        cancelPolling();
        clearSession();
        cancelHeartbeat();
        cancelScheduleOps();
    }

    private void clearSession() {
        connectionManager.unbind(sessionId);
    }

    /**
     * Ticks come 1 second after subscribing, then every interval seconds. Ticks are skipped while
     * paired is false, and dropped until wsHeartbeats has emitted once, because withLatestFrom
     * needs a value. Each tick sends one heartbeat carrying the latest websocket flag.
     */
    @SuppressWarnings("all")
    private void startHeartbeat(@NonNull String uuid, int interval, @NonNull ObservableBoolean paired) {
        // The old subscription is disposed here and replaced below, so at most one heartbeat
        // stream runs.
        if (heartbeatSubscription != null) {
            heartbeatSubscription.dispose();
        }
        Flowable<HeartBeatRes> heartBeatFlow = Flowable.interval(1, interval, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .filter(t -> paired.get())
                .withLatestFrom(heartbeatService.wsHeartbeats().toFlowable(BackpressureStrategy.LATEST),
                        (t, wsHeartbeat) -> wsHeartbeat)
                .flatMapSingle(wsHeartbeat -> sendHeartBeat(uuid, wsHeartbeat))
                .retryWhen(flow -> retryOnError(interval, flow))
                .subscribeOn(scheduler.io())
                .observeOn(scheduler.mainThread());
        this.heartbeatSubscription = heartBeatFlow.subscribe(this::onHeartBeat, FirebaseCrashlytics.getInstance()::recordException);
    }

    /**
     * The call time is recorded when the request is built, before its result is known.
     */
    private SingleSource<HeartBeatRes> sendHeartBeat(String uuid, Boolean wsHeartbeat) {
        preferences.setDayLastHeartbeatCall(System.currentTimeMillis());
        heartbeatService.markHeartbeatCall();
        return requestProxy.sendHeartbeat(uuid, wsHeartbeat);
    }

    /**
     * Only the success time is stored; the response itself is not read.
     */
    private void onHeartBeat(HeartBeatRes response) {
        preferences.setDayLastHeartbeat(System.currentTimeMillis());
    }

    @NonNull
    private static Publisher retryOnError(int retryTimeout, @NonNull Flowable flow) {
        return flow.flatMap(x -> Flowable.timer(retryTimeout, TimeUnit.SECONDS));
    }

    /**
     * Both values are in seconds. The interval is stored before subscribing so that later
     * comparisons see the new rate.
     */
    private void startPolling(int delay, int interval) {
        this.currentPollingInterval = interval;
        if (pollingSubscription != null) {
            pollingSubscription.dispose();
        }
        Flowable<Long> normalFlow = Flowable.interval(delay, interval, TimeUnit.SECONDS)
                .observeOn(scheduler.mainThread());
        this.pollingSubscription = normalFlow
                .subscribe(this::refreshWithLastUpdate,
                        FirebaseCrashlytics.getInstance()::recordException);
    }

    /**
     * A poll passes the last seen update date, unlike onRefreshTick and onDeviceChange, which pass
     * null.
     */
    @SuppressWarnings("all")
    private void refreshWithLastUpdate(Long tick) {
        if (pollingData != null) {
            loadDevice(pollingData.uuid, lastUpdatedDate);
        }
    }

    /**
     * Disposing the previous fetch means only the newest request's result is applied. Failures are
     * discarded, leaving state as it was until the next tick.
     */
    private void loadDevice(@NonNull String uuid, String lastUpdated) {
        if (deviceSubscription != null) {
            deviceSubscription.dispose();
        }
        deviceSubscription = fetchDevice(uuid, lastUpdated)
                .subscribeOn(scheduler.io())
                .observeOn(scheduler.mainThread())
                .subscribe(this::applyDevice,
                        AppWorkingController::ignoreError);
    }

    /**
     * Every fetch error ends here; the next tick or event is the only retry.
     */
    private static void ignoreError(Throwable error) {
    }

    @NonNull
    private Single<Device> fetchDevice(@NonNull String uuid, String lastUpdated) {
        // Recorded when loadDevice builds the request, even if that fetch is later disposed.
        preferences.setDayLastCheckCall(System.currentTimeMillis());
        return requestProxy.registerWithCredentials(uuid, TimeFormat.timestamp(), lastUpdated)
                .flatMap(this::convertDevice);
    }

    /**
     * Valid devices are saved, and the Single from deviceStore supplies what applyDevice receives.
     * Invalid devices pass through unsaved, and applyDevice then ignores them.
     */
    @NonNull
    private SingleSource<Device> convertDevice(@NonNull DeviceRestV5 deviceRestV5) {
        Device device = deviceRestV5.convertToDevice();
        if (device.isValid()) {
            return deviceStore.saveDevice(device);
        }
        else {
            return Single.just(device);
        }
    }

    private void onRefreshTick(Long tick) {
        if (pollingData != null) {
            loadDevice(pollingData.uuid, null);
        }
    }

    /**
     * Any earlier timer is cancelled first, so at most one is pending. scheduleOpsNextTS wins over
     * scheduleCECNextTS. A timestamp 90 s ahead gives deltaTime 90000 ms and one fetch when it
     * fires. Past or current timestamps arm nothing.
     */
    private void scheduleNextOps(@NonNull Device device) {
        cancelScheduleOps();
        String scheduleOpsNextTS;
        if (!TextUtils.isEmpty(device.scheduleOpsNextTS)) {
            scheduleOpsNextTS = device.scheduleOpsNextTS;
        }
        else {
            scheduleOpsNextTS = device.scheduleCECNextTS;
        }
        if (!TextUtils.isEmpty(scheduleOpsNextTS)) {
            long timeNow = System.currentTimeMillis();
            long deltaTime = TimeFormat.parse(scheduleOpsNextTS) - timeNow;
            if (deltaTime > 0) {
                scheduleOpsSubscription = Single.timer(deltaTime, TimeUnit.MILLISECONDS)
                        .observeOn(scheduler.mainThread())
                        .subscribe(this::onRefreshTick);
            }
        }
    }

    //    SocketListener
    @Override
    public boolean onRs232Command(ComConnection connection, List commands, ResultCallback callback) {
        // RS-232 and HDMI-CEC commands always report true after forwarding, whereas onRefreshApp
        // returns the listener's own answer.
        listener.onRs232Command(connection, commands, callback);
        return true;
    }

    @Override
    public boolean onRefreshApp(ResultCallback callback) {
        return listener.onRefreshApp(callback);
    }

    @Override
    public boolean onHdmiCec(boolean on) {
        listener.onHdmiCec(on);
        return true;
    }

    @Override
    public void onDisconnected() {
        // Already polling at pollingInterval means nothing changes. Otherwise the first tick waits
        // one full interval: with 60, polls come at 60 s, 120 s, and so on.
        if (pollingData != null) {
            int interval;
            if (currentPollingInterval == pollingData.pollingInterval && isPollingRunning()) {
                return;
            }
            else {
                interval = pollingData.pollingInterval;
            }
            startPolling(interval, interval);
        }
    }

    @Override
    public void onConnected() {
        // Switches to ensurePollingInterval, with the first tick after pollingInterval seconds.
        // With 60 and 300, polls come at 60 s, then every 300 s.
        if (pollingData != null) {
            int interval;
            if (currentPollingInterval == pollingData.ensurePollingInterval && isPollingRunning()) {
                return;
            }
            else {
                interval = pollingData.ensurePollingInterval;
            }
            startPolling(pollingData.pollingInterval, interval);
        }
    }

    @Override
    public void onAssetChange(String uuid) {
    }

    @Override
    public void onFlashAsset(JSONObject responseBody) {
        ListenerUtil.attach(this, responseBody);
    }

    @Override
    public void onDeviceChange() {
        // Fetches at once with a null date, replacing any in-flight fetch; schedule changes take
        // the same path.
        if (pollingData != null) {
            loadDevice(pollingData.uuid, null);
        }
    }

    @Override
    public void onScheduleChanged() {
        onDeviceChange();
    }

    /**
     * The argument is not compared with the stored data. run happens only when nothing is running,
     * heartbeat or polling has stopped, or websockets are enabled but disconnected; otherwise the
     * argument is ignored.
     */
    public void restartIfChanged(PollingData pollingData) {
        if (this.pollingData == null || !isHeartbeatActive() || !isPollingRunning() ||
                (this.pollingData.wsEnabled && !connectionManager.isConnected())) {
            run(pollingData);
        }
    }

    /**
     * Returns -1 while no run is active.
     */
    public int getHeartbeatInterval() {
        return pollingData != null ? pollingData.heartbeatInterval : -1;
    }

    public int getCurrentPollingInterval() {
        return currentPollingInterval;
    }

    /**
     * An on-demand poll, identical to a polling tick.
     */
    public void refresh() {
        if (pollingData != null) {
            loadDevice(pollingData.uuid, lastUpdatedDate);
        }
    }

    /**
     * Settings for one run, with intervals in seconds. paired is read on every heartbeat tick, so
     * toggling it pauses heartbeats without a restart.
     */
    public static class PollingData {
        public final String uuid;
        public final boolean wsEnabled;
        public final int pollingInterval;
        public final int ensurePollingInterval;
        public final int heartbeatInterval;
        public final ObservableBoolean paired;

        public PollingData(@NonNull String uuid, boolean wsEnabled, int pollingInterval, int ensurePollingInterval, int heartbeatInterval, @NonNull ObservableBoolean paired) {
            this.uuid = uuid;
            this.wsEnabled = wsEnabled;
            this.pollingInterval = pollingInterval;
            this.ensurePollingInterval = ensurePollingInterval;
            this.heartbeatInterval = heartbeatInterval;
            this.paired = paired;
        }

        @Override
        public String toString() {
            return "PollingData{" +
                    "uuid='" + uuid + '\'' +
                    ", wsEnabled=" + wsEnabled +
                    ", pollingInterval=" + pollingInterval +
                    ", ensurePollingInterval=" + ensurePollingInterval +
                    ", heartbeatInterval=" + heartbeatInterval +
                    ", paired=" + paired +
                    '}';
        }
    }

    /**
     * Receives the device commands this controller forwards from the socket.
     */
    public interface ConnectionListener {
        void onRs232Command(ComConnection connection, List commands, ResultCallback callback);

        boolean onRefreshApp(ResultCallback callback);

        void onHdmiCec(boolean on);
    }
}
