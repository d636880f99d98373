/*
 * Builds a small summary from one BLE scan result: advertised transmit power, a device name, the
 * first manufacturer ID key and a 16-bit appearance value taken from service data. parse builds
 * it, replaces the name when the raw advertising bytes contain certain hex marker sequences, and
 * returns null if anything throws. mergeFrom fills only fields that are still null from another
 * instance, so values already set win.
 */
package bluetooth;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.ParcelUuid;
import android.util.SparseArray;

public class AdvertisingInfo {
    public Integer txPower;
    public String deviceName;
    public Integer manufacturerId;
    public Integer appearanceValue;

    public AdvertisingInfo(Integer txPower, String deviceName, Integer manufacturerId, Integer appearanceValue) {
        this.txPower = txPower;
        this.deviceName = deviceName;
        this.manufacturerId = manufacturerId;
        this.appearanceValue = appearanceValue;
    }

    /**
     * Renders bytes as upper-case two-digit hex with no separators, e.g. {0x0A, 0xFF} becomes
     * "0AFF". A null array gives a placeholder instead.
     */
    private static String toHex(byte[] bytes) {
        if (bytes == null)
            return "<empty>";

        StringBuilder sb = new StringBuilder(bytes.length);
        for (byte b: bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    public static AdvertisingInfo parse(ScanResult scanResult)
    {
        try {
            // TX power is read only on API 26 (O) and later, where getTxPower exists; the
            // not-present sentinel becomes null.
            Integer txPower = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && scanResult.getTxPower() != ScanResult.TX_POWER_NOT_PRESENT ) ? scanResult.getTxPower() : null;
            String deviceName = null;
            Integer manufacturerId = null;
            Integer appearanceValue = null;

            ScanRecord scanRecord = scanResult.getScanRecord();
            if (scanRecord != null) {
                deviceName = scanRecord.getDeviceName();
                // getManufacturerId returns 65535 when no usable key exists, and that sentinel is
                // mapped to null.
                manufacturerId = getManufacturerId(scanRecord) != 65535 ? getManufacturerId(scanRecord) : null;
                byte[] data = scanRecord.getServiceData(ParcelUuid.fromString("00002a01-0000-1000-8000-00805f9b34fb"));
                // The value is little-endian: bytes {0x41, 0x03} give (0x03 << 8) | 0x41 = 0x0341
                // = 833. Masking with 0xFF stops negative bytes from sign-extending, and data
                // shorter than two bytes leaves it null.
                if(data != null && data.length>=2)
                    appearanceValue = ((data[1] & 0xFF) << 8) | (data[0] & 0xFF);
                
                String hex = toHex(scanRecord.getBytes());
                
                // The marker checks run on the hex dump of the whole record and override any
                // advertised name; the first check wins when both match.
                if (hex.contains("4C0012")){
                    deviceName = "FIND_MY";
                }else if(hex.contains("4C0002")){
                    deviceName = "iBeacon";
                }
                
            }
            
            return new AdvertisingInfo(txPower, deviceName, manufacturerId, appearanceValue);
        }
        catch (Exception e)
        {
            // Any exception gives null instead of a partial object, so callers must handle a null
            // result.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the first key of the manufacturer-specific data, skipping -1. It returns 65535 when
     * the map is null, empty or holds only -1 keys.
     */
    private static Integer getManufacturerId(ScanRecord scanRecord) {
        SparseArray<byte[]> manufacturerData = scanRecord.getManufacturerSpecificData();
        if (manufacturerData != null && manufacturerData.size() > 0) {
            for (int i = 0; i < manufacturerData.size(); i++) {
                int manufacturerId = manufacturerData.keyAt(i);
                if (manufacturerId != -1)
                    return manufacturerId;
            }
        }
        return 65535; // Return invalid ID if not found
    }

    /**
     * Copies only into fields that are still null, so the first non-null value seen for each field
     * is kept.
     */
    public void mergeFrom(AdvertisingInfo advertisingInfo)
    {
        if(this.txPower == null)
            this.txPower = advertisingInfo.txPower;
        if(this.deviceName == null)
            this.deviceName = advertisingInfo.deviceName;
        if(this.manufacturerId == null)
            this.manufacturerId = advertisingInfo.manufacturerId;
        if(this.appearanceValue == null)
            this.appearanceValue = advertisingInfo.appearanceValue;
    }

    @Override
    public String toString() {
        return "AdvertisingInfo{" +
                "txPower=" + txPower +
                ", deviceName='" + deviceName + '\'' +
                ", manufacturerId='" + manufacturerId + '\'' +
                ", appearanceValue='" + appearanceValue + '\'' +
                '}';
    }
}
