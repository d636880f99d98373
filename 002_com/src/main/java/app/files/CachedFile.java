/*
 * Holds one file's canonical path and its metadata. The secondary constructor fills any masked-out
 * field with a placeholder: -1 for numbers, false for the flag, an empty comment and a null
 * last-modified time. The path and every metadata field are fixed after construction. The entries
 * list is the one mutable part: it starts empty and the getter hands out that same list, so
 * callers add to it in place.
 */
package app.files;

import okio.Path;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class CachedFile {

    private final Path canonicalPath;
    /**
     * Raw list created empty in every constructor path and never replaced; getEntries returns this
     * instance rather than a copy.
     */
    private final List entries;
    private final String comment;
    private final long startTime;
    private final long sizeBytes;
    private final int bitrate;
    /**
     * Boxed so that "unknown" can be null, unlike the other numeric fields, which use -1 for
     * unknown.
     */
    private final Long lastModified;
    private final long sequence;
    private final long durationMs;
    private final boolean flagged;

    public CachedFile(Path canonicalPath, boolean flagged, String comment, long startTime, long sizeBytes, long durationMs, int bitrate, Long lastModified, long sequence) {
        // Only the path and the comment are null-checked; lastModified may legitimately be null.
        Intrinsics.checkNotNullParameter(canonicalPath, "canonicalPath");
        Intrinsics.checkNotNullParameter(comment, "comment");
        this.canonicalPath = canonicalPath;
        this.flagged = flagged;
        this.comment = comment;
        this.startTime = startTime;
        this.sizeBytes = sizeBytes;
        this.durationMs = durationMs;
        this.bitrate = bitrate;
        this.lastModified = lastModified;
        this.sequence = sequence;
        entries = new ArrayList();
    }

    public final List getEntries() {
        return this.entries;
    }

    public final long getSizeBytes() {
        return this.sizeBytes;
    }

    public final int getBitrate() {
        return this.bitrate;
    }

    public final Long getLastModified() {
        return this.lastModified;
    }

    public final long getSequence() {
        return this.sequence;
    }

    // Each set bit in mask replaces the matching argument with its default value.
    public CachedFile(Path canonicalPath, boolean flagged, String comment, long startTime, long sizeBytes, long durationMs, int bitrate, Long lastModified, long sequence, int mask, DefaultConstructorMarker defaultsMarker) {
        // Bit 0x1 belongs to canonicalPath, which has no default and is always passed through. For
        // example, mask 0x18 sets bits 0x8 and 0x10, so startTime and sizeBytes become -1 while
        // every other argument is kept.
        this(canonicalPath,
                (mask & 2) != 0 ? false : flagged,
                (mask & 4) != 0 ? "" : comment,
                (mask & 8) != 0 ? -1L : startTime,
                (mask & 0x10) != 0 ? -1L : sizeBytes,
                (mask & 0x20) != 0 ? -1L : durationMs,
                (mask & 0x40) != 0 ? -1 : bitrate,
                (mask & 0x80) != 0 ? null : lastModified,
                (mask & 256) != 0 ? -1L : sequence);
    }

    public final long getDurationMs() {
        return this.durationMs;
    }

    public final boolean isFlagged() {
        return this.flagged;
    }

    public final Path getCanonicalPath() {
        return this.canonicalPath;
    }
}
