/*
 * Video slide for a local file with empty assets. The caller's durationLimit caps the inherited
 * file-based duration, and the name is the file name, or empty when there is no file.
 */
package com.melrizo.player.view.slide.data;

import app.download.DownloadResult;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

import java.io.File;

public class StandaloneVideoSlideData extends VideoSlideData {

    public StandaloneVideoSlideData(DisplayData displayData, File videoFile, String assetId, boolean looping, long durationLimit) {
        super(displayData, Assets.empty(), new DownloadResult(DownloadResult.CACHED, videoFile), assetId, looping);
        this.durationLimit = durationLimit;
    }

    @Override
    public String getName() {
        return file != null ? file.getName() : "";
    }
}
