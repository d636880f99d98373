package app.connectivity;

import app.disposable.RefreshSubscription;
import app.download.DownloadRequest;
import app.download.DownloadResult;
import app.download.DownloadTask;
import app.download.ResponseResult;
import app.reactive.TimerEmitter;
import app.reactive.TimerFlow;
import app.reactive.TimerSource;
import app.reactive.TimerStream;
import app.di3.BoolResourceIds;
import app.scheduling.AppComponent;
import app.settings.AppSettings;
import app.socket.SyncTask;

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
import com.melrizo.player.util.Utils;
import com.melrizo.player.vo.ApiSecure;
import com.melrizo.player.vo.DeviceRestV5;
import com.melrizo.player.vo.WSServer;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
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
    public final ObservableInt googleStatus;
    public final ObservableInt websocketStatus;
    public final ObservableInt restStatus;
    public final ObservableInt downloadStatus;
    public final ObservableInt signedDownloadStatus;
    public final ObservableInt mdmStatus;
    public final ObservableInt allPassed;
    public final ObservableField timerTicks;
    public final ObservableField downloadProgress;
    public final ObservableBoolean tabletMode;
    public final ObservableBoolean mdmEnabled;
    public final ObservableBoolean standardLayout;
    private final String deviceUuid;
    private final String testFilePath = "ops/testing-download.jpg";
    private final Context appContext;
    private final AppComponent schedulers;
    private final SyncTask serverProvider;
    private final Utils signingConfig;
    private final AppSettings preferences;
    private final RestDataDomain restDomain;
    private volatile WeakReference hostReference;
    private RefreshSubscription timerSubscription;
    private RefreshSubscription checkSubscription;
    private RefreshSubscription retrySubscription;
    private long lastProgressMillis;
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
        this.mdmEnabled = new ObservableBoolean(this.appContext.getResources().getBoolean(BoolResourceIds.mdm_enabled));
        this.signingConfig = App.getInstance().preferences;
        this.restDomain = App.getInstance().restDataDomain;
        this.schedulers = App.getInstance().schedulers;
        this.preferences = App.getInstance().debugConfig;
        this.serverProvider = App.getInstance().remoteConfig;
        this.tabletMode = new ObservableBoolean(DeviceInfoUtils.isTablet());
        boolean bl = !this.appContext.getResources().getBoolean(BoolResourceIds.alternate_layout) && !this.appContext.getResources().getBoolean(BoolResourceIds.compact_layout);
        this.standardLayout = new ObservableBoolean(bl);
    }
    public void setHostReference(SnapshotProvider snapshotProvider) {
        this.hostReference = new WeakReference(snapshotProvider);
    }
    public void start() {
        this.beginChecks();
        this.startElapsedTimer();
    }
    public void stop() {
        this.cancelChecks();
        this.cancelElapsedTimer();
    }
    private void beginChecks() {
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
        this.mdmStatus.set(0);
        this.lastProgressMillis = 0L;
        this.downloadProgress.set(null);
        this.cancelRetry();
    }
    private void startElapsedTimer() {
        RefreshSubscription refreshSubscription = this.timerSubscription;
        if (refreshSubscription != null) {
            refreshSubscription.cancel();
        }
        this.timerSubscription = TimerFlow.interval(0L, 5L, TimeUnit.SECONDS).map(tick -> this.buildReport((Long) tick)).subscribeOn(TimerFlow.defaultScheduler()).observeOn(this.schedulers.mainScheduler()).subscribe(report -> this.timerTicks.set(report));
    }
    private void cancelElapsedTimer() {
        RefreshSubscription refreshSubscription = this.timerSubscription;
        if (refreshSubscription != null) {
            refreshSubscription.cancel();
            this.timerSubscription = null;
        }
    }
    private void startGoogleCheck() {
        this.checkSubscription = this.checkSiteReachable("https://www.google.com").flatMap(reachable -> this.fallbackToVendorSite((Boolean) reachable)).subscribeOn(this.schedulers.ioScheduler()).observeOn(this.schedulers.mainScheduler()).doOnSubscribe(disposable -> this.markGoogleChecking((RefreshSubscription) disposable)).subscribe((result, error) -> this.onGoogleResult((Boolean) result, (Throwable) error));
    }
    private TimerSource fallbackToVendorSite(Boolean bl) {
        if (bl.booleanValue()) {
            return TimerStream.just(Boolean.TRUE);
        }
        return this.checkSiteReachable("https://www.player-vendor.example");
    }
    private void markGoogleChecking(RefreshSubscription disposable) {
        this.googleStatus.set(1);
    }
    private void onGoogleResult(Boolean bl, Throwable throwable) {
        if (Boolean.TRUE.equals(this.running.get())) {
            this.googleStatus.set(bl != null && bl != false ? 2 : 3);
            this.startWsCheck();
        }
    }
    private void startWsCheck() {
        this.checkSubscription = this.createWsSocketCheck().onErrorResumeNext(error -> this.fallbackToWebsocket((Throwable) error)).subscribeOn(this.schedulers.ioScheduler()).observeOn(this.schedulers.mainScheduler()).doOnSubscribe(disposable -> this.markWebsocketChecking((RefreshSubscription) disposable)).subscribe((result, error) -> this.onWebsocketResult((Boolean) result, (Throwable) error));
    }
    // A failed websocket check is retried once.
    private TimerSource fallbackToWebsocket(Throwable throwable) {
        return this.createWsSocketCheck();
    }
    private void markWebsocketChecking(RefreshSubscription disposable) {
        this.websocketStatus.set(1);
    }
    private void onWebsocketResult(Boolean bl, Throwable throwable) {
        if (Boolean.TRUE.equals(this.running.get())) {
            this.websocketStatus.set(bl != null && bl != false ? 2 : 3);
            this.startRestCheck();
        }
    }
    private void startRestCheck() {
        this.checkSubscription = this.requestDeviceRest().subscribeOn(this.schedulers.ioScheduler()).observeOn(this.schedulers.mainScheduler()).doOnSubscribe(disposable -> this.markRestChecking((RefreshSubscription) disposable)).subscribe((result, error) -> this.onRestResult((Boolean) result, (Throwable) error));
    }
    private void markRestChecking(RefreshSubscription disposable) {
        this.restStatus.set(1);
    }
    private void onRestResult(Boolean bl, Throwable throwable) {
        if (Boolean.TRUE.equals(this.running.get())) {
            this.restStatus.set(bl != null && bl.booleanValue() ? 2 : 3);
            this.startSignedDownloadCheck();
        }
    }
    private void startSignedDownloadCheck() {
        this.checkSubscription = this.createSignedDownloadCheck().subscribeOn(this.schedulers.ioScheduler()).observeOn(this.schedulers.mainScheduler()).doOnSubscribe(disposable -> this.markSignedDownloadChecking((RefreshSubscription) disposable)).subscribe((result, error) -> this.onSignedDownloadResult((Boolean) result, (Throwable) error));
    }
    private void markSignedDownloadChecking(RefreshSubscription disposable) {
        this.signedDownloadStatus.set(1);
    }
    private void onSignedDownloadResult(Boolean bl, Throwable throwable) {
        if (Boolean.TRUE.equals(this.running.get())) {
            this.signedDownloadStatus.set(bl != null && bl != false ? 2 : 3);
            if (Boolean.TRUE.equals(this.mdmEnabled.get())) {
                this.startMdmCheck();
            } else {
                this.startDownloadCheck();
            }
        }
    }
    private void startMdmCheck() {
        this.checkSubscription = this.createMdmSocketCheck("https://mdm-ws-prod-1.player-vendor.example/").flatMap(connected -> this.fallbackToMdmSecondary((Boolean) connected)).subscribeOn(this.schedulers.ioScheduler()).observeOn(this.schedulers.mainScheduler()).doOnSubscribe(disposable -> this.markMdmChecking((RefreshSubscription) disposable)).subscribe((result, error) -> this.onMdmResult((Boolean) result, (Throwable) error));
    }
    private TimerSource fallbackToMdmSecondary(Boolean bl) {
        if (bl.booleanValue()) {
            return TimerStream.just(Boolean.TRUE);
        }
        return this.createMdmSocketCheck("https://mdm-ws-prod-2.player-vendor.example/");
    }
    private void markMdmChecking(RefreshSubscription disposable) {
        this.mdmStatus.set(1);
    }
    private void onMdmResult(Boolean bl, Throwable throwable) {
        if (Boolean.TRUE.equals(this.running.get())) {
            this.mdmStatus.set(bl != null && bl != false ? 2 : 3);
            this.startDownloadCheck();
        }
    }
    private void startDownloadCheck() {
        this.checkSubscription = this.createDownloadCheck().subscribeOn(this.schedulers.computationScheduler()).observeOn(this.schedulers.mainScheduler()).doOnSubscribe(disposable -> this.markDownloadChecking((RefreshSubscription) disposable)).subscribe((result, error) -> this.onDownloadResult((Boolean) result, (Throwable) error));
    }
    private void markDownloadChecking(RefreshSubscription disposable) {
        this.downloadStatus.set(1);
    }
    private void onDownloadResult(Boolean bl, Throwable throwable) {
        if (Boolean.TRUE.equals(this.running.get())) {
            this.downloadStatus.set(bl != null && bl != false ? 2 : 3);
            this.finishChecks();
        }
    }
    private void finishChecks() {
        this.running.set(false);
        this.evaluateResults();
    }
    private void evaluateResults() {
        this.cancelRetry();
        if (Integer.valueOf(3).equals(this.websocketStatus.get()) && Integer.valueOf(3).equals(this.restStatus.get()) && Integer.valueOf(3).equals(this.signedDownloadStatus.get()) && (!Boolean.TRUE.equals(this.mdmEnabled.get()) || Integer.valueOf(3).equals(this.mdmStatus.get()))) {
            this.allPassed.set(3);
            this.retrySubscription = TimerStream.timer(2L, TimeUnit.SECONDS).observeOn(this.schedulers.mainScheduler()).subscribeNext(elapsed -> this.onRetryDelayElapsed((Long) elapsed));
        }
    }
    private void onRetryDelayElapsed(Long l) {
        this.timeoutReached.set(true);
    }
    private void cancelChecks() {
        this.running.set(false);
        RefreshSubscription refreshSubscription = this.checkSubscription;
        if (refreshSubscription != null) {
            refreshSubscription.cancel();
            this.checkSubscription = null;
        }
        this.cancelRetry();
    }
    private void cancelRetry() {
        RefreshSubscription refreshSubscription = this.retrySubscription;
        if (refreshSubscription != null) {
            refreshSubscription.cancel();
            this.retrySubscription = null;
        }
        this.timeoutReached.set(false);
        this.allPassed.set(0);
    }
    private DeviceInfo2 buildReport(Long tick) {
        DeviceInfo2 deviceInfo2 = new DeviceInfo2();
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
        return (SnapshotProvider) reference.get();
    }
    private boolean downloadSucceeds(String url, TimerEmitter timerEmitter) {
        try {
            OkHttpClient client = new OkHttpClient.Builder().d(this.timeoutMillis, TimeUnit.MILLISECONDS).b();
            Request request = new Request.Builder().k(url).d().b();
            Call call = client.newCall(request);
            Objects.requireNonNull(call);
            timerEmitter.onNext(new ResponseResult(call));
            return call.b().t();
        }
        catch (Exception exception) {
            return false;
        }
    }
    private TimerStream checkSiteReachable(String string) {
        return TimerStream.create(timerEmitter -> this.checkUrlReachable(string, (TimerEmitter) timerEmitter));
    }
    private void checkUrlReachable(String url, TimerEmitter timerEmitter) {
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(this.timeoutMillis);
            httpURLConnection.connect();
            int responseCode = httpURLConnection.getResponseCode();
            if (timerEmitter.isDisposed() == false) {
                timerEmitter.onSuccess(responseCode == 200);
            }
        }
        catch (Exception exception) {
            if (timerEmitter.isDisposed() == false) {
                timerEmitter.onSuccess(Boolean.FALSE);
            }
        }
    }
    private TimerStream createMdmSocketCheck(String url) {
        return TimerStream.fromCallable(() -> this.createMdmSocketConfig(url)).flatMap(config -> this.createSocketConnectCheck((ConnectionConfig) config)).timeout(this.timeoutMillis, TimeUnit.MILLISECONDS);
    }
    private TimerStream createWsSocketCheck() {
        return TimerStream.fromCallable(this::buildWsConnection).flatMap(config -> this.createSocketConnectCheck((ConnectionConfig) config)).timeout(this.timeoutMillis, TimeUnit.MILLISECONDS);
    }
    private TimerStream createSocketConnectCheck(ConnectionConfig connectionConfig) {
        return TimerStream.create(timerEmitter -> this.connectSocket(connectionConfig, (TimerEmitter) timerEmitter));
    }
    private void connectSocket(ConnectionConfig connectionConfig, TimerEmitter timerEmitter) {
        try {
            IO.Options options = IO.Options.builder().i(ConnectionConfig.getWsPath(connectionConfig)).setTransports(new String[]{"websocket"}).c(ConnectionConfig.getParams(connectionConfig)).n(false).t(this.timeoutMillis).build();
            Socket socket = IO.socket(ConnectionConfig.getUrl(connectionConfig), options);
            socket.f("connect", args -> ConnectivityViewModel.onSocketConnect(timerEmitter, socket, args));
            socket.f("connect_error", args -> ConnectivityViewModel.onSocketConnectError(timerEmitter, socket, args));
            socket.y();
        }
        catch (Exception exception) {
            if (timerEmitter.isDisposed() == false) {
                timerEmitter.onSuccess(Boolean.FALSE);
            }
        }
    }
    private static void onSocketConnect(TimerEmitter timerEmitter, Socket socket, Object[] args) {
        if (timerEmitter.isDisposed() == false) {
            timerEmitter.onSuccess(Boolean.TRUE);
        }
        socket.x();
    }
    private static void onSocketConnectError(TimerEmitter timerEmitter, Socket socket, Object[] args) {
        if (timerEmitter.isDisposed() == false) {
            timerEmitter.onSuccess(Boolean.FALSE);
        }
        socket.x();
    }
    private void runDownloadTest(TimerEmitter timerEmitter) {
        DownloadTask downloadTask = (DownloadTask) new DownloadRequest.Builder(this.testFilePath, timerEmitter).allowRedirects(true).verifyFile(true).listener(new DownloadProgressListener(this)).build();
        DownloadResult downloadResult = downloadTask.execute();
        if (downloadResult.isFailed() && timerEmitter.isDisposed() == false) {
            DownloadProgress downloadProgress = (DownloadProgress) this.downloadProgress.get();
            // Only fill in a generic message when the listener reported no error detail.
            if (downloadProgress == null || downloadProgress.errorMessage == null) {
                int statusCode = downloadResult.statusCode;
                String string = statusCode != 4 ? (statusCode != 5 ? "Download failed (no detail captured)" : "No network") : "Out of storage space";
                this.downloadProgress.set(new DownloadProgress(string));
            }
        }
        if (timerEmitter.isDisposed() == false) {
            boolean bl = downloadResult.statusCode == 2;
            timerEmitter.onSuccess(bl);
        }
    }
    // Tries the three signed URL variants in turn until one downloads.
    private void runSignedDownloadTest(TimerEmitter timerEmitter) {
        boolean bl = this.downloadSucceeds(SignatureUtil.buildSignedUrl(null, null, this.testFilePath, false, false), timerEmitter);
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
    private TimerStream createDownloadCheck() {
        return TimerStream.create(this::runDownloadTest);
    }
    private TimerStream createSignedDownloadCheck() {
        return TimerStream.create(this::runSignedDownloadTest);
    }
    private TimerStream requestDeviceRest() {
        return this.restDomain.fetchDevice(this.deviceUuid, DateUtils.formatNow(), null).map(device -> ConnectivityViewModel.alwaysTrue((DeviceRestV5) device)).onErrorReturnValue(Boolean.FALSE);
    }
    private static Boolean alwaysTrue(DeviceRestV5 deviceRestV5) {
        return Boolean.TRUE;
    }
    private ConnectionConfig createMdmSocketConfig(String string) {
        return new ConnectionConfig(string, "/ws", this.buildMdmParams());
    }
    private ConnectionConfig buildWsConnection() {
        WSServer wSServer = this.serverProvider.getServer();
        return new ConnectionConfig(wSServer.url, wSServer.wsPath, this.buildRestParams());
    }
    private Map buildMdmParams() {
        Map map = new HashMap();
        map.put("UUID", this.deviceUuid);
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
            return Settings.Global.getString(this.appContext.getContentResolver(), "device_name");
        }
        catch (Exception exception) {
            return null;
        }
    }
    @Override
    protected void onCleared() {
        super.onCleared();
        this.stop();
    }

    static long getLastProgressMillis(ConnectivityViewModel connectivityViewModel) {
        return connectivityViewModel.lastProgressMillis;
    }

    static void setLastProgressMillis(ConnectivityViewModel connectivityViewModel, long l) {
        connectivityViewModel.lastProgressMillis = l;
    }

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
