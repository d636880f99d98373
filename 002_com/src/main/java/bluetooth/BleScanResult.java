package bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;

import com.melrizo.player.App;

import io.reactivex.Single;

/** One device seen by a scan (classic discovery or BLE), and its GATT interrogation. */
public class BleScanResult {

    public final BluetoothDevice device;
    public final int rssi;
    public final boolean connectable;
    public final AdvertisingInfo advertisingInfo;
    public DeviceProfile deviceProfile;
    public boolean readComplete;
    public boolean notifyComplete;
    public int retriesLeft = 2;
    private final long scanStart;
    private BluetoothGatt gatt;

    public BleScanResult(long scanStart, BluetoothDevice device, int rssi) {
        this.scanStart = scanStart;
        this.device = device;
        this.rssi = rssi;
        this.connectable = false;
        this.advertisingInfo = null;
    }

    public BleScanResult(long scanStart, ScanResult result, boolean connectable) {
        this.scanStart = scanStart;
        this.device = result.getDevice();
        this.rssi = result.getRssi();
        this.connectable = connectable;
        this.advertisingInfo = AdvertisingInfo.parse(result);
    }

    /** The MAC address. */
    public String key() {
        return device.getAddress();
    }

    /** Connects, discovers services and reads the profile characteristics; emits itself when done. */
    public Single<BleScanResult> connect() {
        return Single.create(emitter -> {
            deviceProfile = new DeviceProfile(() -> {
                readComplete = true;
                notifyComplete = true;
                disconnect();
                if (!emitter.isDisposed()) emitter.onSuccess(this);
            }, scanStart);
            gatt = device.connectGatt(App.getInstance(), false, new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        g.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        disconnect();
                        if (!emitter.isDisposed()) emitter.onSuccess(BleScanResult.this);
                    }
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    deviceProfile.collectProfileCharacteristics(g);
                }

                @Override
                public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    deviceProfile.onCharacteristicValue(g, c);
                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                    deviceProfile.onCharacteristicValue(g, c);
                }
            });
        });
    }

    public void disconnect() {
        if (deviceProfile != null) deviceProfile.dispose();
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    public DeviceInfo2 getDeviceInfo() {
        return DeviceInfo2.from(this);
    }
}
