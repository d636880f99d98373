/*
 * Holds a device's identity, secret, pairing data and account id, and reports it as paired once an
 * account id is set.
 */
package com.melrizo.player.vo;

import android.text.TextUtils;

public class DeviceRequest {
    public String _id;
    public String secret;

    public String UUID;
    public String pairingCode;
    public String autoPairingUrl;
    public String accountId;

    @Override
    public String toString() {
        return "id: " + _id +
                ", secret: " + secret +
                ", UUID: " + UUID +
                ", pairingCode: " + pairingCode +
                ", accountId: " + accountId;
    }

    /**
     * A null or empty accountId means unpaired.
     */
    public boolean isPaired() {
        return !TextUtils.isEmpty(accountId);
    }
}
