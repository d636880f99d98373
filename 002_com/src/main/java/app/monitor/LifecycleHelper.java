package app.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.cache.PageCache;

/** Screen on/off receiver: the content is reloaded when the screen comes back on, the playback state reset when it goes off. */
public class LifecycleHelper {

    public interface Listener {
        void onContentReload();

        void onStateReset();
    }

    private final PageCache schedulers;
    private final Listener listener;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean on = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
            schedulers.mainThread().scheduleDirect(on ? listener::onContentReload : listener::onStateReset);
        }
    };

    public LifecycleHelper(PageCache schedulers, Listener listener) {
        this.schedulers = schedulers;
        this.listener = listener;
    }

    public void register(Context context) {
        if (registered) {
            return;
        }
        registered = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(receiver, filter);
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
