package app.download;

import com.melrizo.player.vo.Assets;

import app.task.CancelSignal;

/**
 * Factory that creates the correct {@link AssetTask} subclass based on asset type.
 */
public class AssetDownloaderFactory {

    private final boolean internal;

    public AssetDownloaderFactory(boolean internal) {
        this.internal = internal;
    }

    /**
     * Create the appropriate task. Returns null for unsupported types.
     */
    public AssetTask create(Assets assets, CancelSignal controller, AssetDownloadListener callback) {
        // Split-screen is checked before type, so a split-screen asset always goes to
        // ZoneAssetsDownloader whatever its type or file type.
        if (assets.isSplitScreen()) {
            return new ZoneAssetsDownloader(assets, controller, internal, callback);
        }
        // Type and file type match case-insensitively; any other type gives null, so callers must
        // check for it.
        if ("file".equalsIgnoreCase(assets.type)) {
            if ("document".equalsIgnoreCase(assets.fileType)) {
                return new DocumentPageDownloader(assets, controller, internal, callback);
            }
            return new FileDownloadTask(assets, controller, internal, callback);
        }
        return null;
    }
}
