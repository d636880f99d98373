package bluetooth;

import T5.a_2;
import T5.b;
import T5.l;
import T5.r;
import T5.v;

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

import app.AppComponent;

import com.melrizo.player.util.AppLog;

import io.reactivex.subjects.PublishSubject;

import java.util.Set;

import q6.c;

public class BltScannerService {

    private final Context context;
    private final BroadcastReceiver adapterStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!enabled) {
                return;
            }

            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) -1);
                NetworkChecker networkChecker = new NetworkChecker(scanStartTime, device, (int) rssi);
                resultsSubject.e(networkChecker);
            }
        }
    };
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return;
            }

            if (!enabled) {
                return;
            }

            if (result.getDevice() == null) {
                return;
            }

            NetworkChecker networkChecker = new NetworkChecker(scanStartTime, result, result.isConnectable());
            resultsSubject.e(networkChecker);
        }
    };
    private final c resultsSubject = PublishSubject.create().x0();
    private BluetoothAdapter adapter;
    private BluetoothLeScanner leScanner;
    private boolean enabled;
    private boolean scanning;
    private long scanStartTime;

    public BltScannerService(Context context) {
        this.context = context;
    }

    public void dispose() {
        try {
            context.unregisterReceiver(adapterStateReceiver);
            enabled = false;
            stopScan();
        } catch (Exception ex){
            AppLog.log("Error during dispose: " + ex.getMessage(), "BltScannerService");
        }
    }

    public l results() {
        return resultsSubject.S();
    }

    public Set<BluetoothDevice> getBondedDevices() {
        if (adapter == null) {
            return null;
        }
        return adapter.getBondedDevices();
    }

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

    public r resetAdapterOn(AppComponent scheduler) {
        return r.f(this::resetAdapter)
                .F(scheduler.backgroundScheduler());
    }

    private v resetAdapter() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return r.n(new Exception("Cannot reset BluetoothAdapter on main thread!"));
        }

        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return r.s(false);
        }
        return adapterStateChange(context, BluetoothAdapter.STATE_OFF, adapter::disable)
                .c(adapterStateChange(context, BluetoothAdapter.STATE_ON, adapter::enable))
                .v(true);
    }

    private void applyLowLatencyScanMode() {
        final int SCAN_MODE_CONNECTABLE_DISCOVERABLE = 0x00000017;
        if (adapter.getScanMode() != SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            try { // setScanMode is not public, so it is called by reflection
                adapter.getClass().getMethod("setScanMode", int.class).invoke(adapter, SCAN_MODE_CONNECTABLE_DISCOVERABLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private a_2 adapterStateChange(Context context, int state, Runnable r) {
        return a_2.d(emitter -> registerStateReceiver(state, context, r, emitter));
    }

    private void registerStateReceiver(int state, Context context, Runnable r, final b emitter) {
        final BroadcastReceiver receiver = new AdapterStateReceiver(this, state, context, emitter);
        context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        r.run();
        emitter.e(() -> unregisterSafely(context, receiver));
    }

    private static void unregisterSafely(Context context, final BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ex) {
            // swallow!
        }
    }

    public void startScan(long startTime) {
        try {
            if (scanning) {
                return;
            }

            scanning = true;
            scanStartTime = startTime;
            if (adapter == null || !adapter.isEnabled())
                return;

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
