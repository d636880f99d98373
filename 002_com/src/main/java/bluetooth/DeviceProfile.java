/*
 * Holds what is learned about one device over GATT and drives the reads that learn it.
 * collectProfileCharacteristics picks the device name, appearance, model number and manufacturer
 * name characteristics from the discovered services. subscribeAll reads them strictly one after
 * another, each with a 5-second timeout, then calls the disconnect callback when the sequence ends
 * or is disposed. Each read leaves a SingleEmitter in a map keyed by UUID. Only
 * onCharacteristicValue resolves those emitters, so GATT read and notify results must be forwarded
 * to it for the next read to start before its timeout.
 */
package bluetooth;

import io.reactivex.SingleEmitter;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.SingleSource;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class DeviceProfile {
    private String deviceName;
    private String deviceModel;
    private String manufacturer;
    private Integer appearanceValue;
    /**
     * Set by the constructor; mergeFrom does not change it.
     */
    public long timestamp;
    /**
     * InterrogationService sets interrogated after each attempt that has a profile, and
     * fullyInterrogated only when both read and notify phases completed.
     */
    public Boolean interrogated = false;
    public Boolean fullyInterrogated = false;

    /**
     * Called when the read sequence finishes or is disposed, and directly by disconnect.
     */
    protected final DisconnectCallback disconnectCallback;
    /**
     * One pending emitter per characteristic UUID; a new read of the same UUID replaces the
     * earlier emitter.
     */
    private final Map<UUID, SingleEmitter<String>> characteristicCallbacks = new HashMap<>();
    private Disposable subscription;
    /**
     * The one characteristic currently enabled for notifications; it is turned off before any
     * later read.
     */
    private BluetoothGattCharacteristic notifyCharacteristic;

    public DeviceProfile(DisconnectCallback disconnectCallback, long timestamp) {
        this.disconnectCallback = disconnectCallback;
        this.timestamp = timestamp;
    }

    /**
     * Decodes bytes with the platform default charset; a null or empty value becomes null.
     */
    private String readValueAsString(BluetoothGattCharacteristic characteristic)
    {
        byte[] value = characteristic.getValue();
        return (value != null && value.length > 0) ? new String(value) : null;
    }

    public interface DisconnectCallback
    {
        void onDisconnect();
    }

    /**
     * The emitter is stored before the request goes out, so a fast callback finds it. A readable
     * characteristic first turns off any active notification, then issues a read; a notifiable one
     * becomes the notify characteristic. One with neither property never resolves here and ends
     * through the 5-second timeout.
     */
    private void subscribeCharacteristic(BluetoothGattCharacteristic characteristic, BluetoothGatt gatt, SingleEmitter<String> emitter) {
        characteristicCallbacks.put(characteristic.getUuid(), emitter);
        int properties = characteristic.getProperties();
        if ((properties & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
            if(notifyCharacteristic != null)
            {
                gatt.setCharacteristicNotification(notifyCharacteristic, false);
                notifyCharacteristic = null;
            }
            gatt.readCharacteristic(characteristic);
        }
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            notifyCharacteristic = characteristic;
            gatt.setCharacteristicNotification(characteristic, true);
        }
    }

    /**
     * Timeouts and errors become an empty string, so one characteristic that fails does not stop
     * the sequence.
     */
    private SingleSource<String> interrogate(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        return readCharacteristicAsync(gatt, characteristic).timeout(5, TimeUnit.SECONDS)
                .onErrorReturnItem("");
    }

    private Single<String> readCharacteristicAsync(final BluetoothGatt bluetoothGatt,
                                      final BluetoothGattCharacteristic characteristic)
    {
        // The read is issued only when concatMapSingle subscribes, which happens after the
        // previous read resolves or times out.
        return Single.create(emitter -> subscribeCharacteristic(characteristic, bluetoothGatt, emitter));
    }

    private void subscribeAll(BluetoothGatt gatt, List<BluetoothGattCharacteristic> characteristics)
    {
        // Disposing a previous sequence also runs its doFinally, so the disconnect callback fires
        // for it too.
        if (subscription != null)
            subscription.dispose();
        // concatMapSingle keeps one read in flight at a time. doFinally fires on completion, error
        // or disposal, and an empty list completes at once, so disconnect is called immediately.
        subscription = Observable.fromIterable(characteristics)
                .concatMapSingle(c -> interrogate(gatt, (BluetoothGattCharacteristic) c))
                .doFinally(disconnectCallback::onDisconnect)
                .subscribe();
    }

    /**
     * Disposal runs the sequence's doFinally, so this also reaches the disconnect callback.
     */
    private void cancelSubscription() {
        if(subscription != null)
        {
            subscription.dispose();
            subscription = null;
        }
    }

    public Integer getAppearanceValue() {
        return appearanceValue;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Stores the decoded value under its UUID, then resolves the waiting emitter with the decoded
     * string. Appearance is stored as a little-endian 16-bit number, e.g. bytes {0x40, 0x00} give
     * 64, but the emitter still receives the decoded string.
     */
    public void onCharacteristicValue(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        final String uuid = characteristic.getUuid().toString();
        final String value = readValueAsString(characteristic);
        switch (uuid){
            case "00002a29-0000-1000-8000-00805f9b34fb": // manufacturer name
                manufacturer = value;
                break;
            case "00002a24-0000-1000-8000-00805f9b34fb": // model number
                deviceModel = value;
                break;
            case "00002a00-0000-1000-8000-00805f9b34fb": // device name
                deviceName = value;
                break;
            case "00002a01-0000-1000-8000-00805f9b34fb": // appearance
                final byte[] data = characteristic.getValue();
                if (data != null && data.length >= 2) {
                    appearanceValue = ((data[1] & 0xFF) << 8) | (data[0] & 0xFF);
                }
                break;
            default:
                break;
        }
        // Unrequested UUIDs are stored but resolve nothing. An emitter that is already resolved or
        // timed out is skipped by the isDisposed check.
        if(!characteristicCallbacks.containsKey(characteristic.getUuid()))
        {
            return;
        }
        SingleEmitter<String> callback = characteristicCallbacks.get(characteristic.getUuid());
        if (callback!=null && !callback.isDisposed())
            callback.onSuccess(value);
    }

    public void dispose() {
        cancelSubscription();
    }

    /**
     * Calls the callback directly without disposing the read sequence.
     */
    public void disconnect() {
        disconnectCallback.onDisconnect();
    }

    /**
     * Keeps only the four profile UUIDs, in service then characteristic order. A null service list
     * gives an empty sequence, which disconnects right away.
     */
    public void collectProfileCharacteristics(BluetoothGatt gatt) {
        final List<BluetoothGattService> services = gatt.getServices();
        List<BluetoothGattCharacteristic> interrogatables = new ArrayList<>();
        if (services != null) {
            for (final BluetoothGattService service : services) {
                final List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                if (characteristics != null && !characteristics.isEmpty()) {
                    for (final BluetoothGattCharacteristic charsActual : characteristics) {
                        final String uuid = charsActual.getUuid().toString();
                        if(uuid.equals("00002a00-0000-1000-8000-00805f9b34fb") || uuid.equals("00002a24-0000-1000-8000-00805f9b34fb") || uuid.equals("00002a29-0000-1000-8000-00805f9b34fb") || uuid.equals("00002a01-0000-1000-8000-00805f9b34fb"))
                            interrogatables.add(charsActual);
                    }
                }
            }
        }
        subscribeAll(gatt,interrogatables);
    }

    /**
     * Text and appearance fields keep the first non-null value, but both interrogation flags are
     * always taken from the argument.
     */
    public void mergeFrom(DeviceProfile deviceProfile) {
        if (this.deviceName == null)
            this.deviceName = deviceProfile.deviceName;
        if (this.deviceModel == null)
            this.deviceModel = deviceProfile.deviceModel;
        if (this.manufacturer == null)
            this.manufacturer = deviceProfile.manufacturer;
        if (this.appearanceValue == null)
            this.appearanceValue = deviceProfile.appearanceValue;
        this.interrogated = deviceProfile.interrogated;
        this.fullyInterrogated = deviceProfile.fullyInterrogated;
    }
    
    @Override
    public String toString() {
        return "DeviceProfile{" +
                "name='" + deviceName + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", appearanceValue='" + appearanceValue + '\'' +
                '}';
    }
}
