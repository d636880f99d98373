package app.session;

import com.melrizo.player.util.Logger;
import com.melrizo.player.vo.Device;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Proof-of-play session: while a player session runs on a device with the proofOfPlay feature,
 * slides add a ViewRecord each time they are shown; records are kept until taken for reporting.
 */
public class SessionManager {

    private final List<ViewRecord> records = new ArrayList<>();
    private String sessionId;
    private boolean enabled;

    public static Scheduler backgroundScheduler() {
        return Schedulers.io();
    }

    public static Scheduler uiScheduler() {
        return AndroidSchedulers.mainThread();
    }

    public synchronized void register(String sessionId, Device device) {
        this.sessionId = sessionId;
        this.enabled = device != null && device.feature != null && device.feature.proofOfPlay;
        Logger.log("SessionManager::register " + sessionId + " proofOfPlay: " + enabled);
    }

    public synchronized void unregister(String sessionId) {
        if (sessionId != null && sessionId.equals(this.sessionId)) {
            this.sessionId = null;
            this.enabled = false;
        }
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void addRecord(ViewRecord record) {
        if (enabled && record != null && record.isValid()) {
            records.add(record);
        }
    }

    /** Returns the records collected so far and clears them. */
    public synchronized List<ViewRecord> takeRecords() {
        List<ViewRecord> taken = new ArrayList<>(records);
        records.clear();
        return taken;
    }
}
