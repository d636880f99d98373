/*
 * Video slide for a file on the device. Its reported duration is the fixedDurationMillis passed
 * in, while a durationLimit taken from the asset caps both the effective and the playback
 * duration.
 */
package com.melrizo.player.view.slide.data;

import app.download.DownloadResult;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

import java.io.File;

public class LocalVideoSlideData extends VideoSlideData {
    private final long fixedDurationMillis;

    public LocalVideoSlideData(DisplayData displayData, Assets assets, File videoFile, String assetId, long fixedDurationMillis, boolean looping) {
        super(displayData, assets, new DownloadResult(DownloadResult.CACHED, videoFile), assetId, looping);

        this.durationLimit = computeDuration(assets);
        this.fixedDurationMillis = fixedDurationMillis;
    }

    /**
     * Asset duration seconds take priority, then durationVideo seconds, each raised to at least
     * 4000 ms. It returns 0 when neither is positive, which means no cap, because
     * getEffectiveDuration ignores non-positive limits. For example, duration 0 with durationVideo
     * 3 gives 4000.
     */
    private long computeDuration(Assets assets) {
        if (assets.duration > 0) {
            return Math.max(4000L, (long) (assets.duration * 1000));
        }

        long prio2 = assets.durationVideo > 0 ? assets.durationVideo * 1000L : 0;
        if (prio2 > 0) {
            return Math.max(4000L, prio2);
        }

        return 0;
    }

    @Override
    protected long getDuration() {
        return fixedDurationMillis;
    }

    @Override
    public String getName() {
        return file != null ? file.getName() : "";
    }
}
