package app.binding;

import android.text.TextUtils;

/** The sync-play device group as the settings menu shows it. */
final class DeviceGroupFormatter {

    private DeviceGroupFormatter() {
    }

    static String format(String group) {
        return TextUtils.isEmpty(group) ? "-" : group;
    }
}
