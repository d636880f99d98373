/*
 * Slide showing several zones from one split-screen asset. The constructor builds the zone layout
 * from the asset, passing device, audio, kiosk, screen size and playback duration, then copies
 * this slide's resume flag into it.
 */
package com.melrizo.player.view.slide.data;

import app.download.DownloadResult;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.SplitScreenAsset;

public class SplitScreenSlideData extends SlideData {
    private final long durationMillis;
    public final SplitScreenAsset splitScreenAsset;
    public final boolean hasManyZones;
    public final DownloadResult source;

    public SplitScreenSlideData(DisplayData displayData, Assets assets, DownloadResult source) {
        super(displayData, assets);

        this.durationMillis = assets.getMiliDuration();
        // This changes the assets object passed in, setting backGroundMusicZone to -1 before the
        // layout is built from it.
        assets.backGroundMusicZone = -1;
        this.splitScreenAsset = assets.getSplitScreenAsset(this.deviceData, displayData.isSupportAudio,
                displayData.kioskPlayer, displayData.size, getPlaybackDuration());
        // A zoneHeavyCount of four or more sets hasManyZones.
        this.hasManyZones = assets.zoneHeavyCount() >= 4;
        this.splitScreenAsset.isSubResumeOnNext = this.resumeOnNext;
        this.source = source;
    }

    @Override
    protected long getDuration() {
        return durationMillis;
    }
}
