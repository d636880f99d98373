package app.playback2;

import async.CancelSignal;
import async.Flow;

import com.melrizo.player.vo.Assets;

import app.download.AssetDownloaderFactory;
import app.download.AssetTask;
import download.DownloadResult;

/**
 * Loads a single asset.
 */
public class AssetSlideLoader extends SyncTask {
    private final Assets assets;
    private final AssetDownloaderFactory cache;

    public AssetSlideLoader(final Assets asset, final boolean trusted) {
        this.assets = asset;
        this.cache = new AssetDownloaderFactory(trusted);
    }

    private void loadAsset(final CancelSignal signal) {
        final AssetTask task = cache.createTask(assets, signal, null);
        final DownloadResult result = task == null ? null : task.download();

        if (!signal.isCancelled()) {
            signal.deliver(result == null ? DownloadResult.empty() : result);
        }
    }

    @Override
    protected boolean needsWork() {
        return needsDownload(assets.getFileUsingList());
    }

    @Override
    protected Flow createWork() {
        return Flow.create(signal -> loadAsset(signal));
    }
}
