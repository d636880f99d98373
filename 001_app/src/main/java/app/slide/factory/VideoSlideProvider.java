/*
 * Makes video slides from a downloaded file, adding a scale mode and a software-playback flag read
 * from the app settings when the slide data is built.
 */
package app.slide.factory;

import android.text.TextUtils;

import app.download.AssetDownloadListener;
import app.download.DownloadResult;
import app.settings.AppSettings;
import app.task.CancelSignal;

import com.melrizo.player.App;
import com.melrizo.player.view.main.Rotation;
import com.melrizo.player.view.slide.data.VideoSlideData;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

public class VideoSlideProvider extends FileSlideProvider {

    protected VideoSlideProvider(DisplayData data,
            Assets asset,
            CancelSignal dataSource,
            AssetDownloadListener loader) {
        super(data, asset, dataSource, loader);
    }

    private String getScale() {
        String scaleVideo = displayData.scale;
        // Playlist options override displayData.scale whenever they exist, even when getScaleVideo
        // returns null.
        if (displayData.playlist != null && displayData.playlist.options != null) {
            scaleVideo = displayData.playlist.options.getScaleVideo();
        }
        return scaleVideo;
    }

    @Override
    protected VideoSlideData createFileSlideData(DownloadResult download) {
        AppSettings preferences = App.getInstance().settings;
        String rotation = preferences.getRotation();
        // Software mode requires the video-type preference plus a rotation that is empty or equal
        // to the Rotation.LANDSCAPE value; with any other rotation it is false.
        boolean isSoftware = preferences.isVideoType()
                             && (TextUtils.isEmpty(rotation)
                                 || Rotation.LANDSCAPE.value.equals(rotation));
        return new VideoSlideData(displayData, asset, download, getScale(), isSoftware);
    }
}
