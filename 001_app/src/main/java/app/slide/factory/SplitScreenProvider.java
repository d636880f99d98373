/*
 * Builds a split-screen slide: ZoneAssetsDownloader fetches the zone assets using the shared
 * cancel signal and listener. The resulting DownloadResult is packed with the display data and
 * asset into SplitScreenSlideData.
 */
package app.slide.factory;

import app.download.AssetDownloadListener;
import app.download.DownloadResult;
import app.download.ZoneAssetsDownloader;
import app.task.CancelSignal;

import com.melrizo.player.view.slide.data.SplitScreenSlideData;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

public class SplitScreenProvider extends SlideProvider {

    private final CancelSignal dataSource;
    private final AssetDownloadListener loader;

    protected SplitScreenProvider(DisplayData data,
            Assets asset,
            CancelSignal dataSource,
            AssetDownloadListener loader) {
        super(data, asset);
        this.dataSource = dataSource;
        this.loader = loader;
    }

    @Override
    public SplitScreenSlideData createSlideData() {
        // A new downloader is created on every call, and start() returns the result used for the
        // slide.
        var downloader = new ZoneAssetsDownloader(asset, dataSource, true, loader);
        DownloadResult downloadResult = downloader.start();
        return new SplitScreenSlideData(displayData, asset, downloadResult);
    }
}
