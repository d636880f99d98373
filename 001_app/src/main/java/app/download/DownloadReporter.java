/*
 * Passes an error message to an AssetTask listener's callback when that callback is a
 * DownloadListener; otherwise it does nothing.
 */
package app.download;

public abstract class DownloadReporter {

    public static void report(DownloadListener listener, String message) {
        if (listener instanceof AssetTask && ((AssetTask) listener).callback instanceof DownloadListener) {
            ((DownloadListener) ((AssetTask) listener).callback).onError(message);
        }
    }
}
