package wizard.model;

/** Flags of one wizard run (bools leadingRunOption / trailingRunOption); each {@link Check} decides whether it applies. */
public final class RunOptions {
    public final boolean leading;
    public final boolean middle;
    public final boolean trailing;

    public RunOptions(boolean leading, boolean middle, boolean trailing) {
        this.leading = leading;
        this.middle = middle;
        this.trailing = trailing;
    }
}
