package app.session;

/**
 * One proof-of-play record: an asset shown from startAt to endAt (ms), with its planned slide duration.
 */
public class ViewRecord {

    public final String assetId;
    public final long startAt;
    public final long endAt;
    public final long duration;

    public ViewRecord(String assetId, long startAt, long endAt, long duration) {
        this.assetId = assetId;
        this.startAt = startAt;
        this.endAt = endAt;
        this.duration = duration;
    }

    /** A record counts when it names an asset and covers a positive time span. */
    public boolean isValid() {
        return assetId != null && !assetId.isEmpty() && startAt > 0 && endAt > startAt;
    }

    @Override
    public String toString() {
        return "ViewRecord{assetId='" + assetId + "', startAt=" + startAt + ", endAt=" + endAt
                + ", duration=" + duration + '}';
    }
}
