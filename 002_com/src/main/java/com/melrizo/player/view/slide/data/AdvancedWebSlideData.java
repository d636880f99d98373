/*
 * Web slide built from a URL and HTML; the last argument to the parent is always null here.
 */
package com.melrizo.player.view.slide.data;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

public class AdvancedWebSlideData extends WebSlideData {
    public AdvancedWebSlideData(DisplayData displayData, Assets assets, String url, String html) {
        super(displayData, assets, url, html, null);
    }
}
