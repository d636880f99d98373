package app.clock;

import android.content.Context;

import app.cache.PageCache;
import app.settings.AppSettings;

/**
 * The app clock shared by sync-play and the LAN time sync (callers also know it as Network2).
 * now() is the device time; the LAN sync parts (hosts, offset, sync-play) are added by the LAN time-sync code.
 */
public class Clock2 {

    private final Context context;
    private final PageCache schedulers;
    private final AppSettings settings;

    public Clock2(Context context, PageCache schedulers, AppSettings settings) {
        this.context = context;
        this.schedulers = schedulers;
        this.settings = settings;
    }

    public long now() {
        return System.currentTimeMillis();
    }
}
