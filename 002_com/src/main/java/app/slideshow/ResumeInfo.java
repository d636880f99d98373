package app.slideshow;

/** The resume point of a playlist: item, time played of it and time left. */
public class ResumeInfo {
    public final String playlistId;
    public final int itemPosition;
    public final long elapsed;
    public final long remainingMs;
    public final long durationMs;

    public ResumeInfo(String playlistId, int itemPosition, long elapsed, long remainingMs) {
        this.playlistId = playlistId;
        this.itemPosition = itemPosition;
        this.elapsed = elapsed;
        this.remainingMs = remainingMs;
        this.durationMs = elapsed + remainingMs;
    }
}
