package bluetooth;

import android.os.SystemClock;

import app.admin.DeviceHelper;
import app.bgmusic.AudioOutputManager;
import app.cache.PageCache;

import bluetoothscan.BluetoothScanCache;
import bluetoothscan.BluetoothScanUploader;
import bluetoothscan.ScanPayloadBuilder;

import com.google.gson.Gson;
import com.melrizo.player.vo.Device;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The Bluetooth scan cycle while device.feature.bluetoothScanner is on: every scan interval a scan
 * runs (BLE + classic); devices at or above the RSSI threshold are interrogated over GATT; at the end of the
 * cycle the merged results go out as gzip JSON, or into the offline cache, which is replayed when online.
 */
public class AdminWatchdog {

    static final long SCAN_WINDOW_SEC = 10;

    private final PageCache schedulers;
    private final InterrogationService interrogation;
    private final DeviceHelper deviceHelper;
    private final BltScannerService scanner;
    private final AudioOutputManager audioOutputs;
    private final ScanPayloadBuilder payloadBuilder = new ScanPayloadBuilder();
    private final BluetoothScanUploader uploader = new BluetoothScanUploader();
    private final BluetoothScanCache cache = new BluetoothScanCache();
    private final Map<String, BleScanResult> found = new LinkedHashMap<>();
    private CompositeDisposable cycle;
    private Device device;
    private long scanStart;

    public AdminWatchdog(PageCache schedulers, InterrogationService interrogation, DeviceHelper deviceHelper,
                         BltScannerService scanner, AudioOutputManager audioOutputs) {
        this.schedulers = schedulers;
        this.interrogation = interrogation;
        this.deviceHelper = deviceHelper;
        this.scanner = scanner;
        this.audioOutputs = audioOutputs;
    }

    public void setDevice(Device device) {
        boolean enabled = device != null && device.feature != null && device.feature.bluetoothScanner;
        boolean wasRunning = cycle != null;
        this.device = device;
        if (!enabled) {
            stop();
            return;
        }
        if (wasRunning) return;
        scanner.register();
        interrogation.applyFeatures(device);
        interrogation.start();
        cycle = new CompositeDisposable();
        int rssiThreshold = device.feature.bluetoothScannerRssiThreshold;
        cycle.add(scanner.results().observeOn(schedulers.mainThread()).subscribe(result -> {
            if (result.rssi >= rssiThreshold || rssiThreshold == 0) {
                synchronized (found) {
                    found.put(result.key(), result);
                }
                interrogation.enqueue(result);
            }
        }));
        cycle.add(interrogation.results().subscribe(result -> {
            synchronized (found) {
                found.put(result.key(), result);
            }
        }));
        long interval = Math.max(SCAN_WINDOW_SEC * 2, device.feature.bluetoothScannerScanInterval);
        cycle.add(Observable.interval(0, interval, TimeUnit.SECONDS, schedulers.mainThread())
                .subscribe(tick -> startCycle()));
        cycle.add(Observable.interval(SCAN_WINDOW_SEC, interval, TimeUnit.SECONDS, schedulers.mainThread())
                .observeOn(schedulers.io())
                .subscribe(tick -> endCycle()));
    }

    private void startCycle() {
        synchronized (found) {
            found.clear();
        }
        interrogation.clearPending();
        scanStart = System.currentTimeMillis();
        scanner.startScan(scanStart);
    }

    private void endCycle() {
        scanner.stopScan();
        Map<String, BleScanResult> results;
        synchronized (found) {
            results = new LinkedHashMap<>(found);
        }
        Device current = device;
        if (current == null || !payloadBuilder.isValidDevice(current)) return;
        byte[] body = gzip(new Gson().toJson(payloadBuilder.buildPayload(scanStart, results, current)));
        if (body == null) return;
        if (!uploader.isReady() || !uploader.upload(body)) {
            cache.write("scan_" + scanStart, body);
            return;
        }
        for (Object entry : cache.readAll().entrySet()) {
            Map.Entry cached = (Map.Entry) entry;
            if (uploader.upload((byte[]) cached.getValue())) cache.delete((String) cached.getKey());
        }
    }

    private static byte[] gzip(String json) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            return bytes.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public void stop() {
        if (cycle != null) {
            cycle.dispose();
            cycle = null;
        }
        interrogation.stop();
        scanner.stopScan();
    }
}
