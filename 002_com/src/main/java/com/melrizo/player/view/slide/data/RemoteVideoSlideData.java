/*
 * Base for videos played from a network source. Duration, web link and the looping flag are fixed
 * from the assets at construction, while url is left to be assigned later. The resume position
 * comes from the inherited position, where -1 means none.
 */
package com.melrizo.player.view.slide.data;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

public abstract class RemoteVideoSlideData extends SlideData {
    public String url;
    public final String webLink;
    public final boolean looping;
    public final long durationMillis;

    public RemoteVideoSlideData(DisplayData displayData, Assets assets, boolean looping) {
        super(displayData, assets);

        webLink = assets.webLink;
        durationMillis = assets.getMiliDuration();
        this.looping = looping;
    }

    @Override
    protected long getDuration() {
        return durationMillis;
    }

    public long consumeResumePosition() {
        long pos =  getResumePosition();
        // Resetting to -1 makes a second consume return -1 until a position is stored again.
        position = -1;
        return pos;
    }

    public long getResumePosition() {
        long pos = position;
        long sourceDuration = getSourceDuration();
        // A source duration of 0 or less skips the check, so any stored position is returned. For
        // example, source 30000 with position 30000 reports -1.
        if (sourceDuration > 0 && position >= sourceDuration) {
            // Position already at or past the end: report no resume position.
            pos = -1;
        }
        return pos;
    }
}
