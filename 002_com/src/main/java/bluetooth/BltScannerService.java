/*
 * Discovers nearby devices on the default Bluetooth adapter by running a BLE scan and a classic
 * discovery side by side. Both kinds of hits are published as BleScanResult on one serialized
 * stream. register must run before startScan: it fetches the adapter, listens for classic
 * ACTION_FOUND broadcasts and sets the enabled flag that both listeners check. startScan and
 * stopScan toggle the scanning flag, so repeated calls do nothing, and the start time passed in is
 * stamped on every result. resetAdapterOn separately turns the adapter off and back on, waiting
 * for each state broadcast through AdapterStateReceiver.
 */
package bluetooth;

import io.reactivex.CompletableEmitter;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;

import app.cache.PageCache;

import com.melrizo.player.util.AppLog;

import io.reactivex.subjects.PublishSubject;

import java.util.Set;

import io.reactivex.subjects.Subject;

public class BltScannerService {

    private final Context context;
    /**
     * Despite its name, this receiver handles classic discovery hits (ACTION_FOUND), not adapter
     * state. It is registered in register and removed in dispose.
     */
    private final BroadcastReceiver adapterStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!enabled) {
                return;
            }

            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A missing RSSI extra is reported as -1.
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) -1);
                BleScanResult networkChecker = new BleScanResult(scanStartTime, device, (int) rssi);
                resultsSubject.onNext(networkChecker);
            }
        }
    };
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Results before API 26 (O) are dropped, so on those releases only classic discovery
            // produces output.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return;
            }

            if (!enabled) {
                return;
            }

            if (result.getDevice() == null) {
                return;
            }

            BleScanResult networkChecker = new BleScanResult(scanStartTime, result, result.isConnectable());
            resultsSubject.onNext(networkChecker);
        }
    };
    /**
     * Serialized so emissions from the scan callback and the broadcast receiver reach observers
     * one at a time. A PublishSubject delivers only to current subscribers, so results emitted
     * before anyone subscribes are lost.
     */
    private final Subject<BleScanResult> resultsSubject = PublishSubject.<BleScanResult>create().toSerialized();
    private BluetoothAdapter adapter;
    private BluetoothLeScanner leScanner;
    /**
     * Set by register and cleared by dispose; while false both listeners discard what they
     * receive.
     */
    private boolean enabled;
    private boolean scanning;
    /**
     * Caller-supplied timestamp from the latest startScan, copied into each BleScanResult.
     */
    private long scanStartTime;

    public BltScannerService(Context context) {
        this.context = context;
    }

    /**
     * Unregisters the classic-discovery receiver, stops result delivery and stops any running
     * scan. Errors are logged, not thrown.
     */
    public void dispose() {
        try {
            context.unregisterReceiver(adapterStateReceiver);
            enabled = false;
            stopScan();
        } catch (Exception ex){
            AppLog.log("Error during dispose: " + ex.getMessage(), "BltScannerService");
        }
    }

    /**
     * hide stops callers from casting back to the Subject and pushing their own results.
     */
    public Observable<BleScanResult> results() {
        return resultsSubject.hide();
    }

    /**
     * Returns null until register has fetched the adapter.
     */
    public Set<BluetoothDevice> getBondedDevices() {
        if (adapter == null) {
            return null;
        }
        return adapter.getBondedDevices();
    }

    /**
     * Must run before startScan, which returns early while adapter is null. Each step logs its own
     * failure, and the scan-mode step still runs when the first step fails.
     */
    public void register() {
        try {
            if (adapter == null) {
                adapter = BluetoothAdapter.getDefaultAdapter();
            }

            context.registerReceiver(adapterStateReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            enabled = true;
        } catch (Exception ex) {
            AppLog.log("Failed to initialize: " + ex.getMessage(), "BltScannerService");
        }
        try{
            applyLowLatencyScanMode();
        } catch (Exception ex) {
            AppLog.log("Failed to update Bluetooth scan mode: " + ex.getMessage(), "BltScannerService");
        }
    }

    /**
     * defer builds the reset pipeline at subscription time, so the main-looper check in
     * resetAdapter runs on the background scheduler thread, not the caller's.
     */
    public Single<Boolean> resetAdapterOn(PageCache scheduler) {
        return Single.defer(this::resetAdapter)
                .subscribeOn(scheduler.backgroundScheduler());
    }

    private SingleSource<Boolean> resetAdapter() {
        // Running this on the main looper gives an error; resetAdapterOn avoids it by subscribing
        // on the background scheduler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return Single.error(new Exception("Cannot reset BluetoothAdapter on main thread!"));
        }

        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A missing or already disabled adapter yields false rather than an error, and nothing is
        // toggled.
        if (adapter == null || !adapter.isEnabled()) {
            return Single.just(false);
        }
        // The on transition is subscribed only after the off transition completes. The whole cycle
        // fails with a TimeoutException after 30 seconds, and success maps to true.
        return adapterStateChange(context, BluetoothAdapter.STATE_OFF, adapter::disable)
                .andThen(adapterStateChange(context, BluetoothAdapter.STATE_ON, adapter::enable))
                .timeout(30, java.util.concurrent.TimeUnit.SECONDS)
                .toSingleDefault(true);
    }

    private void applyLowLatencyScanMode() {
        // Local copy of the adapter scan-mode value; nothing is changed when the adapter already
        // reports it.
        final int SCAN_MODE_CONNECTABLE_DISCOVERABLE = 0x00000017;
        if (adapter.getScanMode() != SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            try { // setScanMode is not public, so it is called by reflection
                adapter.getClass().getMethod("setScanMode", int.class).invoke(adapter, SCAN_MODE_CONNECTABLE_DISCOVERABLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cold Completable: the receiver is registered and the action runs only on subscription. It
     * completes when the adapter broadcasts the requested state.
     */
    private Completable adapterStateChange(Context context, int state, Runnable r) {
        return Completable.create(emitter -> registerStateReceiver(state, context, r, emitter));
    }

    private void registerStateReceiver(int state, Context context, Runnable r, final CompletableEmitter emitter) {
        final BroadcastReceiver receiver = new AdapterStateReceiver(this, state, context, emitter);
        // The receiver is registered before the action runs, so the state broadcast that the
        // action triggers cannot be missed.
        context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        r.run();
        // On disposal, such as the 30-second timeout, the receiver is removed. After a normal
        // completion it has already removed itself, hence the tolerant unregister.
        emitter.setCancellable(() -> unregisterSafely(context, receiver));
    }

    /**
     * Ignores the IllegalArgumentException that unregisterReceiver throws for a receiver that is
     * not registered.
     */
    private static void unregisterSafely(Context context, final BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ex) {
            // swallow!
        }
    }

    /**
     * Does nothing while a scan is running, or when the adapter is missing or off. The LE scanner
     * is fetched once and reused, and later starts first flush results still batched for the
     * callback. Settings use balanced mode with no filters, and classic discovery runs alongside.
     */
    public void startScan(long startTime) {
        try {
            if (scanning) {
                return;
            }

            if (adapter == null || !adapter.isEnabled())
                return;
            // scanning is set before the scanner calls, so an exception below still leaves it true
            // until stopScan clears it.
            scanning = true;
            scanStartTime = startTime;

            if (leScanner == null) {
                leScanner = adapter.getBluetoothLeScanner();
            } else {
                leScanner.flushPendingScanResults(scanCallback);
            }
            ScanSettings.Builder scanSettingsBuilder = new ScanSettings.Builder();
            ScanSettings scanSettings = scanSettingsBuilder.setScanMode(ScanSettings.SCAN_MODE_BALANCED).build();
            if (leScanner != null) {
                leScanner.startScan(null, scanSettings, scanCallback);
            }
            adapter.startDiscovery();
        } catch (Exception ex) {
            AppLog.log("Failed to start scan: " + ex.getMessage(), "BltScannerService");
        }
    }

    /**
     * Stops both the LE scan and classic discovery and clears scanning; does nothing when no scan
     * was started.
     */
    public void stopScan() {
        try {
            if (!scanning) {
                return;
            }

            if (leScanner != null) { // LE
                leScanner.stopScan(scanCallback);
            }
            if (adapter != null) { // BT Classic
                adapter.cancelDiscovery();
            }
            scanning = false;
        } catch (Exception ex) {
            AppLog.log("Error stopping scan: " + ex.getMessage(), "BltScannerService");
        }
    }


}
