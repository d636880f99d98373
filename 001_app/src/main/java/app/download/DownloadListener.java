/*
 * Callback contract for a download's progress, completion and error messages.
 */
package app.download;

public interface DownloadListener {
    void onProgress(float progress, long loadedSize, long totalSize);

    void onComplete();

    void onError(String message);
}
