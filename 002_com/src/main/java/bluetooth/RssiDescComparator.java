/*
 * Orders scan results by RSSI, strongest first, e.g. -40 before -70.
 */
package bluetooth;

import java.util.Comparator;

class RssiDescComparator implements Comparator<BleScanResult> {
    @Override
    public int compare(BleScanResult lhs, BleScanResult rhs) {
        if (lhs.rssi < rhs.rssi) {
            return 1;
        }

        if (lhs.rssi > rhs.rssi) {
            return -1;
        }

        return 0;
    }
}
