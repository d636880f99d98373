/*
 * Pairs a pairing code or a provisioning config with a finished flag and a record of device
 * changes to apply.
 */
package com.melrizo.player.vo;

import android.text.TextUtils;

public class ProvisioningData {
    public final ProvisioningCfg provisioningCfg;
    public final String pairingCode;
    public boolean isFinished;
    public UpdateDevice updateDevice;

    public ProvisioningData(String pairingCode, ProvisioningCfg provisioningCfg) {
        this.pairingCode = pairingCode;
        this.provisioningCfg = provisioningCfg;
    }

    /**
     * Requires not finished and a code or config; when acceptCreateLocal is true it also needs no
     * pairing code and an action other than doNothing. Because one of the two must be present, a
     * null code there implies a config, so actionIfPaired can be read.
     */
    public boolean isValid(boolean acceptCreateLocal) {
        return !isFinished && (pairingCode != null || provisioningCfg != null) && (!acceptCreateLocal || pairingCode == null && !ProvisioningCfg.doNothing.equals(provisioningCfg.actionIfPaired));
    }

    @Override
    public String toString() {
        return "ProvisioningData{" +
                "pairingCode='" + pairingCode + '\'' +
                ", isFinished=" + isFinished +
                ", provisioningCfg=" + provisioningCfg +
                '}';
    }

    /**
     * Collects changes to push to the device: a time zone and one of the two Wi-Fi modes.
     */
    public static class UpdateDevice {
        public String timeZone;
        public boolean isAddWifi;
        public boolean isReplaceWifi;

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }

        /**
         * Keeps the two Wi-Fi flags exclusive, so after any call exactly one of them is true.
         */
        public void setWifi(boolean replace) {
            this.isReplaceWifi = replace;
            this.isAddWifi = !replace;
        }

        /**
         * True when a non-empty time zone or either Wi-Fi flag is set.
         */
        public boolean isUpdate() {
            return !TextUtils.isEmpty(timeZone) || isAddWifi || isReplaceWifi;
        }
    }
}
