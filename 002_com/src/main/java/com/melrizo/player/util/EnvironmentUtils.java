package com.melrizo.player.util;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.melrizo.player.App;
import com.melrizo.player.vo.NetworkDetail;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** Network state, addresses and the app's privileges. */
public class EnvironmentUtils {
    private static final String NO_MAC = "02:00:00:00:00:00";

    private static Context context() {
        return App.getInstance().getApplicationContext();
    }

    /** An active network with internet capability (or, where capabilities are not reported, a connected active network). */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null || cm.getActiveNetwork() == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return true;
        }
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    public static boolean isOnline() {
        return isNetworkConnected();
    }

    /** Web content can be timed from the page (needs the network). */
    public static boolean isEnabled() {
        return isNetworkConnected();
    }

    /** Device owner or system app (may lock task, reboot, change settings). */
    public static boolean isPrivileged() {
        Context context = context();
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm != null && dpm.isDeviceOwnerApp(context.getPackageName())) {
            return true;
        }
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /** An address for display: IPv6 without its scope, in brackets. */
    public static String formatAddress(String address) {
        if (address == null) {
            return "";
        }
        int scope = address.indexOf('%');
        String plain = scope >= 0 ? address.substring(0, scope) : address;
        return plain.contains(":") ? "[" + plain + "]" : plain;
    }

    /** MAC of the ethernet interface, else of Wi-Fi. */
    public static String getMacAddress() {
        String mac = macOf("eth0");
        return mac != null ? mac : (mac = macOf("wlan0")) != null ? mac : NO_MAC;
    }

    public static String getMacAddress(Context context) {
        return getMacAddress();
    }

    public static String macAddress(Context context) {
        return getMacAddress();
    }

    private static String macOf(String name) {
        try {
            NetworkInterface nif = NetworkInterface.getByName(name);
            byte[] hw = nif != null ? nif.getHardwareAddress() : null;
            if (hw == null || hw.length == 0) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : hw) {
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static String ipv4Of(String prefix) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.getName().startsWith(prefix) || !nif.isUp()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /** IPs of ethernet and Wi-Fi, and the Wi-Fi network, signal, channel, standard and frequency. */
    @SuppressWarnings("deprecation")
    public static NetworkDetail getNetworkDetail(Context context) {
        NetworkDetail detail = new NetworkDetail();
        detail.ethernetIp = ipv4Of("eth");
        detail.wifiIp = ipv4Of("wlan");
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm != null ? wm.getConnectionInfo() : null;
        if (info != null && info.getNetworkId() != -1) {
            String ssid = info.getSSID();
            detail.wifiNetwork = ssid != null ? ssid.replace("\"", "") : null;
            detail.wifiStrength = info.getRssi();
            detail.wifiFrequency = info.getFrequency();
            detail.wifiChanel = channelOf(info.getFrequency());
            detail.wifiType = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R ? info.getWifiStandard() : null;
        }
        return detail;
    }

    public static NetworkDetail networkDetail(Context context) {
        return getNetworkDetail(context);
    }

    static Integer channelOf(int frequency) {
        if (frequency >= 2412 && frequency <= 2484) {
            return frequency == 2484 ? 14 : (frequency - 2407) / 5;
        }
        if (frequency >= 5170 && frequency <= 5895) {
            return (frequency - 5000) / 5;
        }
        return null;
    }
}
