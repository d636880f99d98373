package app.slide.factory;

import app.media.YoutubeIds;

import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.view.slide.data.YoutubeWebSlideData;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

/** A YouTube video shown in a WebView: its embed player, or the player-host page without one. */
public class YoutubeWebProvider extends SlideProvider {

    protected YoutubeWebProvider(DisplayData data, Assets asset) {
        super(data, asset);
    }

    @Override
    public SlideData createSlideData() {
        String embedUrl = null;
        if (YoutubeIds.isEmbedLink(asset.embedLink)) {
            embedUrl = asset.embedLink + (asset.embedLink.contains("enablejsapi=") ? ""
                    : (asset.embedLink.contains("?") ? "&enablejsapi=1" : "?enablejsapi=1"));
        } else {
            String videoId = YoutubeIds.extractVideoId(asset.webLink);
            if (videoId != null) {
                embedUrl = "https://www.youtube.com/embed/" + videoId + "?enablejsapi=1&playsinline=1&loop=1&playlist=" + videoId;
            }
        }
        return new YoutubeWebSlideData(displayData, asset, embedUrl);
    }
}
