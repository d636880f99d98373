/*
 * Downloads every asset reachable from a screen's zones by walking the zone tree and running a
 * task from AssetDownloaderFactory for each asset found. Split-screen zones are walked
 * recursively, single assets and playlist items are downloaded, and other zone contents are
 * skipped. Any error makes start() report ERROR, otherwise SUCCESS, with no per-file result.
 */
package app.download;

import app.task.CancelSignal;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.PlayerData;
import com.melrizo.player.vo.SplitScreenAsset;
import com.melrizo.player.vo.Zone;

import java.util.List;

public class ZoneAssetsDownloader extends AssetTask {
    private final AssetDownloaderFactory factory;

    public ZoneAssetsDownloader(Assets assets, CancelSignal cancelSignal, boolean overwrite,
                                AssetDownloadListener listener) {
        super(cancelSignal, overwrite, listener, assets);
        this.factory = new AssetDownloaderFactory(overwrite);
    }

    /**
     * A null or empty zone list counts as ready. A failure does not stop the walk, so later zones
     * are still downloaded.
     */
    private boolean allZonesReady(List<Zone> screenZones) {
        boolean result = true;

        if (screenZones != null && screenZones.size() > 0) {
            int size = screenZones.size();
            for (int i = 0; i < size; i++) {
                // Cancellation stops the walk but keeps the result so far, so zones not yet
                // visited do not count as failures.
                if (controller.isCancelled()) break;
                Zone zone = screenZones.get(i);
                PlayerData playerData = zone.getPlayerData();
                if (playerData instanceof SplitScreenAsset) {
                    SplitScreenAsset splitScreenAsset = (SplitScreenAsset) playerData;
                    // A nested split screen that is not fully ready falls through and marks this
                    // level not ready as well.
                    if (allZonesReady(splitScreenAsset.screenZones)) continue;
                } else if (playerData instanceof DisplayData) {
                    DisplayData displayData = (DisplayData) playerData;
                    String type = displayData.currentType;
                    if ("asset".equals(type)) {
                        DownloadResult downloadResult = downloadAsset(displayData.asset);
                        // A null result, when the factory made no task, counts as ready; only an
                        // error result falls through to the failure below.
                        if (downloadResult == null || !downloadResult.isError()) continue;
                    } else {
                        if ("playlist".equals(type)) {
                            List<Assets> assets = displayData.playlist.assets;
                            if (assets != null && assets.size() > 0) {
                                for (Assets asset : assets) {
                                    if (controller.isCancelled()) break;
                                    DownloadResult downloadResult = downloadAsset(asset);
                                    // Each playlist item is attempted even after one fails.
                                    // Example: items with results SUCCESS, ERROR, CACHED give
                                    // false.
                                    if (downloadResult != null && downloadResult.isError()) {
                                        result = false;
                                    }
                                }
                            }
                        }

                        // Playlist zones and other display types never fall through, since the
                        // playlist failures were already recorded above.
                        continue;
                    }
                } else {
                    continue;
                }

                // Reached only for a failed single asset or a split screen that is not fully
                // ready.
                result = false;
            }
        }

        return result;
    }

    DownloadResult downloadAsset(Assets assets) {
        AssetTask task = factory.create(assets, controller, callback);
        // Returns null when the factory creates no task for this asset.
        return task != null ? task.start() : null;
    }

    @Override
    public DownloadResult start() {
        boolean ready = allZonesReady(assets.screenZones);
        int result = ready ? DownloadResult.SUCCESS : DownloadResult.ERROR;
        return new DownloadResult(result);
    }
}
