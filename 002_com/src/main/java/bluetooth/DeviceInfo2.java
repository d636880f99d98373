/*
 * Flattens one BleScanResult into an immutable record of display fields. These are the device's
 * own name, address, radio type and major class, plus signal strength, advertised data and values
 * read from its profile over GATT. from merges the three sources with a fixed order for the name:
 * system name first, then the advertised name, then the profile name. Radio type is rendered as a
 * text label and the major device class as a decimal string.
 */
package bluetooth;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

public class DeviceInfo2 {

    public final String name;
    public final String address;
    public final String bluetoothType;
    public final String deviceType;
    public final Integer rssi;
    public final Integer txPower;
    public final String model;
    public final Integer manufacturer;
    public final String manufacturerName;
    public final Integer appearanceValue;
    public final Boolean connected;
    public final Boolean interrogated;
    public final Boolean fullyInterrogated;

    public DeviceInfo2(
            String name, String address, String bluetoothType, String deviceType, Integer rssi, Integer txPower,
            String model, Integer manufacturer, String manufacturerName, Integer appearanceValue, boolean connected,
            boolean interrogated, boolean fullyInterrogated)
    {
        this.name = name;
        this.address = address;
        this.bluetoothType = bluetoothType;
        this.deviceType = deviceType;
        this.rssi = rssi;
        this.txPower = txPower;
        this.model = model;
        this.manufacturer = manufacturer;
        this.manufacturerName = manufacturerName;
        this.appearanceValue = appearanceValue;
        this.connected = connected;
        this.interrogated = interrogated;
        this.fullyInterrogated = fullyInterrogated;
    }

    public static DeviceInfo2 from(BleScanResult networkChecker) {
        final BluetoothDevice device = networkChecker.device;
        AdvertisingInfo advertisingInfo = networkChecker.advertisingInfo;
        DeviceProfile deviceProfile = networkChecker.deviceProfile;

        // getName may return null or an empty string for unnamed devices; TextUtils.isEmpty below
        // covers both.
        String name = device.getName();
        String mac = device.getAddress();
        String bluetoothType = bluetoothTypeName(device);
        // Devices without a Bluetooth class give "-1".
        String deviceType = Integer.toString(majorDeviceClass(device));
        Integer rssi = networkChecker.rssi;

        Integer txPower = null;
        Integer manufacturer = null;
        Integer appearanceValue = null;
        String model = null;
        String manufacturerName = null;

        // Both stay false when no profile exists.
        Boolean interrogated = false;
        Boolean fullyInterrogated = false;

        // The advertised name is used only when the system name is empty. TX power, manufacturer
        // ID and appearance are copied as they are, possibly null.
        if (advertisingInfo != null) {
            txPower = advertisingInfo.txPower;
            if(TextUtils.isEmpty(name))
            {
                name = advertisingInfo.deviceName;
            }
            manufacturer = advertisingInfo.manufacturerId;
            appearanceValue = advertisingInfo.appearanceValue;
        }

        // When a profile exists, its appearance value replaces the advertised one even if the
        // profile's value is null. Model and manufacturer name come only from the profile.
        if (deviceProfile != null) {
            if(TextUtils.isEmpty(name))
            {
                name = deviceProfile.getDeviceName();
            }
            model = deviceProfile.getDeviceModel();
            manufacturerName = deviceProfile.getManufacturer();
            appearanceValue = deviceProfile.getAppearanceValue();
            interrogated = deviceProfile.interrogated;
            fullyInterrogated = deviceProfile.fullyInterrogated;
        }

        // The connected field receives the scan result's connectable flag.
        return new DeviceInfo2(name, mac, bluetoothType, deviceType, rssi, txPower, model, manufacturer, manufacturerName, appearanceValue, networkChecker.connectable, interrogated, fullyInterrogated);
    }

    /**
     * Maps getType to a label; any other value, including DEVICE_TYPE_UNKNOWN, gives "UNKNOWN".
     */
    private static String bluetoothTypeName(BluetoothDevice device) {
        switch (device.getType())
        {
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                return "CLASSIC";
            case BluetoothDevice.DEVICE_TYPE_LE:
                return "LE";
            case BluetoothDevice.DEVICE_TYPE_DUAL:
                return "DUAL";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Returns the major class constant, or -1 when the device reports no class.
     */
    private static int majorDeviceClass(BluetoothDevice device) {
        final BluetoothClass deviceClass = device.getBluetoothClass();
        return deviceClass != null ? deviceClass.getMajorDeviceClass() : -1;
    }

    /**
     * Leaves out connected and both interrogation flags.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", bluetoothType='" + bluetoothType + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", rssi=" + rssi +
                ", txPower=" + txPower +
                ", model='" + model + '\'' +
                ", manufacturer='" + (manufacturer != null ? manufacturer : "null") + '\'' +
                ", manufacturerName='" + manufacturerName + '\'' +
                ", appearanceValue='" + appearanceValue + '\'' +
                '}';
    }
}
