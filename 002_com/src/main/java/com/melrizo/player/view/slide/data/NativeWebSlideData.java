/*
 * Web slide built either from a URL and HTML or from a processed URL alone; each constructor
 * passes null for the fields the other one supplies.
 */
package com.melrizo.player.view.slide.data;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

public class NativeWebSlideData extends WebSlideData {
    public NativeWebSlideData(DisplayData displayData, Assets assets, String url, String html) {
        super(displayData, assets, url, html, null);
    }

    public NativeWebSlideData(DisplayData displayData, Assets assets, String processedUrl) {
        super(displayData, assets, null, null, processedUrl);
    }
}
