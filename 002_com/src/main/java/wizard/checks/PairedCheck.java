/*
 * Fails when the snapshot's device is missing or unpaired, or when a paired device's account is
 * expired; otherwise passes. It applies under every run option.
 */
package wizard.checks;

import wizard.model.Advisory;
import wizard.model.Check;
import wizard.model.CheckResult;
import wizard.model.DeviceSnapshot;
import wizard.model.RunOptions;

import com.melrizo.player.vo.Device;

/** Registration check: the device must be paired ({@code "NOT_PAIRED"} otherwise); a paired device whose account has
 * expired FAILs with {@code "ACCOUNT_HOLD"}.
 */
public final class PairedCheck implements Check {

    private final DeviceSnapshot snapshot;

    public PairedCheck(DeviceSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    @Override
    public int priority() {
        // Third in traversal among the factory's checks: online 1, hosts 2, this 3, device status
        // 4.
        return 3;
    }

    @Override
    public String groupId() {
        return "G1_PAIRED";
    }

    @Override
    public String titleKey() {
        return "tsw_check_paired";
    }

    @Override
    public boolean appliesTo(RunOptions options) {
        return true;
    }

    @Override
    public CheckResult run() {
        Device device = snapshot.device();
        // A null device counts as unpaired, so the expiry test below never sees null.
        if (device == null || !device.isPaired()) {
            return CheckResult.fail(new Advisory("tsw_paired_headline", "tsw_paired_remedy", "NOT_PAIRED"));
        }
        if (device.isAccountExpired()) {
            return CheckResult.fail(new Advisory("tsw_accthold_headline", "tsw_accthold_remedy", "ACCOUNT_HOLD"));
        }
        return CheckResult.pass();
    }
}
