/*
 * Fails when the snapshot names any unreachable host, carrying all names newline-joined in a hosts
 * parameter; a null or empty list passes. It applies under every run option.
 */
package wizard.checks;

import wizard.model.Advisory;
import wizard.model.Check;
import wizard.model.CheckResult;
import wizard.model.DeviceSnapshot;
import wizard.model.RunOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Unreachable-hosts check: {@code unreachableHosts} names the hosts currently failing (empty = all healthy). */
public final class UnreachableHostsCheck implements Check {

    private final DeviceSnapshot snapshot;

    public UnreachableHostsCheck(DeviceSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    @Override
    public int priority() {
        return 2;
    }

    @Override
    public String groupId() {
        return "G3_REACHING";
    }

    @Override
    public String titleKey() {
        return "tsw_check_config_fetch";
    }

    @Override
    public boolean appliesTo(RunOptions options) {
        return true;
    }

    @Override
    public CheckResult run() {
        List hosts = snapshot.unreachableHosts();
        if (hosts == null || hosts.isEmpty()) {
            return CheckResult.pass();
        }
        // The {hosts} param: the failing hosts joined by newlines.
        StringBuilder joined = new StringBuilder();
        // The separator goes before every element but the first, so hosts [a, b] give "a\nb" with
        // no trailing newline.
        for (int i = 0; i < hosts.size(); i++) {
            if (i > 0) {
                joined.append("\n");
            }
            // The cast requires each list element to be a String; any other type throws
            // ClassCastException.
            joined.append((String) hosts.get(i));
        }
        Map params = new HashMap();
        params.put("hosts", joined.toString());
        // Single-advisory FAIL with a null hint; Advisory wraps params in an unmodifiable map.
        return CheckResult.fail(new Advisory("tsw_config_headline", "tsw_config_remedy", "SVC_UNREACHABLE", null, params));
    }
}
