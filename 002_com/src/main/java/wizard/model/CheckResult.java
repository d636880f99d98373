package wizard.model;

import com.melrizo.player.view.troubleshooting.wizard.Outcome;

import java.util.Collections;
import java.util.List;

/**
 * The result a {@link Check#run()} returns: a single {@link #fail FAIL}, a clean {@link #pass PASS}, or a {@link #passWith
 * PASS carrying one or more advisories}.
 *
 * <p>Usage: {@code CheckResult.fail(advisory) / CheckResult.passWith(java.util.Arrays.asList(a, b)) /
 * CheckResult.pass()}.
 */
public final class CheckResult {

    /** {@link Outcome#PASS} or {@link Outcome#FAIL}. */
    public final Outcome outcome;
    /** The failing advisory when {@link #outcome} is {@code FAIL}; {@code null} for PASS. */
    public final Advisory advisory;
    /** The non-fatal advisories ({@code outcome == PASS} only); unmodifiable. */
    public final List advisories;

    private CheckResult(Outcome outcome, Advisory advisory, List advisories) {
        this.outcome = outcome;
        this.advisory = advisory;
        // Null becomes an empty list, so advisories is never null. This is a read-only view of the
        // caller's list, not a copy.
        this.advisories = advisories == null ? Collections.<Advisory>emptyList()
                : Collections.unmodifiableList(advisories);
    }

    /** A failure carrying {@code advisory}. */
    public static CheckResult fail(Advisory advisory) {
        // A FAIL always has an empty advisories list.
        return new CheckResult(Outcome.FAIL, advisory, null);
    }

    /** A clean pass with no advisories. */
    public static CheckResult pass() {
        return new CheckResult(Outcome.PASS, null, null);
    }

    /** A pass that surfaces {@code advisories} (non-fatal). */
    public static CheckResult passWith(List advisories) {
        // An empty list gives a result equivalent to pass(), with PASS, a null advisory and no
        // advisories.
        return new CheckResult(Outcome.PASS, null, advisories);
    }
}
