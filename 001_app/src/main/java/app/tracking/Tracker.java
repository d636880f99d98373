package app.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.melrizo.player.App;
import com.melrizo.player.data.updater.AppVersionLatestEx;
import com.melrizo.player.vo.DeviceConfig;

import io.reactivex.Single;

/**
 * App update check: compares the running version with the recommended version of the app config
 * the server sent (DeviceConfig). Emits the message to show when a newer version exists, else fails
 * with AppVersionLatestEx.
 */
public class Tracker {

    private final Context context;

    public Tracker(Context context) {
        this.context = context.getApplicationContext();
    }

    public Single<String> checkForUpdate(Context ctx, String currentVersion) {
        return Single.fromCallable(() -> {
            DeviceConfig config = App.getInstance().deviceRepository.getDeviceConfig();
            String latest = config == null ? null : config.getRecommendedVersion();
            if (TextUtils.isEmpty(latest) || compareVersions(latest, currentVersion) <= 0) {
                throw new AppVersionLatestEx(currentVersion);
            }
            String message = config.getRecommendedVersionMsg();
            return TextUtils.isEmpty(message) ? "New version " + latest + " is available" : message;
        });
    }

    public Single<String> checkLatestVersion(Context ctx, String currentVersion) {
        return checkForUpdate(ctx, currentVersion);
    }

    /** Compares dotted version strings numerically ("5.19.40" < "5.20.0"). */
    static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? parse(pa[i]) : 0;
            int y = i < pb.length ? parse(pb[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
