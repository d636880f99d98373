package bluetooth;

import java.util.Comparator;

class RssiDescComparator implements Comparator<NetworkChecker> {
    @Override
    public int compare(NetworkChecker lhs, NetworkChecker rhs) {
        if (lhs.rssi < rhs.rssi) {
            return 1;
        }

        if (lhs.rssi > rhs.rssi) {
            return -1;
        }

        return 0;
    }
}
