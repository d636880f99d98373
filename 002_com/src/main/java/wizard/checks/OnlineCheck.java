package wizard.checks;

import wizard.model.Advisory;
import wizard.model.Check;
import wizard.model.CheckResult;
import wizard.model.DeviceSnapshot;
import wizard.model.RunOptions;

import com.melrizo.player.vo.NetworkDetail;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Connectivity check: a connected + internet-reachable state PASSes, carrying a non-fatal weak-signal advisory when the
 * WiFi RSSI is below {@link #WEAK_SIGNAL_DBM}; an unreachable internet FAILs ({@code "NO_INTERNET"}); a
 * plain disconnect FAILs ({@code "OFFLINE"}).
 */
public final class OnlineCheck implements Check {

    /** Strictly-weaker-than RSSI threshold; exactly this dBm = no advisory (advisory is {@code wifiDbm < -70}). */
    private static final int WEAK_SIGNAL_DBM = -70;

    private final DeviceSnapshot snapshot;

    public OnlineCheck(DeviceSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    @Override
    public int priority() {
        // Runs first in the factory's list, ahead of the host, pairing and device checks.
        return 1;
    }

    @Override
    public String groupId() {
        return "G3_ONLINE";
    }

    @Override
    public String titleKey() {
        return "tsw_check_online";
    }

    @Override
    public boolean appliesTo(RunOptions options) {
        return true;
    }

    @Override
    public CheckResult run() {
        NetworkDetail detail = snapshot.networkDetail();
        // Connectivity is tested before reachability, so a disconnected device reports OFFLINE and
        // never NO_INTERNET.
        if (snapshot.isConnected()) {
            // Connected but the internet is unreachable => FAIL.
            if (!snapshot.hasInternet()) {
                return CheckResult.fail(new Advisory("tsw_nointernet_headline", "tsw_nointernet_remedy", "NO_INTERNET"));
            }
            // Weak = STRICTLY < -70 dBm; reported as a non-blocking advisory. A missing reading is skipped.
            Integer dbm = detail == null ? null : detail.wifiStrength;
            if (isWeakSignal(dbm)) {
                Map params = new HashMap();
                // The value is non-null here because isWeakSignal already rejected a missing
                // reading.
                params.put("dbm", String.valueOf(dbm));
                // Here the grade can only be "Weak" (-71 to -80) or "Very Weak" (below -80).
                // "Okay" covers -68 to -70, which is not weak.
                params.put("grade", gradeSignal(dbm));
                return CheckResult.passWith(Collections.singletonList(
                        new Advisory("tsw_warn_signal_headline", "tsw_warn_signal_remedy", "WEAK_SIGNAL", null, params)));
            }
            return CheckResult.pass();
        }
        // Disconnected: FAIL. The {ssid} (empty when unknown) and {grade} params are supplied when network details
        // are available.
        Map params = new HashMap();
        // With no details, the params stay empty and the advisory carries no ssid or grade.
        if (detail != null) {
            params.put("ssid", detail.wifiNetwork == null ? "" : detail.wifiNetwork);
            // A missing strength reading becomes "Unknown".
            params.put("grade", gradeSignal(detail.wifiStrength));
        }
        return CheckResult.fail(new Advisory("tsw_online_headline", "tsw_online_remedy", "OFFLINE", null, params));
    }

    // Signal bands, strongest first; "Unknown" when there is no reading.
    private static String gradeSignal(Integer dbm) {
        if (dbm == null) return "Unknown";
        // The bands are tested strongest first, and the first match wins. Examples: -50 is
        // Excellent, -67 Good, -70 Okay, -75 Weak, -81 Very Weak.
        if (dbm >= -50) return "Excellent";
        if (dbm >= -67) return "Good";
        if (dbm >= -70) return "Okay";
        if (dbm >= -80) return "Weak";
        return "Very Weak";
    }

    /** A present reading STRICTLY weaker than {@link #WEAK_SIGNAL_DBM} ({@code dbm < -70}). */
    private static boolean isWeakSignal(Integer dbm) {
        // The null check comes first so that unboxing cannot throw.
        return dbm != null && dbm.intValue() < WEAK_SIGNAL_DBM;
    }
}
