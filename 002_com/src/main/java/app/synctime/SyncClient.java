/*
 * Keeps a TCP connection to one Host on its own thread and answers the server's timing messages.
 * The constructor starts that thread at once. run opens the socket, starts a five-minute freshness
 * check, reports onConnected, then reads int/long pairs until stopped. A SYNC pair records the
 * local elapsed time and the server value and echoes it back; an ECHO_RTT pair is echoed
 * unchanged. A read error, a connect error or a stale sync goes through onFailure, which closes
 * the client and hands the last recorded pair to onDisconnected so a new client can be seeded with
 * it.
 */
package app.synctime;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import android.os.SystemClock;

import com.melrizo.player.App;
import com.melrizo.player.util.synctime.SyncCommand;
import com.melrizo.player.util.synctime.client.Host;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.cache.PageCache;

public class SyncClient implements Runnable {
    public interface SyncClientListener {
        void onConnected(Host host);

        void onDisconnected(Host host, long lastServerTime, long lastOffset);

        void onFirstSync();
    }

    private final Host host;
    private final SyncClientListener listener;
    private Socket socket;
    /**
     * True from construction until close. onFailure reports nothing once it is false.
     */
    private final AtomicBoolean running;
    private final int maxRetries = 5;
    /**
     * SystemClock.elapsedRealtime() in ms at the last SYNC, or 0 when none has been received.
     */
    private long lastSyncTime;
    /**
     * The value carried by the last SYNC, or 0 when none has been received.
     */
    private long serverTime;
    private DataInputStream input;
    private DataOutputStream output;
    private final PageCache scheduler;
    private Disposable refreshSubscription;

    public SyncClient(Host host, SyncClientListener listener) {
        this(host, listener, 0, 0);
    }

    /**
     * The thread starts at the end, so every field must be set first. lastServerTime seeds
     * lastSyncTime and lastOffset seeds serverTime. A non-zero seed means the next SYNC does not
     * fire onFirstSync.
     */
    public SyncClient(Host host, SyncClientListener listener, long lastServerTime, long lastOffset) {
        this.host = host;
        this.listener = listener;
        this.lastSyncTime = lastServerTime;
        this.serverTime = lastOffset;
        scheduler = App.getInstance().schedulerProvider;
        running = new AtomicBoolean(true);

        new Thread(this).start();
    }

    /**
     * Check if last synchronization was within 5mins
     */
    private boolean isSyncFresh() {
        long now = SystemClock.elapsedRealtime();
        // A value of 0 counts as fresh, so an unsynced client is never failed by this check. With
        // lastSyncTime 1,000,000 and now 1,250,000 the gap is 250,000 < 300,000, so it is fresh;
        // at now 1,400,000 it is stale.
        return lastSyncTime == 0 || now - lastSyncTime < 300000;
    }

    private void startPinging() {
        // The first tick comes five minutes after start and then every five minutes. Results are
        // observed on the app scheduler provider's scheduler.
        refreshSubscription = Observable.interval(5L, 5L, TimeUnit.MINUTES)
                .map(this::checkFresh)
                .observeOn(scheduler.getScheduler())
                .subscribe(this::onPingResult);
    }

    /**
     * The tick count is ignored.
     */
    private Boolean checkFresh(Long aLong) {
        return isSyncFresh();
    }

    private void onPingResult(Boolean fresh) {
        if (!fresh) {
            onFailure();
        }
    }

    /**
     * Blocks until one message arrives: a 4-byte command, then an 8-byte value. The local
     * serverTime shadows the field. Other command values are consumed and ignored.
     */
    private void readResponse() {
        int command;
        long serverTime;

        try {
            command = input.readInt();
            serverTime = input.readLong();

            if (command == SyncCommand.SYNC.ordinal()) {
                // Must be read before the field is overwritten below.
                boolean firstSync = this.serverTime == 0;

                lastSyncTime = SystemClock.elapsedRealtime();
                this.serverTime = serverTime;
                // Echoes the same command and value back to the server.
                sendCommand(command, serverTime);
                if (firstSync) {
                    listener.onFirstSync();
                }
            } else if (command == SyncCommand.ECHO_RTT.ordinal()) {
                sendCommand(command, serverTime);
            }
        } catch (Exception e) {
            // An EOF or a closed socket lands here. onFailure clears running, which ends the read
            // loop in run.
            onFailure();
            e.printStackTrace();
        }
    }

    private void onFailure() {
        if (running.get()) {
            // Copied first because close zeroes both fields.
            long syncTime = lastSyncTime;
            long offset = serverTime;
            close();
            listener.onDisconnected(host, syncTime, offset);
        }
    }

    private void cancelPingTimer() {
        if (refreshSubscription != null) {
            refreshSubscription.dispose();
            refreshSubscription = null;
        }
    }

    /**
     * Write errors are only printed; they do not call onFailure.
     */
    private void sendCommand(int command, long serverTime) {
        try {
            output.writeInt(command);
            output.writeLong(serverTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * State is zeroed and running cleared before the socket closes. Closing the socket makes a
     * blocked readInt throw, and the resulting onFailure then reports nothing. If the socket was
     * never created, the exception is caught after the fields are already zeroed.
     */
    public void close() {
        try {
            lastSyncTime = 0;
            serverTime = 0;
            running.set(false);
            cancelPingTimer();
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Host getHost() {
        return host;
    }

    public long getServerTime() {
        return serverTime;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    // Same address as the current host, but announced on another port
    public boolean isSameHost(Host toCompare) {
        return host.address.getHostAddress() != null &&
                host.address.getHostAddress().equals(toCompare.address.getHostAddress()) &&
                host.port != toCompare.port;
    }

    @Override
    public void run() {
        try {
            // The freshness timer starts before the socket connects. A connect failure reaches the
            // catch below.
            startPinging();

            socket = new Socket(host.address, host.port);
            input = new DataInputStream(socket.getInputStream());
            output = new DataOutputStream(socket.getOutputStream());

            listener.onConnected(host);
            // Loops until close or onFailure clears running.
            while (running.get()) {
                readResponse();
            }
        } catch (Exception e) {
            onFailure();
            e.printStackTrace();
        }
    }
}
