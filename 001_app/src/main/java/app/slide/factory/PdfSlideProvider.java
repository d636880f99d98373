/*
 * Creates a document slide: createSlideData downloads the document pages through
 * DocumentPageDownloader with the shared cancel signal and listener. It then builds PdfSlideData
 * from the batch result plus a display duration and scale worked out from the display data.
 */
package app.slide.factory;

import app.download.AssetDownloadListener;
import app.download.DocumentPageDownloader;
import app.download.DownloadBatchResult;
import app.task.CancelSignal;

import com.melrizo.player.view.slide.data.PdfSlideData;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

public class PdfSlideProvider extends SlideProvider {

    protected final CancelSignal dataSource;
    protected final AssetDownloadListener loader;

    protected PdfSlideProvider(DisplayData data,
            Assets asset,
            CancelSignal dataSource,
            AssetDownloadListener loader) {
        super(data, asset);
        this.dataSource = dataSource;
        this.loader = loader;
    }

    /**
     * The comparison is exact and null-safe, so a null or "Asset" currentType falls to the asset's
     * own duration from getMiliDuration.
     */
    private long getDuration() {
        // Use document duration if the duration type is "asset", otherwise use the asset's duration
        return "asset".equals(displayData.currentType)
                ? displayData.documentDuration
                : asset.getMiliDuration();
    }

    private String getScale() {
        // Determine the scale for the PDF document
        String scaleDocument = displayData.scale;
        // Playlist options win whenever they exist, even if getScaleDocument returns null.
        if (displayData.playlist != null && displayData.playlist.options != null) {
            scaleDocument = displayData.playlist.options.getScaleDocument();
        }
        return scaleDocument;
    }

    @Override
    public PdfSlideData createSlideData() {
        // Download the document
        var downloader = new DocumentPageDownloader(asset, dataSource, true, loader);
        DownloadBatchResult downloadResult = downloader.start();
        return new PdfSlideData(displayData, asset, downloadResult, getDuration(), getScale());
    }
}
