/*
 * Content-free slide built from display data and empty assets, always reporting a fixed 4000 ms
 * duration.
 */
package com.melrizo.player.view.slide.data;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

public class BlankSlideData extends SlideData {

    public BlankSlideData(DisplayData displayData) {
        super(displayData, Assets.empty());
    }

    @Override
    protected long getDuration() {
        return 4000L;
    }
}
