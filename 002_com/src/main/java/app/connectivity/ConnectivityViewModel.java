/*
 * Runs a chain of network self-tests one after another and exposes each step's state through
 * data-binding observables. start launches the chain and a 5-second report timer. Each result
 * handler sets its status and subscribes the next check, in this order: Google reachability,
 * websocket, REST device fetch, signed download, MDM socket (only when mdm_enabled), then plain
 * download, after which evaluateResults runs. Every handler first checks running, and stop clears
 * running and disposes the current step, so a late result cannot advance a stopped chain.
 * checkSubscription holds the step in flight, retrySubscription the delayed timeoutReached flag,
 * and timerSubscription the report timer.
 */
package app.connectivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;
import app.di3.BoolResourceIds;
import app.cache.PageCache;
import app.settings.AppSettings;
import app.socket.WsServerProvider;

import android.content.Context;
import android.provider.Settings;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.ViewModel;

import com.melrizo.player.App;
import com.melrizo.player.data.remote.RestDataDomain;
import com.melrizo.player.util.DateUtils;
import com.melrizo.player.util.DeviceInfoUtils;
import com.melrizo.player.util.EnvironmentUtils;
import com.melrizo.player.util.SignatureUtil;
import com.melrizo.player.util.Preferences;
import com.melrizo.player.vo.ApiSecure;
import com.melrizo.player.vo.DeviceRestV5;
import com.melrizo.player.vo.WSServer;
import com.melrizo.player.view.troubleshooting.wizard.HttpClientHolder;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ConnectivityViewModel extends ViewModel {
    public final ObservableBoolean running;
    public final ObservableBoolean timeoutReached;
    /**
     * Each status field is 0 after resetStatuses and 1 once its check subscribes. It then becomes
     * 2 when the check yielded true, or 3 when it yielded false or ended in error, in which case
     * the handler receives a null result.
     */
    public final ObservableInt googleStatus;
    public final ObservableInt websocketStatus;
    public final ObservableInt restStatus;
    public final ObservableInt downloadStatus;
    public final ObservableInt signedDownloadStatus;
    public final ObservableInt mdmStatus;
    /**
     * Set to 3 by evaluateResults only when the websocket, REST and signed download statuses are
     * all 3, plus the MDM status when mdmEnabled; cancelRetry returns it to 0.
     */
    public final ObservableInt allPassed;
    /**
     * Holds the latest DeviceInfo2 built by buildReport, replaced on every timer tick.
     */
    public final ObservableField timerTicks;
    /**
     * Latest DownloadProgress written by DownloadProgressListener during runDownloadTest; null
     * after resetStatuses.
     */
    public final ObservableField downloadProgress;
    public final ObservableBoolean tabletMode;
    public final ObservableBoolean mdmEnabled;
    public final ObservableBoolean standardLayout;
    private final String deviceUuid;
    /**
     * Relative path handed to SignatureUtil.buildSignedUrl by both download tests.
     */
    private final String testFilePath = "ops/testing-download.jpg";
    private final Context appContext;
    /**
     * Supplies mainScheduler, where every result handler runs, and ioScheduler for most network
     * checks.
     */
    private final PageCache schedulers;
    private final WsServerProvider serverProvider;
    private final Preferences signingConfig;
    private final AppSettings preferences;
    private final RestDataDomain restDomain;
    /**
     * Weak so that the view model, which can outlive the fragment's view, does not keep the
     * fragment reachable. It is volatile because buildReport reads it on a computation thread
     * while setHostReference runs on the main thread.
     */
    private volatile WeakReference hostReference;
    private Disposable timerSubscription;
    /**
     * Holds only the subscription of the step currently running; each start*Check method
     * overwrites it, so cancelChecks disposes just that step.
     */
    private Disposable checkSubscription;
    private Disposable retrySubscription;
    /**
     * Start time of the current plain download, set by DownloadProgressListener.onStart and
     * subtracted to get elapsed time; resetStatuses sets it back to 0.
     */
    private long lastProgressMillis;
    /**
     * Used in milliseconds as the HTTP connect timeout, the socket.io connect timeout and the
     * overall timeout of each socket check.
     */
    private final int timeoutMillis = 10000;

    public ConnectivityViewModel(String string) {
        this.timeoutReached = new ObservableBoolean(false);
        this.googleStatus = new ObservableInt();
        this.websocketStatus = new ObservableInt();
        this.restStatus = new ObservableInt();
        this.downloadStatus = new ObservableInt();
        this.signedDownloadStatus = new ObservableInt();
        this.mdmStatus = new ObservableInt();
        this.allPassed = new ObservableInt();
        this.running = new ObservableBoolean();
        this.timerTicks = new ObservableField();
        this.downloadProgress = new ObservableField();
        this.deviceUuid = string;
        this.appContext = App.getInstance().getApplicationContext();
        // Read once from the mdm_enabled resource; it decides whether the MDM step runs and
        // whether mdmStatus counts in evaluateResults.
        this.mdmEnabled = new ObservableBoolean(this.appContext.getResources().getBoolean(BoolResourceIds.mdm_enabled));
        this.signingConfig = App.getInstance().preferences;
        this.restDomain = App.getInstance().restDataDomain;
        this.schedulers = App.getInstance().schedulerProvider;
        this.preferences = App.getInstance().settings;
        this.serverProvider = App.getInstance().wsServerProvider;
        this.tabletMode = new ObservableBoolean(DeviceInfoUtils.isTablet());
        // The layout counts as standard only when neither the alternate_layout nor the
        // compact_layout resource is true.
        boolean bl = !this.appContext.getResources().getBoolean(BoolResourceIds.alternate_layout) && !this.appContext.getResources().getBoolean(BoolResourceIds.compact_layout);
        this.standardLayout = new ObservableBoolean(bl);
    }
    public void setHostReference(SnapshotProvider snapshotProvider) {
        this.hostReference = new WeakReference(snapshotProvider);
    }
    public void start() {
        // Checks start before the timer; beginChecks ignores a call made while a chain is running,
        // and startElapsedTimer disposes any previous timer.
        this.beginChecks();
        this.startElapsedTimer();
    }
    public void stop() {
        // When onStop and then onCleared both call this, the second call finds the subscription
        // fields already null and only resets the flags again.
        this.cancelChecks();
        this.cancelElapsedTimer();
    }
    private void beginChecks() {
        // A start arriving while a chain is in flight returns here, so a second chain is not
        // started on top of the first.
        if (Boolean.TRUE.equals(this.running.get())) {
            return;
        }
        this.running.set(true);
        this.resetStatuses();
        this.startGoogleCheck();
    }
    private void resetStatuses() {
        this.googleStatus.set(0);
        this.websocketStatus.set(0);
        this.restStatus.set(0);
        this.signedDownloadStatus.set(0);
        this.downloadStatus.set(0);
        this.mdmStatus.set(0);
        this.lastProgressMillis = 0L;
        this.downloadProgress.set(null);
        // Also clears the retry state, so allPassed goes back to 0 and timeoutReached to false
        // before a new run.
        this.cancelRetry();
    }
    private void startElapsedTimer() {
        Disposable refreshSubscription = this.timerSubscription;
        if (refreshSubscription != null) {
            refreshSubscription.dispose();
        }
        // An initial delay of 0 emits at once and then every 5 seconds; each report is built on a
        // computation thread and published to timerTicks on the main scheduler.
        this.timerSubscription = Observable.interval(0L, 5L, TimeUnit.SECONDS).map(tick -> this.buildReport((Long) tick)).subscribeOn(Schedulers.computation()).observeOn(this.schedulers.mainScheduler()).subscribe(report -> this.timerTicks.set(report));
    }
    private void cancelElapsedTimer() {
        Disposable refreshSubscription = this.timerSubscription;
        if (refreshSubscription != null) {
            refreshSubscription.dispose();
            this.timerSubscription = null;
        }
    }
    private void startGoogleCheck() {
        // Google is tried first, and only a false result falls through to the vendor site.
        // checkSiteReachable reports any failure as false rather than as an error, so any failed
        // first request triggers the fallback.
        this.checkSubscription = this.checkSiteReachable("https://www.google.com").flatMap(reachable -> this.fallbackToVendorSite((Boolean) reachable)).subscribeOn(this.schedulers.ioScheduler()).observeOn(this.schedulers.mainScheduler()).doOnSubscribe(disposable -> this.markGoogleChecking((Disposable) disposable)).subscribe((result, error) -> this.onGoogleResult((Boolean) result, (Throwable) error));
    }
    private SingleSource fallbackToVendorSite(Boolean bl) {
        if (bl.booleanValue()) {
            return Single.just(Boolean.TRUE);
        }
        return this.checkSiteReachable("https://www.player-vendor.example");
    }
    private void markGoogleChecking(Disposable disposable) {
        this.googleStatus.set(1);
    }
    private void onGoogleResult(Boolean bl, Throwable throwable) {
        if (Boolean.TRUE.equals(this.running.get())) {
            this.googleStatus.set(bl != null && bl != false ? 2 : 3);
            // The chain moves on to the websocket check whatever this step's outcome; only the
            // running flag halts it.
            this.startWsCheck();
        }
    }
    private void startWsCheck() {
        // Each attempt from createWsSocketCheck carries its own 10000 ms timeout. Counting the one
        // retry, the step can therefore take about 20 seconds before ending in error, which the
        // handler turns into status 3.
        this.checkSubscription = this.createWsSocketCheck().onErrorResumeNext(error -> this.fallbackToWebsocket((Throwable) error)).subscribeOn(this.schedulers.ioScheduler()).observeOn(this.schedulers.mainScheduler()).doOnSubscribe(disposable -> this.markWebsocketChecking((Disposable) disposable)).subscribe((result, error) -> this.onWebsocketResult((Boolean) result, (Throwable) error));
    }
    // A failed websocket check is retried once.
    private SingleSource fallbackToWebsocket(Throwable throwable) {
        return this.createWsSocketCheck();
    }
    private void markWebsocketChecking(Disposable disposable) {
        this.websocketStatus.set(1);
    }
    private void onWebsocketResult(Boolean bl, Throwable throwable) {
        if (Boolean.TRUE.equals(this.running.get())) {
            this.websocketStatus.set(bl != null && bl != false ? 2 : 3);
            this.startRestCheck();
        }
    }
    private void startRestCheck() {
        this.checkSubscription = this.requestDeviceRest().subscribeOn(this.schedulers.ioScheduler()).observeOn(this.schedulers.mainScheduler()).doOnSubscribe(disposable -> this.markRestChecking((Disposable) disposable)).subscribe((result, error) -> this.onRestResult((Boolean) result, (Throwable) error));
    }
    private void markRestChecking(Disposable disposable) {
        this.restStatus.set(1);
    }
    private void onRestResult(Boolean bl, Throwable throwable) {
        if (Boolean.TRUE.equals(this.running.get())) {
            this.restStatus.set(bl != null && bl.booleanValue() ? 2 : 3);
            this.startSignedDownloadCheck();
        }
    }
    private void startSignedDownloadCheck() {
        this.checkSubscription = this.createSignedDownloadCheck().subscribeOn(this.schedulers.ioScheduler()).observeOn(this.schedulers.mainScheduler()).doOnSubscribe(disposable -> this.markSignedDownloadChecking((Disposable) disposable)).subscribe((result, error) -> this.onSignedDownloadResult((Boolean) result, (Throwable) error));
    }
    private void markSignedDownloadChecking(Disposable disposable) {
        this.signedDownloadStatus.set(1);
    }
    private void onSignedDownloadResult(Boolean bl, Throwable throwable) {
        if (Boolean.TRUE.equals(this.running.get())) {
            this.signedDownloadStatus.set(bl != null && bl != false ? 2 : 3);
            // With MDM disabled the chain goes straight to the plain download, and mdmStatus stays
            // at 0.
            if (Boolean.TRUE.equals(this.mdmEnabled.get())) {
                this.startMdmCheck();
            } else {
                this.startDownloadCheck();
            }
        }
    }
    private void startMdmCheck() {
        // The secondary host is tried only when the primary reports false; a timeout or other
        // error on the primary ends the step in error (status 3) without trying the secondary.
        this.checkSubscription = this.createMdmSocketCheck("https://mdm-ws-prod-1.player-vendor.example/").flatMap(connected -> this.fallbackToMdmSecondary((Boolean) connected)).subscribeOn(this.schedulers.ioScheduler()).observeOn(this.schedulers.mainScheduler()).doOnSubscribe(disposable -> this.markMdmChecking((Disposable) disposable)).subscribe((result, error) -> this.onMdmResult((Boolean) result, (Throwable) error));
    }
    private SingleSource fallbackToMdmSecondary(Boolean bl) {
        if (bl.booleanValue()) {
            return Single.just(Boolean.TRUE);
        }
        return this.createMdmSocketCheck("https://mdm-ws-prod-2.player-vendor.example/");
    }
    private void markMdmChecking(Disposable disposable) {
        this.mdmStatus.set(1);
    }
    private void onMdmResult(Boolean bl, Throwable throwable) {
        if (Boolean.TRUE.equals(this.running.get())) {
            this.mdmStatus.set(bl != null && bl != false ? 2 : 3);
            this.startDownloadCheck();
        }
    }
    private void startDownloadCheck() {
        // runDownloadTest blocks its thread for the whole transfer, here a thread of the
        // computation scheduler.
        this.checkSubscription = this.createDownloadCheck().subscribeOn(Schedulers.computation()).observeOn(this.schedulers.mainScheduler()).doOnSubscribe(disposable -> this.markDownloadChecking((Disposable) disposable)).subscribe((result, error) -> this.onDownloadResult((Boolean) result, (Throwable) error));
    }
    private void markDownloadChecking(Disposable disposable) {
        this.downloadStatus.set(1);
    }
    private void onDownloadResult(Boolean bl, Throwable throwable) {
        if (Boolean.TRUE.equals(this.running.get())) {
            this.downloadStatus.set(bl != null && bl != false ? 2 : 3);
            // The plain download is the last step, so the chain ends here.
            this.finishChecks();
        }
    }
    private void finishChecks() {
        // running is cleared before evaluation, so a later start begins a fresh chain.
        this.running.set(false);
        this.evaluateResults();
    }
    private void evaluateResults() {
        this.cancelRetry();
        // Worked case with MDM enabled: websocket 3, REST 3 and signed download 3 with MDM 2 fail
        // the condition, so allPassed stays 0. With MDM disabled, the first three at 3 are enough.
        // The Google and plain download statuses play no part in this test.
        if (Integer.valueOf(3).equals(this.websocketStatus.get()) && Integer.valueOf(3).equals(this.restStatus.get()) && Integer.valueOf(3).equals(this.signedDownloadStatus.get()) && (!Boolean.TRUE.equals(this.mdmEnabled.get()) || Integer.valueOf(3).equals(this.mdmStatus.get()))) {
            this.allPassed.set(3);
            // After 2 seconds timeoutReached becomes true, unless a reset or stop first disposes
            // this timer through cancelRetry.
            this.retrySubscription = Single.timer(2L, TimeUnit.SECONDS).observeOn(this.schedulers.mainScheduler()).subscribe(elapsed -> this.onRetryDelayElapsed((Long) elapsed));
        }
    }
    private void onRetryDelayElapsed(Long l) {
        this.timeoutReached.set(true);
    }
    private void cancelChecks() {
        // Clearing running first makes every handler ignore a result that still arrives after
        // disposal.
        this.running.set(false);
        Disposable refreshSubscription = this.checkSubscription;
        if (refreshSubscription != null) {
            refreshSubscription.dispose();
            this.checkSubscription = null;
        }
        this.cancelRetry();
    }
    private void cancelRetry() {
        Disposable refreshSubscription = this.retrySubscription;
        if (refreshSubscription != null) {
            refreshSubscription.dispose();
            this.retrySubscription = null;
        }
        this.timeoutReached.set(false);
        this.allPassed.set(0);
    }
    private DeviceInfo2 buildReport(Long tick) {
        DeviceInfo2 deviceInfo2 = new DeviceInfo2();
        // A fresh report is built on each tick. Device fields are filled only while the host is
        // alive and returns a snapshot, but network detail, MAC address and device name are set in
        // every case.
        SnapshotProvider snapshotProvider = this.getHostReference();
        if (snapshotProvider != null) {
            DeviceSnapshot deviceSnapshot = snapshotProvider.snapshot();
            if (deviceSnapshot != null) {
                deviceInfo2.populate(this.appContext, this.preferences, deviceSnapshot);
            }
        }
        deviceInfo2.setNetworkDetail(EnvironmentUtils.networkDetail(this.appContext), EnvironmentUtils.macAddress(this.appContext), this.getDeviceName());
        return deviceInfo2;
    }
    private SnapshotProvider getHostReference() {
        Reference reference = this.hostReference;
        if (reference == null) {
            return null;
        }
        // Null once the referenced fragment has been garbage-collected.
        return (SnapshotProvider) reference.get();
    }
    /**
     * Any 2xx response counts as success; any exception, including one caused by cancellation,
     * yields false.
     */
    private boolean downloadSucceeds(String url, SingleEmitter timerEmitter) {
        try {
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(this.timeoutMillis, TimeUnit.MILLISECONDS).build();
            Request request = new Request.Builder().url(url).get().build();
            Call call = client.newCall(request);
            Objects.requireNonNull(call);
            // Disposing the Single cancels the in-flight call, which makes execute throw so this
            // method returns false; a later call replaces this cancellable with its own.
            timerEmitter.setCancellable(call::cancel);
            try (okhttp3.Response response = call.execute()) {
                return response.isSuccessful();
            }
        }
        catch (Exception exception) {
            return false;
        }
    }
    private Single checkSiteReachable(String string) {
        // This Single does not end in error, because checkUrlReachable emits false on failure.
        return Single.create(timerEmitter -> this.checkUrlReachable(string, (SingleEmitter) timerEmitter));
    }
    private void checkUrlReachable(String url, SingleEmitter timerEmitter) {
        // the wizard's shared client: outside hosts go to the backend stand-in when melrizo.outsideHosts is set
        OkHttpClient client = HttpClientHolder.getClient().newBuilder().connectTimeout(this.timeoutMillis, TimeUnit.MILLISECONDS).build();
        try (okhttp3.Response response = client.newCall(new Request.Builder().url(url).get().build()).execute()) {
            if (timerEmitter.isDisposed() == false) {
                // Only a status of exactly 200 counts as reachable; other 2xx codes give false.
                timerEmitter.onSuccess(response.code() == 200);
            }
        }
        catch (Exception exception) {
            if (timerEmitter.isDisposed() == false) {
                timerEmitter.onSuccess(Boolean.FALSE);
            }
        }
    }
    private Single createMdmSocketCheck(String url) {
        // fromCallable defers building and signing the parameters until subscription, so this work
        // runs on the subscribing scheduler and any exception becomes an error of this Single. The
        // timeout covers building as well as connecting.
        return Single.fromCallable(() -> this.createMdmSocketConfig(url)).flatMap(config -> this.createSocketConnectCheck((ConnectionConfig) config)).timeout(this.timeoutMillis, TimeUnit.MILLISECONDS);
    }
    private Single createWsSocketCheck() {
        // The current server is looked up at each subscription, so the retry in
        // fallbackToWebsocket connects to whatever server is current at that moment.
        return Single.fromCallable(this::buildWsConnection).flatMap(config -> this.createSocketConnectCheck((ConnectionConfig) config)).timeout(this.timeoutMillis, TimeUnit.MILLISECONDS);
    }
    private Single createSocketConnectCheck(ConnectionConfig connectionConfig) {
        return Single.create(timerEmitter -> this.connectSocket(connectionConfig, (SingleEmitter) timerEmitter));
    }
    private void connectSocket(ConnectionConfig connectionConfig, SingleEmitter timerEmitter) {
        try {
            // Allows the websocket transport only, with reconnection off, so a single connect
            // attempt decides the result; auth carries the UUID plus any signature fields.
            IO.Options options = IO.Options.builder().setPath(ConnectionConfig.getWsPath(connectionConfig)).setTransports(new String[]{"websocket"}).setAuth(ConnectionConfig.getParams(connectionConfig)).setReconnection(false).setTimeout(this.timeoutMillis).build();
            Socket socket = IO.socket(ConnectionConfig.getUrl(connectionConfig), options);
            // Whichever of connect or connect_error fires first decides the value, and both
            // handlers disconnect the socket afterwards.
            socket.on("connect", args -> ConnectivityViewModel.onSocketConnect(timerEmitter, socket, args));
            socket.on("connect_error", args -> ConnectivityViewModel.onSocketConnectError(timerEmitter, socket, args));
            socket.connect();
        }
        catch (Exception exception) {
            // Failures while building the options or the socket are reported as false rather than
            // as an error.
            if (timerEmitter.isDisposed() == false) {
                timerEmitter.onSuccess(Boolean.FALSE);
            }
        }
    }
    private static void onSocketConnect(SingleEmitter timerEmitter, Socket socket, Object[] args) {
        if (timerEmitter.isDisposed() == false) {
            timerEmitter.onSuccess(Boolean.TRUE);
        }
        socket.disconnect();
    }
    private static void onSocketConnectError(SingleEmitter timerEmitter, Socket socket, Object[] args) {
        if (timerEmitter.isDisposed() == false) {
            timerEmitter.onSuccess(Boolean.FALSE);
        }
        socket.disconnect();
    }
    /**
     * Streams the file into the cache directory as testing-download.jpg, overwriting any earlier
     * copy, and reports progress through DownloadProgressListener. It emits true only when the
     * file's length equals the bytes read and at least one byte arrived.
     */
    private void runDownloadTest(SingleEmitter timerEmitter) {
        DownloadProgressListener listener = new DownloadProgressListener(this);
        boolean bl = false;
        listener.onStart();
        try {
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(this.timeoutMillis, TimeUnit.MILLISECONDS).followRedirects(true).build();
            Call call = client.newCall(new Request.Builder().url(SignatureUtil.buildSignedUrl(null, null, this.testFilePath, false, false)).get().build());
            timerEmitter.setCancellable(call::cancel);
            try (okhttp3.Response response = call.execute()) {
                // A non-2xx status or a missing body leaves the result false and publishes an
                // error that includes the HTTP code.
                if (!response.isSuccessful() || response.body() == null) {
                    listener.onError("Download failed (HTTP " + response.code() + ")");
                } else {
                    // contentLength is -1 when the server states no size, and the percentage is
                    // then reported as 0.
                    long total = response.body().contentLength(), loaded = 0L;
                    byte[] buffer = new byte[8192];
                    java.io.File file = new java.io.File(this.appContext.getCacheDir(), "testing-download.jpg");
                    try (java.io.InputStream in = response.body().byteStream(); java.io.OutputStream out = new java.io.FileOutputStream(file)) {
                        // loaded is advanced after each write, so inside the loop loaded + n is
                        // the running total. The loop ends at end of stream, when read returns -1,
                        // or once the Single is disposed.
                        for (int n; (n = in.read(buffer)) > 0 && !timerEmitter.isDisposed(); loaded += n) {
                            out.write(buffer, 0, n);
                            // Example: for a 20000-byte file, the first 8192-byte chunk reports (0
                            // + 8192) * 100 / 20000 = 40.96 percent with 8192 bytes.
                            listener.onProgress(total > 0 ? (loaded + n) * 100f / total : 0f, total, loaded + n);
                        }
                    }
                    // A final 100 percent sample is published even when the size was unknown or
                    // the loop stopped early.
                    listener.onProgress(100f, loaded, loaded);
                    bl = file.length() == loaded && loaded > 0;
                }
            }
        } catch (Exception exception) {
            // Any exception leaves the result false; the message depends on whether the device
            // reports a network connection.
            listener.onError(EnvironmentUtils.isNetworkConnected() ? "Download failed (no detail captured)" : "No network");
        }
        if (timerEmitter.isDisposed() == false) {
            timerEmitter.onSuccess(bl);
        }
    }
    // Tries the three signed URL variants in turn until one downloads.
    private void runSignedDownloadTest(SingleEmitter timerEmitter) {
        boolean bl = this.downloadSucceeds(SignatureUtil.buildSignedUrl(null, null, this.testFilePath, false, false), timerEmitter);
        // A disposed Single stops further attempts, and each downloadSucceeds call registers its
        // own cancel on the emitter.
        if (!bl && !timerEmitter.isDisposed()) {
            bl = this.downloadSucceeds(SignatureUtil.buildSignedUrl(null, null, this.testFilePath, true, false), timerEmitter);
            if (!bl && !timerEmitter.isDisposed()) {
                bl = this.downloadSucceeds(SignatureUtil.buildSignedUrl(null, null, this.testFilePath, false, true), timerEmitter);
            }
        }
        if (timerEmitter.isDisposed() == false) {
            timerEmitter.onSuccess(bl);
        }
    }
    private Single createDownloadCheck() {
        return Single.create(this::runDownloadTest);
    }
    private Single createSignedDownloadCheck() {
        return Single.create(this::runSignedDownloadTest);
    }
    private Single requestDeviceRest() {
        // Any fetched device counts as true whatever its content, and any error becomes false, so
        // the handler receives a non-null value.
        return this.restDomain.fetchWithThree(this.deviceUuid, DateUtils.formatNow(), null).map(device -> ConnectivityViewModel.alwaysTrue((DeviceRestV5) device)).onErrorReturnItem(Boolean.FALSE);
    }
    private static Boolean alwaysTrue(DeviceRestV5 deviceRestV5) {
        return Boolean.TRUE;
    }
    private ConnectionConfig createMdmSocketConfig(String string) {
        // Both MDM hosts use the fixed socket path /ws with the MDM-signed parameters.
        return new ConnectionConfig(string, "/ws", this.buildMdmParams());
    }
    private ConnectionConfig buildWsConnection() {
        // URL and socket path come from whichever server the provider reports as current.
        WSServer wSServer = this.serverProvider.currentServer();
        return new ConnectionConfig(wSServer.url, wSServer.wsPath, this.buildRestParams());
    }
    private Map buildMdmParams() {
        Map map = new HashMap();
        map.put("UUID", this.deviceUuid);
        // The UUID is always included, but Signature, Expires and AccessKeyId are added only if
        // signing succeeds; otherwise the map carries the UUID alone.
        try {
            Map signedFields = new HashMap();
            signedFields.put("Name", "MDM_WS");
            signedFields.put("UUID", this.deviceUuid);
            ApiSecure apiSecure = SignatureUtil.sign(this.signingConfig.mdmKeyId, this.signingConfig.mdmSecret, signedFields);
            map.put("Signature", apiSecure.signature);
            map.put("Expires", String.valueOf(apiSecure.expires));
            map.put("AccessKeyId", apiSecure.accessKeyId);
        }
        catch (Exception exception) {}
        return map;
    }
    private Map buildRestParams() {
        Map map = new HashMap();
        map.put("UUID", this.deviceUuid);
        try {
            Map signedFields = new HashMap();
            // The signed name includes the app version, unlike the fixed MDM_WS name used by
            // buildMdmParams.
            signedFields.put("Name", "REST_API_WS/" + this.signingConfig.appVersion);
            signedFields.put("UUID", this.deviceUuid);
            ApiSecure apiSecure = SignatureUtil.sign(this.signingConfig.restKeyId, this.signingConfig.restSecret, signedFields);
            map.put("Signature", apiSecure.signature);
            map.put("Expires", String.valueOf(apiSecure.expires));
            map.put("AccessKeyId", apiSecure.accessKeyId);
        }
        catch (Exception exception) {}
        return map;
    }
    private String getDeviceName() {
        try {
            // Reads the global device_name setting, giving null when it is unset or the read
            // throws.
            return Settings.Global.getString(this.appContext.getContentResolver(), "device_name");
        }
        catch (Exception exception) {
            return null;
        }
    }
    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops the checks and the timer when the view model is discarded, so no subscription
        // outlives it.
        this.stop();
    }

    /**
     * These package-level accessors let DownloadProgressListener read and write the private start
     * time.
     */
    static long getLastProgressMillis(ConnectivityViewModel connectivityViewModel) {
        return connectivityViewModel.lastProgressMillis;
    }

    static void setLastProgressMillis(ConnectivityViewModel connectivityViewModel, long l) {
        connectivityViewModel.lastProgressMillis = l;
    }

    /**
     * Immutable URL, socket path and auth parameters for one socket check, which connectSocket
     * reads through the static accessors.
     */
    private static class ConnectionConfig {
        private final String url;
        private final String wsPath;
        private final Map params;

        private ConnectionConfig(String string, String string2, Map map) {
            this.url = string;
            this.wsPath = string2;
            this.params = map;
        }

        static Map getParams(ConnectionConfig connectionConfig) {
            return connectionConfig.params;
        }

        static String getWsPath(ConnectionConfig connectionConfig) {
            return connectionConfig.wsPath;
        }

        static String getUrl(ConnectionConfig connectionConfig) {
            return connectionConfig.url;
        }
    }
}
