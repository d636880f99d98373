/*
 * Gathers a display-ready picture of a player device. populate copies identity, schedule and
 * timing values from a DeviceSnapshot and the stored settings, and samples live readings such as
 * screen size, uptime, storage, memory, temperature, clock and timezone, while setNetworkDetail
 * supplies the network data separately. Each ...Line method turns one stored field into a labeled
 * text line, reading only fields and never querying the device itself, so populate and
 * setNetworkDetail must run first for the lines to show current values. A few lines return
 * CharSequence with bold or colored spans instead of plain String. Calling populate again
 * refreshes the samples in place.
 */
package app.connectivity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import app.settings.AppSettings;

import com.melrizo.player.util.AppUtils;
import com.melrizo.player.util.DateUtils;
import com.melrizo.player.util.DeviceInfoUtils;
import com.melrizo.player.util.StorageUtils;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.NetworkDetail;
import com.melrizo.player.vo.StorageStat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

public class DeviceInfo2 {
    // device details
    private String screenName;
    private String pairingCode;
    private Point resolution;
    private String appVersion;
    private String mdmVersion;
    private String osVersion;
    private String manufacturer;
    private String model;
    private String serialNumber;
    private String contentType;
    private String contentName;
    private String createdDate;
    /**
     * Holds one of "Y", "N" or "Unassigned", set by populate from the snapshot's tri-state flag;
     * it is public, unlike the other fields.
     */
    public String scheduleStatus;

    // system details
    private int heartbeatSeconds;
    /**
     * Call and success times are kept as already formatted strings, produced by DateUtils inside
     * populate.
     */
    private String lastHeartbeatCall;
    private String lastSuccessfulHeartbeat;
    private int pollingSeconds;
    private String lastPollCall;
    private String lastPollSuccess;
    private String uptime;
    private String storage;
    private String memory;
    private String temperature;
    private String currentTime;
    private String muted;
    private String timezone;
    /**
     * Set from the device's has4ZoneHeavy check and used to choose between the two variants of
     * heavyContentLine.
     */
    private boolean heavyContent;

    // network
    private NetworkDetail networkDetail;
    /**
     * Comma-separated list handed to setNetworkDetail, from which macAddressLine picks one entry.
     */
    private String macAddresses;
    private String hostname;

    /**
     * Each network line falls back to the bare label when setNetworkDetail has not run or the
     * value is absent.
     */
    public String ethernetIpLine() {
        return (networkDetail == null || networkDetail.ethernetIp == null) ? "Ethernet IP: " : "Ethernet IP: " + networkDetail.ethernetIp;
    }

    public String wifiIpLine() {
        return (networkDetail == null || networkDetail.wifiIp == null) ? "WiFi IP: " : "WiFi IP: " + networkDetail.wifiIp;
    }

    public String wifiNetworkLine() {
        return (networkDetail == null || networkDetail.wifiNetwork == null) ? "WiFi network: " : "WiFi network: " + networkDetail.wifiNetwork;
    }

    /**
     * Appends the dBm value and a bold, colored rating word; with no reading only the label is
     * returned.
     */
    public CharSequence wifiSignalLine() {
        SpannableStringBuilder builder = new SpannableStringBuilder("WiFi Signal Strength: ");

        if (networkDetail != null && networkDetail.wifiStrength != null) {
            int dbm = networkDetail.wifiStrength;
            SpannableString label;
            builder.append(String.valueOf(dbm)).append(" dBm - ");
            // Thresholds are inclusive lower bounds checked from the top, e.g. -60 fails -50 but
            // meets -67 and rates Good, -67 itself is Good, -70 is Okay, and -85 falls through to
            // Very Weak.
            if (dbm >= -50) {
                label = new SpannableString("Excellent");
                label.setSpan(new ForegroundColorSpan(Color.parseColor("#34A350")), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (dbm >= -67) {
                label = new SpannableString("Good");
                label.setSpan(new ForegroundColorSpan(Color.parseColor("#34A350")), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (dbm >= -70) {
                label = new SpannableString("Okay");
                label.setSpan(new ForegroundColorSpan(Color.parseColor("#f19e38")), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (dbm >= -80) {
                label = new SpannableString("Weak");
                label.setSpan(new ForegroundColorSpan(Color.parseColor("#C93437")), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                label = new SpannableString("Very Weak");
                label.setSpan(new ForegroundColorSpan(Color.parseColor("#C93437")), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Bold is laid over the color span so the whole rating word carries both styles.
            label.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(label);
        }

        return builder;
    }

    public String wifiChannelLine() {
        return (networkDetail == null || networkDetail.wifiChanel == null) ? "WiFi Channel: " : "WiFi Channel: " + networkDetail.wifiChanel;
    }

    /**
     * Maps the WifiInfo security type constant to a name, then adds a band suffix worked out from
     * the frequency in MHz.
     */
    public String wifiTypeLine() {
        String wifiTypeStr = "WiFi Type: ";
        if (networkDetail != null) {
            Integer wifiType = networkDetail.wifiType;
            if (wifiType != null) {
                // The null check just above keeps the unboxing in this switch from throwing.
                switch (wifiType) {
                    case WifiInfo.SECURITY_TYPE_OPEN:
                        wifiTypeStr = wifiTypeStr + "None";
                        break;
                    case WifiInfo.SECURITY_TYPE_WEP:
                        wifiTypeStr = wifiTypeStr + "WEP";
                        break;
                    case WifiInfo.SECURITY_TYPE_PSK:
                        wifiTypeStr = wifiTypeStr + "WPA/WPA2 PSK";
                        break;
                    case WifiInfo.SECURITY_TYPE_EAP:
                        wifiTypeStr = wifiTypeStr + "EAP";
                        break;
                    case WifiInfo.SECURITY_TYPE_SAE:
                        wifiTypeStr = wifiTypeStr + "WPA3 SAE";
                        break;
                    case WifiInfo.SECURITY_TYPE_OWE:
                        wifiTypeStr = wifiTypeStr + "WPA3 OWE";
                        break;
                    default:
                        wifiTypeStr = wifiTypeStr + "Unknown";
                        break;
                }

                // The band suffix is only added when a security type is present, e.g. 2437 gives
                // (2.4GHz), 5180 gives (5GHz), and 6000 or above gets no suffix at all.
                Integer network = networkDetail.wifiFrequency;
                if (network != null) {
                    if (network >= 2400 && network < 2500) {
                        wifiTypeStr += " (2.4GHz)";
                    } else if (network >= 5000 && network < 6000) {
                        wifiTypeStr += " (5GHz)";
                    }
                }
            }
        }
        return wifiTypeStr;
    }


    /**
     * Fills the device, timing and system fields in one pass; snapshot.device must be non-null,
     * since its fields are read directly.
     */
    public void populate(Context context, AppSettings settings, DeviceSnapshot snapshot) {
        // device details
        Device device = snapshot.device;
        screenName = device.deviceName;
        pairingCode = device.pairingCode;
        // Width and height come from the context's current display metrics rather than from the
        // snapshot.
        resolution = new Point(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
        // Any failure reading the package info leaves appVersion null, which appVersionLine shows
        // as an empty value.
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            appVersion = null;
        }
        mdmVersion = device.utilsVersion;
        osVersion = Build.VERSION.RELEASE;
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        serialNumber = device.serialNo;

        heartbeatSeconds = snapshot.heartbeatSeconds;
        lastHeartbeatCall = DateUtils.formatDate(settings.getLastHeartbeatCall());
        lastSuccessfulHeartbeat = DateUtils.formatDate(settings.getLastSuccessfulHeartbeat());
        pollingSeconds = snapshot.pollingSeconds;
        lastPollCall = DateUtils.formatDate(settings.getLastPollCall());
        lastPollSuccess = DateUtils.formatDate(settings.getLastPollSuccess());

        // bootTime is subtracted from SystemClock.uptimeMillis, so it must be on that same clock,
        // e.g. 3,600,000 minus 600,000 passes 3,000,000 ms to formatUptime.
        uptime = DeviceInfoUtils.formatUptime(SystemClock.uptimeMillis() - snapshot.bootTime);

        StorageStat storageStat = AppUtils.getStorageStat();
        // With no storage stat the field keeps whatever it held before, which is null on the first
        // call.
        if (storageStat != null) {
            storage = StorageUtils.formatFileSize(storageStat.used) + " / " + StorageUtils.formatFileSize(storageStat.total);
        }

        // The variable is reused for the memory stat, whose used and total are formatted the same
        // way as storage.
        storageStat = DeviceInfoUtils.getMemoryStat(context);
        memory = StorageUtils.formatFileSize(storageStat.used) + " / " + StorageUtils.formatFileSize(storageStat.total);

        temperature = formatTemperature(context);

        currentTime = DateUtils.formatDate(System.currentTimeMillis());
        timezone = DeviceInfoUtils.getSystemTimezone();

        // A null or empty content type is shown as Unassigned.
        contentType = TextUtils.isEmpty(device.currentType) ? "Unassigned" : device.currentType;
        contentName = device.getCurrentContent();

        String dateString = device.creationDate;
        // createdDate is only overwritten when a creation date exists; the string is parsed and
        // then reformatted into the common DateUtils format.
        if (dateString != null) {
            createdDate = DateUtils.formatDate(DateUtils.parseDate(dateString));
        }

        Boolean assigned = snapshot.scheduleAssigned;
        // Tri-state: null means no schedule information and shows Unassigned, otherwise the flag
        // becomes Y or N.
        scheduleStatus = assigned != null ? (assigned.booleanValue() ? "Y" : "N") : "Unassigned";
        muted = device.muted ? "Y" : "N";
        heavyContent = device.has4ZoneHeavy();
    }

    /**
     * The second argument is stored as the list that macAddressLine splits on commas.
     */
    public void setNetworkDetail(NetworkDetail networkDetail, String ipAddresses, String hostname) {
        this.networkDetail = networkDetail;
        this.macAddresses = ipAddresses;
        this.hostname = hostname;
    }

    /**
     * Locale.US keeps a dot as the decimal separator, e.g. 45.0 becomes 45.0°C; any non-positive
     * reading, including the -1 fallback, shows N/A.
     */
    private static String formatTemperature(Context context) {
        float temp = readTemperature(context);
        return temp > 0 ? String.format(Locale.US, "%.1f°C", temp) : "N/A";
    }

    // Highest plausible thermal zone reading; falls back to the battery temperature.
    private static float readTemperature(Context context) {
        float bestTemp = -1;
        // Probes thermal zones 0 to 29, skipping files that are missing, empty or fail to parse.
        for (int i = 0; i < 30; i++) {
            File zone = new File("/sys/class/thermal/thermal_zone" + i + "/temp");
            if (!zone.exists()) continue;
            try (BufferedReader reader = new BufferedReader(new FileReader(zone))) {
                String line = reader.readLine();
                if (line == null) continue;
                float temp = Float.parseFloat(line.trim());
                // Readings above 1000 are treated as millidegrees, e.g. 45000 becomes 45.0;
                // readings at or below 1000 are used as they stand.
                if (temp > 1000) {
                    temp /= 1000f;
                }
                // Only readings strictly between 0 and 150 count, and the highest of them wins.
                if (temp > 0 && temp < 150 && temp > bestTemp) {
                    bestTemp = temp;
                }
            } catch (Exception ignored) {
            }
        }
        if (bestTemp > 0) return bestTemp;

        try {
            // Registering a null receiver returns the last sticky battery broadcast without
            // subscribing to later ones.
            Intent b = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (b != null) {
                int temp = b.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
                if (temp > 0) {
                    // The battery extra is in tenths of a degree, e.g. 312 becomes 31.2.
                    return temp / 10f;
                }
            }
        } catch (Exception ignored) {
        }

        // -1 means neither the thermal zones nor the battery gave a usable reading.
        return -1;
    }

    public String appVersionLine() {
        return "App Ver: " + (appVersion == null ? "" : appVersion);
    }

    public String contentNameLine() {
        // Prints contentName exactly as getCurrentContent returned it, with no empty-string
        // fallback.
        return "Assigned content name: " + contentName;
    }

    public String contentTypeLine() {
        return "Assigned content type: " + (contentType == null ? "" : contentType);
    }

    public String currentTimeLine() {
        return "Current System Time: " + currentTime;
    }

    public String createdDateLine() {
        return "Device Created Date: " + (createdDate == null ? "" : createdDate);
    }

    public String screenNameLine() {
        return "Screen Name: " + (screenName == null ? "" : screenName);
    }

    public String heartbeatLine() {
        // Joins the interval with both formatted timestamps, e.g. "Heartbeat: 60s, Last call: ...,
        // Last successful: ...".
        return "Heartbeat: " + heartbeatSeconds + "s, Last call: " + lastHeartbeatCall + ", Last successful: " + lastSuccessfulHeartbeat;
    }

    public String hostnameLine() {
        return !TextUtils.isEmpty(hostname) ? "Hostname: " + hostname : "Hostname: ";
    }

    /**
     * With an ethernet IP known and at least two entries, the second entry is shown, otherwise the
     * first, e.g. "a,b" gives b when ethernet is present and a when it is not.
     */
    public String macAddressLine() {
        String macAddressStr = "MAC Address: ";
        if (!TextUtils.isEmpty(macAddresses)) {
            String[] ips = macAddresses.split(",");
            // Splitting a string made only of commas yields an empty array, which this check turns
            // into the bare label.
            if (ips.length > 0) {
                macAddressStr = (networkDetail != null && networkDetail.ethernetIp != null && ips.length > 1)
                        ? ("MAC Address: " + ips[1])
                        : ("MAC Address: " + ips[0]);
            }
        }

        return macAddressStr;
    }

    public String manufacturerLine() {
        return "Manufacturer: " + (manufacturer == null ? "" : manufacturer);
    }

    public String mdmVersionLine() {
        return "MDM Ver: " + (mdmVersion == null ? "" : mdmVersion);
    }

    public String memoryLine() {
        return "Memory: " + memory;
    }

    public String modelLine() {
        return "Model: " + (model == null ? "" : model);
    }

    public String mutedLine() {
        return "Muted: " + muted;
    }

    public String timezoneLine() {
        return "System Timezone: " + timezone;
    }

    public String scheduleLine() {
        return "Operational schedule assigned: " + scheduleStatus;
    }

    public String osVersionLine() {
        return "OS Version: " + (osVersion == null ? "" : osVersion);
    }

    public String pairingCodeLine() {
        return "Pairing Code: " + (pairingCode == null ? "" : pairingCode);
    }

    public String pollingLine() {
        return "Polling: " + pollingSeconds + "s, Last call: " + lastPollCall + ", Last successful: " + lastPollSuccess;
    }

    public String resolutionLine() {
        // Shows width by height in pixels, e.g. Resolution: 1920x1080.
        return resolution != null ? "Resolution: " + resolution.x + "x" + resolution.y : "Resolution: ";
    }

    /**
     * The uptime value is bolded after the label; a null uptime leaves just the label.
     */
    public CharSequence uptimeLine() {
        SpannableStringBuilder builder = new SpannableStringBuilder("Been running for: ");
        SpannableString text = new SpannableString(uptime == null ? "" : uptime);
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(text);
        return builder;
    }

    public String serialLine() {
        return "Serial: " + (serialNumber == null ? "" : serialNumber);
    }

    public String storageLine() {
        return "Storage: " + storage;
    }

    public String temperatureLine() {
        return "Temperature: " + (temperature == null ? "N/A" : temperature);
    }

    /**
     * When heavy content is flagged, returns a bold red Y line followed by an italic warning on a
     * second line; otherwise returns one plain N line.
     */
    public CharSequence heavyContentLine() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (heavyContent) {
            SpannableString spanText =
                    new SpannableString("Heavy content (4+ zones or SplitScreen with 4K video): Y");
            spanText.setSpan(new ForegroundColorSpan(Color.RED), 0, spanText.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new StyleSpan(Typeface.BOLD), 0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spanText);

            spanText = new SpannableString("Playing heavy content can cause performance & stability issues");
            spanText.setSpan(new StyleSpan(Typeface.ITALIC), 0, spanText.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("\n").append(spanText);
        } else {
            builder.append("Heavy content (4+ zones or SplitScreen with 4K video): N");
        }

        return builder;
    }
}
