package wizard.model;

import java.util.Collections;
import java.util.Map;

/**
 * One advisory: its display copy as string resource names plus a {@code code} token. A FAIL carries one; a PASS
 * may carry several.
 */
public final class Advisory {
    /** Headline string resource name. */
    public final String headline;
    /** Remedy string resource name. */
    public final String remedy;
    /** Stable machine token (e.g. {@code "TZ_MISMATCH"}). */
    public final String code;

    /** Optional extra string resource name; {@code null} when absent. */
    public final String hint;

    /** Placeholder values for the {@link #headline}/{@link #remedy} strings, keyed by name (e.g. {@code "percent"}).
     * An empty map for advisories with none; unmodifiable. */
    public final Map params;

    public Advisory(String headline, String remedy, String code, String hint, Map params) {
        this.headline = headline;
        this.remedy = remedy;
        this.code = code;
        this.hint = hint;
        // Null becomes an empty map, so params is never null. unmodifiableMap is a read-only view,
        // so later changes to the caller's map still show through.
        this.params = params == null ? Collections.<String, Object>emptyMap()
                : Collections.unmodifiableMap(params);
    }

    public Advisory(String headline, String remedy, String code) {
        // The short form carries no hint and no params.
        this(headline, remedy, code, null, null);
    }
}
