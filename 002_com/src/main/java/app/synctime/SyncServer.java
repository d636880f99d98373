package app.synctime;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.melrizo.player.util.synctime.SyncCommand;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The LAN time master (time source "server"): announces "SyncTime-&lt;name&gt;" over NSD and serves
 * SyncClient's protocol: ECHO_RTT(t) is echoed back to measure the round trip, then SYNC(now + rtt/2),
 * which the client echoes too. Repeated every minute per client.
 */
public class SyncServer implements Runnable {

    public interface TimeSource {
        long now();
    }

    static final long RESYNC_MS = 60_000L;

    private final TimeSource time;
    private final ServerSocket serverSocket;
    private final CopyOnWriteArrayList<Socket> clients = new CopyOnWriteArrayList<>();
    private NsdManager nsdManager;
    private NsdManager.RegistrationListener registration;
    private volatile boolean running = true;

    public SyncServer(TimeSource time, int port) throws java.io.IOException {
        this.time = time;
        this.serverSocket = new ServerSocket(port);
        new Thread(this, "SyncServer").start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void announce(Context context, String name) {
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        if (nsdManager == null) return;
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName("SyncTime-" + name);
        info.setServiceType("_http._tcp.");
        info.setPort(getPort());
        registration = new NsdManager.RegistrationListener() {
            @Override public void onRegistrationFailed(NsdServiceInfo s, int errorCode) { }
            @Override public void onUnregistrationFailed(NsdServiceInfo s, int errorCode) { }
            @Override public void onServiceRegistered(NsdServiceInfo s) { }
            @Override public void onServiceUnregistered(NsdServiceInfo s) { }
        };
        nsdManager.registerService(info, NsdManager.PROTOCOL_DNS_SD, registration);
    }

    @Override
    public void run() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                clients.add(socket);
                new Thread(() -> serve(socket), "SyncServer-client").start();
            } catch (Exception e) {
                if (running) e.printStackTrace();
            }
        }
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (running) {
                out.writeInt(SyncCommand.ECHO_RTT.ordinal());
                out.writeLong(time.now());
                out.flush();
                in.readInt();
                long rtt = Math.max(0, time.now() - in.readLong());
                out.writeInt(SyncCommand.SYNC.ordinal());
                out.writeLong(time.now() + rtt / 2);
                out.flush();
                in.readInt();
                in.readLong();
                Thread.sleep(RESYNC_MS);
            }
        } catch (Exception ignored) {
        } finally {
            clients.remove(socket);
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    public void close() {
        running = false;
        try {
            if (nsdManager != null && registration != null) nsdManager.unregisterService(registration);
        } catch (Exception ignored) {
        }
        try {
            serverSocket.close();
        } catch (Exception ignored) {
        }
        for (Socket socket : clients) {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }
}
