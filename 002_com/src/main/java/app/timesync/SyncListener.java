package app.timesync;

/** Listener of the app clock's LAN time sync (App.clock). */
public interface SyncListener {

    int STATE_SEARCHING = 0;
    int STATE_CONNECTED = 1;
    int STATE_SYNCED = 2;
    int STATE_FAILED = 3;

    /** syncState: one of STATE_*; model: the time-source type (0 auto, 1 client, 2 server, 3 off). */
    void onSyncStateChanged(int syncState, int model);

    /** A host was found or lost. */
    void onSyncEvent();
}
