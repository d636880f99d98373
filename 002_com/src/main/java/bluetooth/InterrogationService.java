package bluetooth;

import T5.l;
import T5.o;
import T5.r;

import app.AppComponent;

import com.melrizo.player.util.AppLog;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.FeatureRest;

import io.reactivex.subjects.PublishSubject;

import java.util.HashSet;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class InterrogationService {
    private int maxConnections = 0;
    private final PublishSubject<NetworkChecker> retries = PublishSubject.create();
    private final PriorityQueue<NetworkChecker> pending = new PriorityQueue<>(20, new RssiDescComparator());
    private final Set<String> active = new HashSet<>();
    private final PublishSubject<NetworkChecker> completed = PublishSubject.create();
    private final AppComponent scheduler;
    private W5.b subscription;

    public InterrogationService(AppComponent scheduler) {
        this.scheduler = scheduler;
    }

    public void applyFeatures(Device device) {
        FeatureRest feature = device.feature;
        if (feature != null) {
            this.maxConnections = feature.bluetoothScannerMaxBleConnections;
        } else {
            this.maxConnections = 0;
        }
    }

    public void clearPending() {
        if(this.maxConnections == 0)
        {
            return;
        }
        pending.clear();
    }

    public void stop() {
        if (subscription != null) {
            subscription.g();
            subscription = null;
        }
    }

    public l results() {
        return completed.S();
    }

    public void start() {
        if (subscription != null) {
            subscription.g();
        }

        if(this.maxConnections == 0)
        {
            return;
        }

        subscription = retries.J(this::interrogateToCompletable, maxConnections)
                .q0(scheduler.workerScheduler())
                .m0(result -> onInterrogated((NetworkChecker) result), error -> logError((Throwable) error));
    }
    private o interrogateToCompletable(NetworkChecker scanResult) {
        return interrogate(scanResult).L();
    }

    public void enqueue(NetworkChecker networkChecker) {
        if (this.maxConnections == 0) {
            return;
        }

        if (active.contains(networkChecker.key())) {
            return;
        }

        pending.add(networkChecker);
        drainPending();
    }

    private void onInterrogated(NetworkChecker scanResult) {
        DeviceProfile deviceProfile = scanResult.deviceProfile;
        if (deviceProfile == null) {
            return;
        }

        deviceProfile.interrogated = true;

        if(!scanResult.readComplete || !scanResult.notifyComplete)
        {
            // retry while attempts remain
            if(scanResult.retriesLeft>0)
            {
                scanResult.retriesLeft--;
                retries.e(scanResult);
                return;
            }
        }
        else
        {
            deviceProfile.fullyInterrogated = true;
        }

        completed.e(scanResult);
        active.remove(scanResult.key());
        drainPending();
    }

    private void drainPending() {
        while (!pending.isEmpty() && active.size() < maxConnections) {
            NetworkChecker networkChecker = pending.poll();
            if(networkChecker==null)
                continue;
            active.add(networkChecker.key());
            retries.e(networkChecker);
        }
    }

    private r interrogate(NetworkChecker scanResult) {
        if (scanResult == null) {
            return r.n(new IllegalArgumentException("BltScanResult cannot be null"));
        }

        return scanResult.connect()
                .G(10, TimeUnit.SECONDS)
                .x(error -> keepOnError(scanResult, (Throwable) error))
                .k((v1, throwable) -> disconnectOnError(scanResult, (NetworkChecker) v1, (Throwable) throwable));
    }

    private static NetworkChecker keepOnError(NetworkChecker scanResult, Throwable error) {
        return scanResult;
    }

    private static void disconnectOnError(NetworkChecker scanResult, NetworkChecker original, Throwable error) {
        scanResult.disconnect();
    }

    private static void logError(Throwable error) {
        AppLog.log("BltInterrogationService::Device connection error: " + error.getMessage());
    }
}
