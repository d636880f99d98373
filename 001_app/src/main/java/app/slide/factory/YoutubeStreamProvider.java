package app.slide.factory;

import com.melrizo.player.util.youtube.StreamCache;
import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.view.slide.data.YoutubeStreamSlideData;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

import java.io.File;

/** A YouTube video streamed from its resolved URLs (HLS, or progressive video plus separate audio). */
public class YoutubeStreamProvider extends SlideProvider {
    private final String videoId;
    private final StreamCache.ResolvedStream stream;
    private final File caption;
    private final String language;

    protected YoutubeStreamProvider(DisplayData data, Assets asset, String videoId,
                                    StreamCache.ResolvedStream stream, File caption, String language) {
        super(data, asset);
        this.videoId = videoId;
        this.stream = stream;
        this.caption = caption;
        this.language = language;
    }

    @Override
    public SlideData createSlideData() {
        String videoUrl = stream.videoUrl != null ? stream.videoUrl : stream.url;
        YoutubeStreamSlideData data = new YoutubeStreamSlideData(displayData, asset, videoId, videoUrl, stream.live);
        data.quality = stream.audioUrl;
        data.live = stream.live;
        if (caption != null && caption.isFile()) {
            data.cacheFile = caption;
            data.cachePath = language;
        }
        return data;
    }
}
