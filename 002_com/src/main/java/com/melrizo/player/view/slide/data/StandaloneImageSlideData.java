/*
 * Image slide for a local file with no asset data: empty assets, a CACHED result, a caller-given
 * duration, and a durationLimit that caps it through getEffectiveDuration. For example, 10000 ms
 * with a limit of 5000 plays for 5000 ms.
 */
package com.melrizo.player.view.slide.data;

import app.download.DownloadResult;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

import java.io.File;

public class StandaloneImageSlideData extends ImageSlideData {
    private final long durationMillis;

    public StandaloneImageSlideData(DisplayData displayData, File imageFile, String assetId, long durationMillis, long durationLimit) {
        super(displayData, Assets.empty(), new DownloadResult(DownloadResult.CACHED, imageFile), assetId);
        this.durationMillis = durationMillis;
        this.durationLimit = durationLimit;
    }

    @Override
    protected long getDuration() {
        return durationMillis;
    }

    @Override
    public String getName() {
        return file != null ? file.getName() : "";
    }

}
