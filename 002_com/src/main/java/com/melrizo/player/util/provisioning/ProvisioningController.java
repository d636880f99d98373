package com.melrizo.player.util.provisioning;

import app.ErrorHandler;
import app.di3.StringIds;

import app.settings.AppSettings;

import io.reactivex.Single;

import io.reactivex.disposables.Disposable;

import app.repository.BedSink;

import app.cache.PageCache;

import com.google.gson.Gson;

import android.content.Context;
import android.text.TextUtils;

import com.melrizo.player.data.RequestProxy;
import com.melrizo.player.util.AppUtils;
import com.melrizo.player.util.DeviceInfoUtils;
import com.melrizo.player.util.EnvironmentUtils;
import com.melrizo.player.util.SystemSettings;
import com.melrizo.player.vo.AutoPairData;
import com.melrizo.player.vo.DeviceRest;
import com.melrizo.player.vo.LaunchReason;
import com.melrizo.player.vo.ProvisioningCfg;
import com.melrizo.player.vo.ProvisioningData;

import java.util.concurrent.TimeUnit;

/**
 * Orchestrates the autoconfig provisioning flow.
 *
 * <p>The controller uses saved provisioning data if there is any. Otherwise it
 * reads the current autoconfig CSV/CFG, saves the data before applying local
 * device changes, reports progress to the UI listener and sends the pairing code
 * or the config to the server.
 */
public class ProvisioningController {
    /** UI callback for provisioning summary and temporary progress messages. */
    public interface ProvisioningListener {
        void showMessage(String text, boolean timer);
        void hideMessage();
    }

    /** Autoconfig has more than one .cfg file. */
    public static class MoreThanCfgEx extends Exception {}

    /** Autoconfig has more than one .csv file. */
    public static class MoreThanCsvEx extends Exception {}

    private final Context context;
    private final PageCache schedulers;
    private final AppSettings prefs;
    private final BedSink deviceService;
    private final RequestProxy requestProxy;
    private final ProvisioningListener listener;

    private final Gson gson = new Gson();

    private Disposable delayTimer;
    private Disposable messageTimer;

    // Device state when provisioning starts. It decides whether paired devices can modify config.
    private boolean paired;
    // Device id of the pending provisioning attempt.
    private String pendingCode;

    public ProvisioningController(Context context, PageCache schedulers, AppSettings prefs, BedSink deviceService, RequestProxy requestProxy, ProvisioningListener listener) {
        this.context = context;
        this.schedulers = schedulers;
        this.prefs = prefs;
        this.deviceService = deviceService;
        this.requestProxy = requestProxy;
        this.listener = listener;
    }

    private void sendProvisioningRequest(String deviceId, boolean paired, ProvisioningData data) {
        try {
            // An unpaired device with a pairing code only auto-pairs; CFG server config is sent
            // only when there is no code, or when a paired device's CFG asks for
            // "replaceAllConfig".
            if (!paired && !TextUtils.isEmpty(data.pairingCode)) {
                AutoPairData autoPairReq = AutoPairData.generate(deviceId, data.pairingCode);
                DeviceRest deviceRest = (DeviceRest) requestProxy.submitAutoPair(autoPairReq).blockingGet();
                if (deviceRest != null) {
                    deviceService.saveDeviceRequest(deviceRest.convertToDeviceRequest());
                    // Trim the first used csv file here (on the first time pairing only)
                    ProvisioningFiles.trimFirstCsv(context);
                }
            } else if (data.provisioningCfg != null && (!paired || "replaceAllConfig".equals(data.provisioningCfg.actionIfPaired))) {
                requestProxy.provisionDevice(deviceId, data.provisioningCfg.getDataToUpdate()).blockingGet();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Rethrown so applyProvisioning stops before marking the data finished and showing the
            // summary.
            throw new RuntimeException(ex);
        }
    }

    private void provision(String deviceId, boolean paired) {
        // Check if there is a saved update device or data
        ProvisioningData savedData = loadSavedData();

        if (savedData != null) {
            // Saved data always wins over the files; invalid saved data is cleared and the files
            // are only read on a later attempt.
            if (savedData.isValid(paired)) {
                applyProvisioning(deviceId, paired, savedData, 1);
                return;
            }
            // Clear if saved data is not valid
            clearSavedData();
            return;
        }

        try {
            ProvisioningCfg provisioningCfg = ProvisioningFiles.readCfgData(this.context);
            // The pairing code is only used by unpaired devices, so paired ones skip the CSV.
            String csvData = paired ? null : ProvisioningFiles.readCsvData(this.context);
            // CFG alone, or CFG plus CSV, gives data; a CSV alone counts only if it yielded a
            // non-empty code.
            ProvisioningData data = (provisioningCfg != null ? new ProvisioningData(csvData, provisioningCfg) : (!TextUtils.isEmpty(csvData) ? new ProvisioningData(csvData, null) : null));
            if (data != null && data.isValid(paired)) {
                applyProvisioning(deviceId, paired, data, 0);
            }
        } catch (MoreThanCfgEx ex) {
            showMessage(context.getString(StringIds.provisioning_multiple_cfg), false, 10);
        } catch (MoreThanCsvEx ex) {
            showMessage(context.getString(StringIds.provisioning_multiple_csv), false, 10);
        }
    }

    private void clearSavedData() {
        saveData(null);
    }

    private ProvisioningData loadSavedData() {
        String json = prefs.getProvisioningData();
        if (!TextUtils.isEmpty(json)) {
            return gson.fromJson(json, ProvisioningData.class);
        }
        return null;
    }

    private void onDelayElapsed(String deviceId, boolean paired, Long ignored) {
        provision(deviceId, paired);
    }
    private void showMessage(String text, boolean timer) {
        listener.showMessage(text, timer);
    }

    private void hideMessage(Long ignored) {
        listener.hideMessage();
    }

    private void scheduleProvisioning(String deviceId, boolean paired) {
        if (delayTimer != null) {
            delayTimer.dispose();
        }

        // Replacing the old timer keeps at most one pending attempt; provisioning runs 4 seconds
        // later on the background scheduler.
        delayTimer = Single.timer(4000L, TimeUnit.MILLISECONDS, this.schedulers.backgroundScheduler()).subscribe(t -> onDelayElapsed(deviceId, paired, t), new ErrorHandler());
    }

    /**
     * Stage 0 is data just read from the autoconfig files; stage 1 is data restored from prefs
     * whose device update was already applied.
     */
    private void applyProvisioning(String deviceId, boolean paired, ProvisioningData provisioningData, int stage) {
        try {
            // A CSV-only attempt can do nothing without the server, so it is dropped; with CFG
            // data the local Wi-Fi and timezone steps can still run offline.
            if (!EnvironmentUtils.isNetworkAvailable() && provisioningData.provisioningCfg == null) {
                // Clear saved data if the network is unavailable and there is no CFG data
                clearSavedData();
                showMessage(context.getString(StringIds.provisioning_failed), false, 10);
                return;
            }

            // Show message
            showMessage(context.getString(StringIds.provisioning_started), true, 3);
            Thread.sleep(3000);

            if (stage == 0 && provisioningData.provisioningCfg != null) {
                // Will update device if necessary
                provisioningData.updateDevice = buildUpdateDevice(paired, provisioningData.provisioningCfg);
                if (provisioningData.updateDevice.isUpdate()) {
                    // Data is saved before applyUpdate and the method returns, so the next
                    // provision() finds it in prefs and continues with stage 1, which skips
                    // buildUpdateDevice and its local changes.
                    saveData(provisioningData);
                    Thread.sleep(1000);
                    // Apply the device update
                    SystemSettings.applyUpdate(context);
                    return;
                }
            }

            if (EnvironmentUtils.isNetworkAvailable()) {
                // Throws on server failure, which skips the finished flag, the summary and the
                // player launch.
                sendProvisioningRequest(deviceId, paired, provisioningData);
                // Mark the saved data as finished
                provisioningData.isFinished = true;
                saveData(provisioningData);
                showSummary(provisioningData);

                // Show the summary for a little while then raise the launch player event
                Thread.sleep(10000);
                DeviceInfoUtils.launchPlayer(context, LaunchReason.PROVISIONING.getValue());
            } else {
                clearSavedData();
                showMessage(context.getString(StringIds.provisioning_failed), false, 10);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void saveData(ProvisioningData data) {
        // A null value is stored to clear it; loadSavedData treats null or empty as nothing saved.
        String json = (data != null ? gson.toJson(data, ProvisioningData.class) : null);
        prefs.setProvisioningData(json);
    }

    private void showSummary(ProvisioningData data) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(StringIds.provisioning_summary));

        // Every detail line, the pairing code included, needs updateDevice, which only data with
        // CFG gets; otherwise just the header and the launch line show.
        if (data.updateDevice != null) {
            if (!TextUtils.isEmpty(data.updateDevice.timeZone)) {
                sb.append("\n");
                sb.append(context.getString(StringIds.provisioning_timezone, data.updateDevice.timeZone));
            }
            if (data.updateDevice.isAddWifi) {
                sb.append("\n");
                sb.append(context.getString(StringIds.provisioning_wifi, "added"));
            }
            if (data.updateDevice.isReplaceWifi) {
                sb.append("\n");
                sb.append(context.getString(StringIds.provisioning_wifi, "replaced"));
            }
            if (!TextUtils.isEmpty(data.pairingCode)) {
                sb.append("\n");
                sb.append(context.getString(StringIds.provisioning_pairing_code, data.pairingCode));
            }
        }

        sb.append("\n");
        sb.append(context.getString(StringIds.provisioning_launching));
        showMessage(sb.toString(), true, 10);
    }

    private void showMessage(String text, boolean timer, int seconds) {
        if (messageTimer != null) {
            messageTimer.dispose();
        }

        // Callers run on a background thread, so the listener call is posted to the main thread.
        AppUtils.postToMainThread(() -> showMessage(text, timer));
        // Each call replaces the previous hide timer, so the latest message's duration decides
        // when the message is hidden.
        messageTimer = Single.timer(seconds, TimeUnit.SECONDS, schedulers.main()).subscribe(this::hideMessage);
    }

    // Build the update device and apply some settings if necessary
    private ProvisioningData.UpdateDevice buildUpdateDevice(boolean paired, ProvisioningCfg cfg) {
        // Settings are applied to the system right here, not deferred; timezone only for unpaired
        // devices or "replaceAllConfig", Wi-Fi for any device, replacing only on paired ones.
        ProvisioningData.UpdateDevice updateDevice = new ProvisioningData.UpdateDevice();

        // Update timezone
        if (!paired || "replaceAllConfig".equals(cfg.actionIfPaired)) {
            if (!TextUtils.isEmpty(cfg.tz)) {
                updateDevice.setTimeZone(cfg.tz);
                SystemSettings.setTimeZone(context, cfg.tz);
            }
        }

        // Add Wifi configs if there are any
        if (cfg.wifis != null && !cfg.wifis.isEmpty()) {
            // Replace the saved networks if device has been paired and action is "replaceAllConfig" or "replaceWifi"; otherwise add to them
            boolean toReplace = paired && ("replaceAllConfig".equals(cfg.actionIfPaired) || "replaceWifi".equals(cfg.actionIfPaired));
            updateDevice.setWifi(toReplace);
            ProvisioningFiles.applyWifiList(context, cfg.wifis, toReplace);
        }

        return updateDevice;
    }

    /**
     * Schedules provisioning again for the pending device if the autoconfig
     * directory is available; otherwise cancels the pending timer.
     */
    public void resumeProvisioning() {
        String deviceId = pendingCode;
        if (!TextUtils.isEmpty(deviceId)) {
            if (ProvisioningFiles.findAutoconfigDir(context) != null) {
                scheduleProvisioning(deviceId, paired);
            } else if (delayTimer != null) {
                // Stop provisioning if autoconfig storage cannot be seen
                delayTimer.dispose();
                delayTimer = null;
            }
        }
    }

    /**
     * Starts provisioning with a short delay.
     *
     * @param deviceId device id
     * @param paired whether the device is already paired
     */
    public void startProvisioning(String deviceId, boolean paired) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        // Once a timer exists, further calls with the same paired value are ignored, even with
        // another device id, until reset() clears it.
        if (delayTimer == null || paired != this.paired) {
            // Kept even when no autoconfig dir is mounted yet, so resumeProvisioning can schedule
            // it once storage appears.
            pendingCode = deviceId;
            this.paired = paired;

            if (ProvisioningFiles.findAutoconfigDir(this.context) != null) {
                scheduleProvisioning(deviceId, paired);
            }
        }
    }

    /** Clears the pending attempt and any pending provisioning timer. */
    public void reset() {
        pendingCode = null;
        paired = false;
        if (delayTimer != null) {
            delayTimer.dispose();
            delayTimer = null;
        }
    }
}
