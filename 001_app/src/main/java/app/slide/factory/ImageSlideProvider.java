/*
 * Makes image slides from a downloaded file and adds the scale mode chosen by getScale.
 */
package app.slide.factory;

import app.download.AssetDownloadListener;
import app.download.DownloadResult;
import app.task.CancelSignal;

import com.melrizo.player.view.slide.data.ImageSlideData;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

public class ImageSlideProvider extends FileSlideProvider {

    protected ImageSlideProvider(DisplayData data,
            Assets asset,
            CancelSignal dataSource,
            AssetDownloadListener loader) {
        super(data, asset, dataSource, loader);
    }

    private String getScale() {
        String scaleImage = displayData.scale;
        // Playlist options, when present, always override the display's scale, even if
        // getScaleImage returns null or empty; only without them does displayData.scale apply.
        if (displayData.playlist != null && displayData.playlist.options != null) {
            scaleImage = displayData.playlist.options.getScaleImage();
        }
        return scaleImage;
    }

    @Override
    protected ImageSlideData createFileSlideData(DownloadResult download) {
        return new ImageSlideData(displayData, asset, download, getScale());
    }
}
