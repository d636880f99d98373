/*
 * Video slide backed by a downloaded file, adding looping, video status, tracks and a thumbnail.
 * getPosition reads the inherited position and reports -1 once it reaches the source duration;
 * consumePosition reads it the same way, then resets it to -1.
 */
package com.melrizo.player.view.slide.data;

import app.download.DownloadResult;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

import java.io.File;
import java.util.List;

public class VideoSlideData extends FileSlideData {
    public final String videoStatus;
    public final boolean looping;
    public String sourceId;
    public List tracks;
    public File thumbnail;

    public VideoSlideData(DisplayData displayData, Assets assets, DownloadResult result, String source,
                          boolean looping) {
        super(displayData, assets, result, source);

        this.videoStatus = assets.mVideoStatus;
        this.looping = looping;
    }

    public long consumePosition() {
        long pos =  getPosition();
        // Leaving -1 makes later reads report no position until one is stored again.
        position = -1;
        return pos;
    }

    public long getPosition() {
        long pos = position;
        long sourceDuration = getSourceDuration();
        if (sourceDuration > 0 && position >= sourceDuration) {
            // Position already at or past the end: report no position.
            pos = -1;
        }
        return pos;
    }
}
