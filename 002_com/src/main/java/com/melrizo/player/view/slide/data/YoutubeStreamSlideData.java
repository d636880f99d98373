package com.melrizo.player.view.slide.data;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

import java.io.File;
import java.util.List;

/**
 * A YouTube video played natively: a cached file (with its caption) or a resolved stream URL.
 */
public class YoutubeStreamSlideData extends RemoteVideoSlideData {
    public final String youtubeId;
    public final boolean autoLoop;
    /** Caption (VTT) file, or null. */
    public File cacheFile;
    /** Caption language. */
    public String cachePath;
    /** Separate audio stream URL, or null. */
    public String quality;
    public boolean live;
    /** The videos of a cached YouTube playlist, one slide each (null for a single video). */
    public List<SlideData> playlist;

    public YoutubeStreamSlideData(DisplayData displayData, Assets assets, String youtubeId, String streamUrl, boolean looping) {
        super(displayData, assets, looping);
        this.youtubeId = youtubeId;
        this.autoLoop = looping;
        this.url = streamUrl;
    }

    @Override
    public List<SlideData> getSlides() {
        if (playlist == null || playlist.isEmpty()) {
            return super.getSlides();
        }
        for (int i = 0; i < playlist.size(); i++) {
            if (playlist.get(i) != this) {
                playlist.get(i).slideKey = slideKey + "_" + i;
            }
        }
        return playlist;
    }
}
