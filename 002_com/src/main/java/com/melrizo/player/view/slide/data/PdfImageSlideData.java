/*
 * One page of a PDF shown as an image. The per-page duration handed over by the parent PDF slide
 * is returned as its own, playback and source duration alike, bypassing the asset-based
 * calculations in SlideData.
 */
package com.melrizo.player.view.slide.data;

import app.download.DownloadResult;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

public class PdfImageSlideData extends ImageSlideData {
    private final long durationMillis;

    public PdfImageSlideData(DisplayData displayData, Assets assets, DownloadResult result, String pageId,
                      long durationMillis) {
        super(displayData, assets, result, pageId);
        this.durationMillis = durationMillis;
    }

    @Override
    protected long getDuration() {
        return durationMillis;
    }

    @Override
    public long getPlaybackDuration() {
        return durationMillis;
    }

    @Override
    public long getSourceDuration() {
        return durationMillis;
    }
}
