/*
 * Finds sync hosts on the local network through Android's NsdManager. It browses DNS-SD for
 * "_http._tcp." services whose names start with "SyncTime", resolves each match, and turns the
 * result into a Host. The Host is stored in the shared hosts list and passed to the
 * HostFoundListener. startDiscovery builds a fresh DiscoveryListener before each browse, and
 * stopDiscovery stops that session and clears the listener, so restart is simply stop followed by
 * start.
 */
package app.synctime;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.text.TextUtils;

import com.melrizo.player.util.synctime.client.Host;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NsdDiscovery {
    String namePrefix = "SyncTime";
    String serviceType = "_http._tcp.";
    NsdManager nsdManager;
    NsdManager.DiscoveryListener discoveryListener;

    HostFoundListener listener;
    /**
     * Resolved hosts in the order they were resolved. Each resolve first removes an entry with the
     * same IP, so a host that re-announces on a new port keeps one entry, which moves to the end.
     */
    final List<Host> hosts = new ArrayList<>();

    public NsdDiscovery(Context context, HostFoundListener listener) {
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        this.listener = listener;
    }

    /**
     * Matches on the IP string alone and ignores the port. Only the first match is removed. A null
     * address string returns early, and any exception is printed and swallowed.
     */
    public void removeHost(Host toRemove) {
        try {
            String address = toRemove.address.getHostAddress();
            if (address == null) {
                return;
            }

            for (Iterator<Host> it = hosts.iterator(); it.hasNext(); ) {
                Host host = it.next();
                if (address.equals(host.address.getHostAddress())) {
                    it.remove();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startDiscovery() {
        try {
            // Creates a new listener for every start, so a restart after stopDiscovery never hands
            // the cleared listener back to discoverServices.
            createListener();
            nsdManager.discoverServices(
                    serviceType, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createListener() {
        discoveryListener = new NsdManager.DiscoveryListener() {

            @Override
            public void onDiscoveryStarted(String regType) {
            }

            @Override
            public void onServiceFound(NsdServiceInfo service) {
                String serviceType = service.getServiceType();
                String serviceName = service.getServiceName();
                // The qualified name is needed because the local serviceType shadows the field. A
                // service "SyncTime-1" of type "_http._tcp." is resolved, while one named
                // "Printer" is ignored.
                if (NsdDiscovery.this.serviceType.equals(serviceType)) {
                    if (!TextUtils.isEmpty(serviceName) && serviceName.startsWith(namePrefix)) {
                        try {
                            // Pauses the calling callback thread for 100 ms before each resolve
                            // request.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Each matching service gets its own resolver instance.
                        nsdManager.resolveService(service, new ServiceResolver());
                    }
                }
            }

            @Override
            public void onServiceLost(NsdServiceInfo service) {
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
            }

            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                // Both failure callbacks call stopDiscovery, which clears the listener when
                // stopping succeeds.
                stopDiscovery();
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                stopDiscovery();
            }
        };
    }

    public void restart() {
        stopDiscovery();
        startDiscovery();
    }

    public void stopDiscovery() {
        try {
            // Does nothing unless a session was started. Clearing the listener makes repeated
            // calls no-ops, but if stopServiceDiscovery throws, the listener stays set.
            if (nsdManager != null && discoveryListener != null) {
                nsdManager.stopServiceDiscovery(discoveryListener);
                discoveryListener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ServiceResolver implements NsdManager.ResolveListener {
        @Override
        public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
        }

        @Override
        public void onServiceResolved(NsdServiceInfo serviceInfo) {
            // Removing before adding replaces any entry with the same IP. The listener is told
            // about the host even when it was already known.
            Host host = Host.fromServiceInfo(serviceInfo);
            removeHost(host);
            hosts.add(host);
            listener.onHostFound(host);
        }
    }

    public interface HostFoundListener {
        void onHostFound(Host host);
    }
}
