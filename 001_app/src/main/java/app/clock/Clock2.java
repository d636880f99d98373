package app.clock;

import android.content.Context;

import app.cache.PageCache;
import app.settings.AppSettings;
import app.synctime.SyncServer;
import app.synctime.SyncStatusListener;
import app.synctime.SyncTimeManager;
import app.timesync.SyncListener;

import com.melrizo.player.util.synctime.client.Host;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app clock shared by sync-play and the LAN time sync (callers also know it as Network2).
 * now() is the device time; the LAN sync parts (hosts, offset, sync-play) are added by the LAN time-sync code.
 */
public class Clock2 implements SyncStatusListener {

    private final Context context;
    private final PageCache schedulers;
    private final AppSettings settings;

    public Clock2(Context context, PageCache schedulers, AppSettings settings) {
        this.context = context;
        this.schedulers = schedulers;
        this.settings = settings;
    }

    public long now() {
        long synced = syncManager != null ? syncManager.getSyncOffset() : 0;
        return synced > 0 ? synced : System.currentTimeMillis();
    }

    // ---- LAN time sync and sync-play ----
    private final List<SyncListener> listeners = new CopyOnWriteArrayList<>();
    private SyncTimeManager syncManager;
    private SyncServer syncServer;
    private String syncSession;
    private int syncState = SyncListener.STATE_SEARCHING;
    private int position;

    /** Starts the time sync the time source setting asks for: 0 auto, 1 the chosen host, 2 be the master, 3 off. */
    public void startSync(String sessionId, String group) {
        if (sessionId != null && sessionId.equals(syncSession)) return;
        stopSync(syncSession);
        syncSession = sessionId;
        int type = settings.getTimeSourceType();
        if (type == 3) return;
        if (type == 2) {
            try {
                syncServer = new SyncServer(() -> System.currentTimeMillis(), 0);
                syncServer.announce(context, group == null ? "player" : group);
            } catch (Exception e) {
                onSyncFailed();
            }
            return;
        }
        syncManager = new SyncTimeManager(context, type == 1 ? settings.getTimeSourceHost() : null, this);
    }

    public void stopSync(String sessionId) {
        if (syncManager != null) {
            syncManager.reset();
            syncManager = null;
        }
        if (syncServer != null) {
            syncServer.close();
            syncServer = null;
        }
        syncSession = null;
    }

    public void setHost(Host host) {
        if (syncManager != null) syncManager.connectTo(host);
    }

    public List<Host> getHosts() {
        return syncManager != null ? new ArrayList<>(syncManager.getKnownHosts()) : Collections.<Host>emptyList();
    }

    public Host getConnectedHost() {
        return syncManager != null ? syncManager.getCurrentHost() : null;
    }

    public int getSyncPort() {
        return syncServer != null ? syncServer.getPort() : 0;
    }

    public List<String> getLocalAddresses() {
        List<String> addresses = new ArrayList<>();
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        addresses.add(address.getHostAddress());
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return addresses;
    }

    public void updatePosition(String sessionId, int position) {
        this.position = position;
    }

    public void addListener(SyncListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(SyncListener listener) {
        listeners.remove(listener);
    }

    private void setSyncState(int state) {
        syncState = state;
        for (SyncListener l : listeners) l.onSyncStateChanged(state, settings.getTimeSourceType());
    }

    @Override
    public void onSyncStarted() {
        setSyncState(SyncListener.STATE_SYNCED);
    }

    @Override
    public void onHostConnected(String hostAddress) {
        setSyncState(SyncListener.STATE_CONNECTED);
    }

    @Override
    public void onSyncFailed() {
        setSyncState(SyncListener.STATE_FAILED);
    }

    @Override
    public void onHostDiscovered(String hostAddress) {
        for (SyncListener l : listeners) l.onSyncEvent();
    }

    @Override
    public void onHostLost(String hostAddress) {
        for (SyncListener l : listeners) l.onSyncEvent();
    }
}
