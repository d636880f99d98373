/*
 * Connects to scanned devices to read their profiles, within a connection limit set from a feature
 * flag. enqueue adds results to an RSSI-ordered queue. drainPending moves the strongest into the
 * active key set up to the limit and pushes them into the retries subject, and the flatMap set up
 * in start connects to at most maxConnections at once. Each finished attempt either goes back
 * through retries while retriesLeft lasts or is published on completed, which frees its slot. A
 * limit of zero, the default until applyFeatures runs, turns all of this off.
 */
package bluetooth;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableSource;

import app.cache.PageCache;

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
    /**
     * Feeds the connection pipeline with both first attempts and retries; items pushed before
     * start subscribes are lost.
     */
    private final PublishSubject<BleScanResult> retries = PublishSubject.create();
    /**
     * Initial capacity 20; the strongest signal is polled first.
     */
    private final PriorityQueue<BleScanResult> pending = new PriorityQueue<>(20, new RssiDescComparator());
    /**
     * Keys of results taken from the queue and not yet published; enqueue ignores these.
     */
    private final Set<String> active = new HashSet<>();
    private final PublishSubject<BleScanResult> completed = PublishSubject.create();
    private final PageCache scheduler;
    private Disposable subscription;

    public InterrogationService(PageCache scheduler) {
        this.scheduler = scheduler;
    }

    public void applyFeatures(Device device) {
        FeatureRest feature = device.feature;
        if (feature != null) {
            // The flatMap concurrency picks up the new limit only on the next start.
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
            subscription.dispose();
            subscription = null;
        }
        // Clearing active lets the same devices be enqueued again; pending items stay queued.
        active.clear();
    }

    public Observable<BleScanResult> results() {
        return completed.hide();
    }

    /**
     * Call after applyFeatures. With a zero limit any old pipeline is disposed and none replaces
     * it, which also keeps flatMap from getting a concurrency it rejects.
     */
    public void start() {
        if (subscription != null) {
            subscription.dispose();
        }

        if(this.maxConnections == 0)
        {
            return;
        }

        subscription = retries.flatMap(this::interrogateToCompletable, maxConnections)
                .subscribeOn(scheduler.workerScheduler())
                .subscribe(result -> onInterrogated((BleScanResult) result), error -> logError((Throwable) error));
    }
    private ObservableSource<BleScanResult> interrogateToCompletable(BleScanResult scanResult) {
        return interrogate(scanResult).toObservable();
    }

    public void enqueue(BleScanResult networkChecker) {
        if (this.maxConnections == 0) {
            return;
        }

        // Results for a device that is already in flight are dropped.
        if (active.contains(networkChecker.key())) {
            return;
        }

        pending.add(networkChecker);
        drainPending();
    }

    private void onInterrogated(BleScanResult scanResult) {
        DeviceProfile deviceProfile = scanResult.deviceProfile;
        if (deviceProfile == null) {
            return;
        }

        deviceProfile.interrogated = true;

        // An incomplete read or notify phase retries while retriesLeft is positive, keeping its
        // active slot; e.g. retriesLeft 2 allows up to three attempts before publishing.
        if(!scanResult.readComplete || !scanResult.notifyComplete)
        {
            // retry while attempts remain
            if(scanResult.retriesLeft>0)
            {
                scanResult.retriesLeft--;
                retries.onNext(scanResult);
                return;
            }
        }
        else
        {
            deviceProfile.fullyInterrogated = true;
        }

        // Published even when attempts ran out without completing; only then is the slot freed and
        // the queue drained.
        completed.onNext(scanResult);
        active.remove(scanResult.key());
        drainPending();
    }

    private void drainPending() {
        // Fills free slots strongest first; once the limit is reached, items stay queued until
        // onInterrogated frees a slot.
        while (!pending.isEmpty() && active.size() < maxConnections) {
            BleScanResult networkChecker = pending.poll();
            if(networkChecker==null)
                continue;
            active.add(networkChecker.key());
            retries.onNext(networkChecker);
        }
    }

    private Single<BleScanResult> interrogate(BleScanResult scanResult) {
        if (scanResult == null) {
            return Single.error(new IllegalArgumentException("BltScanResult cannot be null"));
        }

        // A 10-second connect timeout or any error still yields the original result, so a failed
        // attempt takes the same retry path. disconnect runs after every attempt, whether it
        // succeeded or failed.
        return scanResult.connect()
                .timeout(10, TimeUnit.SECONDS)
                .onErrorReturn(error -> keepOnError(scanResult, (Throwable) error))
                .doOnEvent((v1, throwable) -> disconnectOnError(scanResult, (BleScanResult) v1, (Throwable) throwable));
    }

    private static BleScanResult keepOnError(BleScanResult scanResult, Throwable error) {
        return scanResult;
    }

    private static void disconnectOnError(BleScanResult scanResult, BleScanResult original, Throwable error) {
        scanResult.disconnect();
    }

    private static void logError(Throwable error) {
        AppLog.log("BltInterrogationService::Device connection error: " + error.getMessage());
    }
}
