package wizard.checks;

import wizard.model.Advisory;
import wizard.model.Check;
import wizard.model.CheckResult;
import wizard.model.DeviceSnapshot;
import wizard.model.RunOptions;

import android.util.Log;

import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.StorageStat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Device-health advisory: one Advisory per firing signal (storage, RAM, overheating, timezone, heavy
 * content); never FAILs. A failure mid-read is caught and the advisories gathered so far are still returned.
 */
public final class DeviceStatusCheck implements Check {

    private static final String TAG = "DeviceStatusCheck";
    /** Used fraction at or above which storage is near-full (>= 90%). */
    private static final double NEAR_FULL = 0.9;

    private final DeviceSnapshot snapshot;

    public DeviceStatusCheck(DeviceSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    @Override
    public int priority() {
        // Last of the four factory checks: OnlineCheck 1, UnreachableHostsCheck 2, PairedCheck 3,
        // this 4.
        return 4;
    }

    @Override
    public String groupId() {
        return "G5_DEVICE_STATUS";
    }

    @Override
    public String titleKey() {
        return "tsw_check_device";
    }

    @Override
    public boolean appliesTo(RunOptions options) {
        return true;
    }

    /** True when a known-{@code total} allotment is >= {@link #NEAR_FULL} used; {@code false} on a missing stat. */
    private static boolean isNearlyFull(StorageStat stat) {
        // This guard also keeps usageAdvisory from dividing by zero, because the storage advisory
        // is built only after it passes.
        if (stat == null || stat.total <= 0L) {
            return false;
        }
        // Example: 900 used of 1000 gives 0.9, which fires; 899 of 1000 gives 0.899, which does
        // not.
        return ((double) stat.used) / ((double) stat.total) >= NEAR_FULL;
    }

    /** Builds a storage/RAM usage advisory with the {@code {percent}} param. */
    private static Advisory usageAdvisory(String headlineKey, String remedyKey, String code,
                                          StorageStat stat) {
        // Rounds half up. Example: 925 used of 1000 gives 92.5, so the param is "93".
        long percent = Math.round(((double) stat.used) / ((double) stat.total) * 100.0);
        Map params = new HashMap();
        params.put("percent", String.valueOf(percent));
        return new Advisory(headlineKey, remedyKey, code, null, params);
    }

    /** The timezone-mismatch advisory, or {@code null} when the zones agree or the offsets cannot be compared. */
    private Advisory timeZoneAdvisory() {
        String expected = snapshot.timeZoneId();
        if (expected == null || expected.isEmpty()) {
            return null;
        }
        try {
            long now = System.currentTimeMillis();
            TimeZone host = TimeZone.getDefault();
            int hostOffset = host.getOffset(now);
            TimeZone server = TimeZone.getTimeZone(expected);
            // An unknown zone ID resolves to GMT; that is not treated as a mismatch.
            if (!"GMT".equals(expected) && "GMT".equals(server.getID())) {
                return null;
            }
            // Compares the UTC offsets at this instant, not the zone IDs, so daylight saving
            // counts. Different IDs with equal offsets never fire, and a 30-minute gap stays below
            // the one-hour threshold.
            if (Math.abs(hostOffset - server.getOffset(now)) >= 60 * 60 * 1000) {
                Map params = new HashMap();
                params.put("system", host.getID());
                params.put("expected", expected);
                return new Advisory("tsw_warn_tz_headline", "tsw_warn_tz_remedy", "TZ_MISMATCH",
                        null, params);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public CheckResult run() {
        // Created outside the try so the advisories added before a failure are still returned.
        List advisories = new ArrayList();
        try {
            // Storage: near-full -> warn. Missing stat -> never fire.
            StorageStat storage = snapshot.storageStat();
            if (isNearlyFull(storage)) {
                advisories.add(usageAdvisory("tsw_warn_storage_headline", "tsw_warn_storage_remedy", "STORAGE_HIGH",
                        storage));
            }
            // RAM: only with a present stat AND the system reporting low memory.
            StorageStat ram = snapshot.ramStat();
            // Whether this fires depends on isLowMemory, not on the used fraction. The stat only
            // supplies the percent shown.
            if (ram != null && snapshot.isLowMemory()) {
                advisories.add(usageAdvisory("tsw_warn_ram_headline", "tsw_warn_ram_remedy", "RAM_HIGH", ram));
            }
            // Overheating: fire on the snapshot's isOverheating().
            if (snapshot.isOverheating()) {
                advisories.add(new Advisory("tsw_warn_temp_headline", "tsw_warn_temp_remedy", "DEVICE_HOT"));
            }
            // Time zone mismatch: fire when the advisory is non-null.
            Advisory tz = timeZoneAdvisory();
            if (tz != null) {
                advisories.add(tz);
            }
            // Heavy content: fire only on TRUE; a null device = not heavy.
            Device device = snapshot.device();
            if (device != null && device.has4ZoneHeavy()) {
                advisories.add(new Advisory("tsw_warn_heavy_headline", "tsw_warn_heavy_remedy", "HEAVY_CONTENT"));
            }
        } catch (Throwable t) {
            // A thrown health read must not turn this check into a FAIL; return the
            // advisories gathered so far (possibly partial/empty -> PASS).
            Log.w(TAG, "a health signal read failed; returning partial advisories", t);
        }
        // Every path returns PASS. A non-empty list becomes passWith, so the advisories stay
        // non-fatal.
        return advisories.isEmpty() ? CheckResult.pass() : CheckResult.passWith(advisories);
    }
}
