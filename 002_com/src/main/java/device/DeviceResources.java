package device;

import android.app.ActivityManager;
import android.content.Context;

import com.melrizo.player.App;

/** Whether the device has room for background work such as YouTube caching. */
public final class DeviceResources {

    /** Free RAM the cache needs beyond the system's low-memory threshold. */
    static final long MIN_FREE_BYTES = 256L * 1024 * 1024;

    private DeviceResources() {
    }

    public static boolean hasHeadroom() {
        ActivityManager am = (ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return true;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return !info.lowMemory && info.availMem - info.threshold >= MIN_FREE_BYTES;
    }
}
