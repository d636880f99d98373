package app.serial;

import com.melrizo.player.vo.Assets;

/** The sensor asset last loaded, used when a fresh load fails. */
public final class LoadResult {

    private static volatile Assets assets;

    private LoadResult() {
    }

    public static Assets getAssets() {
        return assets;
    }

    public static void setAssets(Assets value) {
        assets = value;
    }
}
