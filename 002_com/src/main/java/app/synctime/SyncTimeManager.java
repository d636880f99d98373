/*
 * Coordinates NsdDiscovery and at most one SyncClient to keep a server time reference. On
 * construction it starts discovery and a one-minute timer. A discovered host is used at once when
 * no preferred address is set or when it matches; otherwise the timer connects to the first known
 * host. A dropped connection is retried five times with the saved sync pair. After that, the host
 * is dropped, discovery restarts every ten minutes, and another host is tried only when no address
 * is preferred. Client and discovery callbacks go through AppUtils.postToMainThread before
 * touching this state.
 */
package app.synctime;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.melrizo.player.App;
import com.melrizo.player.util.AppUtils;
import com.melrizo.player.util.synctime.client.Host;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.cache.PageCache;

public class SyncTimeManager implements NsdDiscovery.HostFoundListener, SyncClient.SyncClientListener {
    private final NsdDiscovery discovery;
    private SyncClient client;
    /**
     * Set when giving up on a host. lastServerTime takes the client's sync timestamp and
     * lastOffset its server value, so getSyncOffset can keep extrapolating while client is null.
     */
    private long lastOffset;
    private long lastServerTime;

    private final SyncStatusListener listener;
    private String preferredAddress;
    private final PageCache scheduler;

    /**
     * Reconnect attempts to the current host. It is reset on every connect and when giving up.
     */
    private int retryCount;
    /**
     * Set by start and cleared by reset. Posted handlers check it, so callbacks arriving after
     * reset do nothing.
     */
    private boolean running;
    private Disposable searchTimer;
    private Disposable periodicTimer;

    public SyncTimeManager(Context context, String preferredAddr, SyncStatusListener listener) {
        this.preferredAddress = preferredAddr;
        this.listener = listener;
        this.discovery = new NsdDiscovery(context, this);
        this.scheduler = App.getInstance().schedulerProvider;
        start();
    }

    private void cancelSearchTimer() {
        if (searchTimer != null) {
            searchTimer.dispose();
            searchTimer = null;
        }
    }

    private void disconnectClient() {
        if (client != null) {
            client.close();
            client = null;
        }
    }

    /**
     * Picks the first known host that differs from the exempted one by IP or by port. With
     * exempted A:8000 and hosts [A:8001, B:8000], A:8001 is chosen. An empty list returns false.
     */
    private boolean connectToOther(Host exempted) {
        String exemptedAddr = exempted.address.getHostAddress();
        if (exemptedAddr == null) {
            return false;
        }

        for (Host host : discovery.hosts) {
            if (!exemptedAddr.equals(host.address.getHostAddress()) || exempted.port != host.port) {
                connect(host);
                return true;
            }
        }

        return false;
    }

    private void connect(Host host) {
        // The new client starts its thread immediately, so onHostConnected fires before the socket
        // is open. The caller must have closed any earlier client.
        retryCount = 0;
        client = new SyncClient(host, this);
        listener.onHostConnected(host.address.getHostAddress());
    }

    private void startPeriodicRefresh() {
        // Cancelling first keeps at most one periodic timer alive.
        cancelPeriodicRefresh();

        // Restart discovery now and every 10mins
        periodicTimer = Observable.interval(0L, 10L, TimeUnit.MINUTES)
                .observeOn(scheduler.getScheduler())
                .subscribe(this::refreshDiscovery);
    }

    private void refreshDiscovery(Long aLong) {
        if (running) {
            discovery.restart();
        }
    }

    /**
     * A successful connection stops the periodic discovery restarts.
     */
    private void onClientConnected() {
        if (running) {
            cancelPeriodicRefresh();
        }
    }

    /**
     * Each of the first five disconnects rebuilds the client for the same host, seeded with its
     * last pair, so the next SYNC is not treated as first. The sixth gives up on the host.
     */
    private void handleDisconnect(Host host, long lastServerTime, long lastOffset) {
        if (!running) {
            return;
        }

        if (retryCount < 5) {
            retryCount++;
            client = new SyncClient(host, this, lastServerTime, lastOffset);
            return;
        }

        // try others
        discovery.removeHost(host);
        listener.onHostLost(host.address.getHostAddress());
        startPeriodicRefresh();

        retryCount = 0;
        // Saved so getSyncOffset still works after the client is dropped.
        this.lastServerTime = lastServerTime;
        this.lastOffset = lastOffset;
        client = null;

        // With a preferred address set, there is no fallback to other hosts.
        if (TextUtils.isEmpty(preferredAddress)) {
            if (!connectToOther(host)) {
                listener.onSyncFailed();
            }
        } else {
            listener.onSyncFailed();
        }
    }

    private void handleHostFound(String hostAddr, Host host) {
        if (!running) {
            return;
        }

        listener.onHostDiscovered(hostAddr);
        // While a client exists, only the same IP on a different port replaces it; the same IP and
        // port is ignored.
        if (client != null && !client.isSameHost(host)) {
            return;
        }

        if (TextUtils.isEmpty(preferredAddress) || preferredAddress.equals(hostAddr)) {
            cancelSearchTimer();
            // Closing the old client clears its running flag, so it reports no disconnect.
            disconnectClient();
            connect(host);
        }
    }

    private void notifySearching() {
        if (running) {
            listener.onSyncStarted();
        }
    }

    /**
     * Fires once, a minute after start. It connects to the first resolved host even when that
     * host's address differs from preferredAddress.
     */
    private void onSearchTick(Long aLong) {
        if (!running || client != null) {
            return;
        }

        if (discovery.hosts.size() > 0) {
            connect(discovery.hosts.get(0));
        }
    }

    private void start() {
        running = true;
        discovery.startDiscovery();
        // after a minute, connect to a discovered host if none is connected yet
        searchTimer = Single.timer(1L, TimeUnit.MINUTES)
                .observeOn(scheduler.getScheduler())
                .subscribe(this::onSearchTick);
    }

    private void cancelPeriodicRefresh() {
        if (periodicTimer != null) {
            periodicTimer.dispose();
            periodicTimer = null;
        }
    }

    // ----------------------------------------------------
    // Public APIs
    // ----------------------------------------------------
    public void connectTo(Host host) {
        if (running) {
            cancelSearchTimer();
            disconnectClient();
            preferredAddress = host.address.getHostAddress();
            connect(host);
        }
    }

    // ----------------------------------------------------
    // Implements SyncClientListener.
    // ----------------------------------------------------
    @Override
    public void onFirstSync() {
        AppUtils.postToMainThread(this::notifySearching);
    }

    @Override
    public void onConnected(Host host) {
        AppUtils.postToMainThread(this::onClientConnected);
    }

    @Override
    public void onDisconnected(Host host, long lastServerTime, long lastOffset) {
        AppUtils.postToMainThread(() -> handleDisconnect(host, lastServerTime, lastOffset));
    }

    // ----------------------------------------------------
    // Implements HostFoundListener.
    // ----------------------------------------------------
    @Override
    public void onHostFound(Host host) {
        // The address is read here and passed along with the host to the posted handler.
        String hostAddr = host.address.getHostAddress();
        AppUtils.postToMainThread(() -> handleHostFound(hostAddr, host));
    }

    // ----------------------------------------------------
    // Public APIs
    // ----------------------------------------------------
    public long getSyncOffset() {
        // Extrapolates server time: the last server value plus the elapsed time since that sync.
        // With a sync at 500,000 ms, server value 9,000,000 and now 503,000, it returns 9,003,000.
        // If either value is 0, it returns 0.
        long timeSinceLastSync = 0;
        long serverTime = 0;
        if (client != null) {
            timeSinceLastSync = client.getLastSyncTime();
            serverTime = client.getServerTime();
        } else {
            timeSinceLastSync = lastServerTime;
            serverTime = lastOffset;
        }

        if (timeSinceLastSync > 0 && serverTime > 0) {
            return serverTime + (SystemClock.elapsedRealtime() - timeSinceLastSync);
        }
        return 0;
    }

    public Host getCurrentHost() {
        if (client != null) {
            return client.getHost();
        }
        return null;
    }

    public List<Host> getKnownHosts() {
        // Returns the discovery list itself, not a copy.
        return discovery.hosts;
    }

    public void reset() {
        // running is cleared first so that already-posted callbacks are dropped. start is only
        // called from the constructor, so after reset this manager stays idle.
        running = false;
        lastServerTime = 0;
        lastOffset = 0;
        cancelPeriodicRefresh();
        discovery.stopDiscovery();
        cancelSearchTimer();
        disconnectClient();
    }
}
