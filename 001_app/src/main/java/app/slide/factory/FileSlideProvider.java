/*
 * Base for slides backed by one downloaded file: createSlideData starts a FileDownloadTask for the
 * asset with the shared cancel signal and listener, then hands the DownloadResult that start()
 * returns to the subclass's createFileSlideData.
 */
package app.slide.factory;

import app.download.AssetDownloadListener;
import app.download.FileDownloadTask;
import app.download.DownloadResult;
import app.task.CancelSignal;

import com.melrizo.player.view.slide.data.FileSlideData;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

public abstract class FileSlideProvider extends SlideProvider {

    protected final CancelSignal dataSource;
    protected final AssetDownloadListener loader;

    protected FileSlideProvider(DisplayData data,
            Assets asset,
            CancelSignal dataSource,
            AssetDownloadListener loader) {
        super(data, asset);

        this.dataSource = dataSource;
        this.loader = loader;
    }

    protected abstract FileSlideData createFileSlideData(DownloadResult download);

    @Override
    public FileSlideData createSlideData() {
        // A new task is built on every call, so calling createSlideData twice creates two tasks.
        FileDownloadTask downloader = new FileDownloadTask(asset, dataSource, true, loader);
        DownloadResult downloadData = downloader.start();
        return createFileSlideData(downloadData);
    }
}
