package app.slide.factory;

import com.melrizo.player.util.youtube.YoutubeCache;
import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.view.slide.data.YoutubeStreamSlideData;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

import java.util.ArrayList;
import java.util.List;

/** A cached YouTube playlist: one native slide per cached video, sharing the asset's duration. */
public class YoutubePlaylistProvider extends SlideProvider {
    private final List<YoutubeCache.TrackFiles> members;

    protected YoutubePlaylistProvider(DisplayData data, Assets asset, List<YoutubeCache.TrackFiles> members) {
        super(data, asset);
        this.members = members;
    }

    @Override
    public SlideData createSlideData() {
        List<SlideData> slides = new ArrayList<>();
        for (YoutubeCache.TrackFiles track : members) {
            String id = track.video.getName().replace(".mp4", "");
            YoutubeStreamSlideData data = new YoutubeStreamSlideData(displayData, asset, id, track.video.getAbsolutePath(), false);
            if (track.caption != null && track.caption.isFile()) {
                data.cacheFile = track.caption;
                data.cachePath = track.language;
            }
            slides.add(data);
        }
        YoutubeStreamSlideData first = (YoutubeStreamSlideData) slides.get(0);
        first.playlist = slides;
        return first;
    }
}
