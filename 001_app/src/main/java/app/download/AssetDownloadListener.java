/*
 * Callback contract for an asset task's start, byte progress and completion.
 */
package app.download;

public interface AssetDownloadListener {
    void onProgress(float progress, long loadedSize, long totalSize);

    void onComplete();

    void onStart();
}
