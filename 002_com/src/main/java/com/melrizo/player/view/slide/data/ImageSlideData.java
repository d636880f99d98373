/*
 * Image slide backed by a downloaded file; duration and file checks are all inherited from
 * FileSlideData.
 */
package com.melrizo.player.view.slide.data;

import app.download.DownloadResult;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

public class ImageSlideData extends FileSlideData {
    public ImageSlideData(DisplayData displayData, Assets assets, DownloadResult result, String source) {
        super(displayData, assets, result, source);
    }
}
