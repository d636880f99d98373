/*
 * Receives sync progress: search started, host connected, discovered or lost, and failure.
 */
package app.synctime;

public interface SyncStatusListener {

    void onSyncStarted();

    void onHostConnected(String hostAddress);

    void onSyncFailed();

    void onHostDiscovered(String hostAddress);

    void onHostLost(String hostAddress);
}
