package app.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.cache.PageCache;

/** Tells its listener, on the main thread, when the device goes on or off line (connectivity broadcast). */
public class NetworkMonitor {

    public interface Listener {
        void onNetworkChanged(boolean connected);
    }

    private final PageCache schedulers;
    private final Listener listener;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = isConnected(context);
            schedulers.mainThread().scheduleDirect(() -> listener.onNetworkChanged(connected));
        }
    };

    public NetworkMonitor(PageCache schedulers, Listener listener) {
        this.schedulers = schedulers;
        this.listener = listener;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public void register(Context context) {
        if (registered) {
            return;
        }
        registered = true;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister(Context context) {
        if (!registered) {
            return;
        }
        registered = false;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignore) {
            // not registered
        }
    }
}
