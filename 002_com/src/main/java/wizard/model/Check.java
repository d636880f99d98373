package wizard.model;

/**
 * One ordered diagnostic check. It reports its outcome only through the {@link CheckResult} it returns.
 */
public interface Check {
    /** Traversal order. */
    int priority();

    /** Stable group identity. */
    String groupId();

    /** Checklist label string resource name. */
    String titleKey();

    /**
     * Whether this check is in the traversal for the given run options.
     */
    boolean appliesTo(RunOptions options);

    /** Evaluate this check's signal: PASS, {@code passWith(advisories)}, or {@code fail(advisory)}. */
    CheckResult run();
}
