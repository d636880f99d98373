package com.melrizo.player.view.slide.data;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

/**
 * A YouTube video played in a WebView: the page URL of the video, its embed URL, whether media
 * needs a user gesture, and the watch position to start from.
 */
public class YoutubeWebSlideData extends WebSlideData {
    public final String sourceUrl;
    public final String embedUrl;
    public final String mediaGesture;

    public YoutubeWebSlideData(DisplayData displayData, Assets assets, String embedUrl) {
        super(displayData, assets, null, null, assets.webLink);
        this.sourceUrl = assets.webLink;
        this.embedUrl = embedUrl;
        this.mediaGesture = assets.levelOtherrequireUserGesture;
    }

    /** The start position (ms), then forgets it so a restart plays from the beginning. */
    public long consumeWatchTime() {
        long time = currentWatchTime();
        position = 0;
        return time;
    }

    public long currentWatchTime() {
        return Math.max(0L, position);
    }

    public void resetWatchTime() {
        position = 0;
    }
}
