/*
 * Immutable sample from the plain download test: either elapsed milliseconds, a percentage and
 * bytes transferred with no error, or an error message with every numeric field zero.
 */
package app.connectivity;

public class DownloadProgress {
    public final long elapsedMillis;
    public final float progress;
    public final long bytesTransferred;
    public final String errorMessage;

    /**
     * errorMessage stays null for progress samples, which separates them from error samples.
     */
    public DownloadProgress(long l, float f, long l2) {
        this.progress = f;
        this.bytesTransferred = l2;
        this.elapsedMillis = l;
        this.errorMessage = null;
    }

    public DownloadProgress(String string) {
        this.elapsedMillis = 0L;
        this.progress = 0.0f;
        this.bytesTransferred = 0L;
        this.errorMessage = string;
    }
}
