package app.slide.factory;

import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.view.slide.data.YoutubeStreamSlideData;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

import java.io.File;

/** A YouTube video from the offline cache: the cached MP4 and its VTT caption. */
public class YoutubeNativeProvider extends SlideProvider {
    private final String videoId;
    private final File video;
    private final File caption;
    private final String language;

    protected YoutubeNativeProvider(DisplayData data, Assets asset, String videoId, File video, File caption, String language) {
        super(data, asset);
        this.videoId = videoId;
        this.video = video;
        this.caption = caption;
        this.language = language;
    }

    @Override
    public SlideData createSlideData() {
        YoutubeStreamSlideData data = new YoutubeStreamSlideData(displayData, asset, videoId, video.getAbsolutePath(), false);
        if (caption != null && caption.isFile()) {
            data.cacheFile = caption;
            data.cachePath = language;
        }
        return data;
    }
}
