/*
 * Holds one Wi-Fi network entry from provisioning: its name, security type, key and hidden flag,
 * with a string form.
 */
package com.melrizo.player.vo;

public class ProvisioningWifi {
    public String ssid;
    public String security;
    public String psk;
    public boolean hidden;

    @Override
    public String toString() {
        return "ProvisioningWifi{" +
                "ssid='" + ssid + '\'' +
                ", security='" + security + '\'' +
                ", psk='" + psk + '\'' +
                ", hidden=" + hidden +
                '}';
    }
}
