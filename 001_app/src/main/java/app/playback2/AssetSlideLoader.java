/*
 * Downloads one asset as a SyncTask: needsWork asks the inherited needsDownload check about the
 * asset's file list, and createWork wraps loadAsset in an RxJava Single whose emitter is held by a
 * CancelSignal.
 */
package app.playback2;

import app.task.CancelSignal;
import io.reactivex.Single;

import com.melrizo.player.vo.Assets;

import app.download.AssetDownloaderFactory;
import app.download.AssetTask;
import app.download.DownloadResult;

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
        final AssetTask task = cache.create(assets, signal, null);
        // A null task or a null result is delivered as DownloadResult.empty(), so the signal is
        // never handed null.
        final DownloadResult result = task == null ? null : task.start();

        if (!signal.isCancelled()) {
            signal.deliver(result == null ? DownloadResult.empty() : result);
        }
    }

    @Override
    protected boolean needsWork() {
        return needsDownload(assets.getFileUsingList());
    }

    @Override
    protected Single createWork() {
        return Single.create(e -> loadAsset(new CancelSignal(e)));
    }
}
