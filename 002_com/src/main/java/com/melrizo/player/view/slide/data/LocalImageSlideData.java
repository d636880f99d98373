/*
 * Image slide for a file already on the device, wrapped as a CACHED download result, with a
 * duration fixed at construction.
 */
package com.melrizo.player.view.slide.data;

import app.download.DownloadResult;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

import java.io.File;

public class LocalImageSlideData extends ImageSlideData {
    private final long durationMillis;

    public LocalImageSlideData(DisplayData displayData, Assets assets, File imageFile, String assetId) {
        super(displayData, assets, new DownloadResult(DownloadResult.CACHED, imageFile), assetId);
        this.durationMillis = computeDuration(assets);
    }

    private long computeDuration(Assets assets) {
        double durationSec = assets.duration;
        // A positive asset duration in seconds wins, otherwise durationImage in seconds is used;
        // either is raised to at least 4000 ms. For example, duration 2.5 gives 2500, raised to
        // 4000; duration 0 with durationImage 10 gives 10000.
        return Math.max(4000L, durationSec > 0 ? (long) (durationSec * 1000) : assets.durationImage * 1000L);
    }

    @Override
    protected long getDuration() {
        return durationMillis;
    }

    @Override
    public String getName() {
        // The name is the file name, or empty when there is no file.
        return file != null ? file.getName() : "";
    }
}
