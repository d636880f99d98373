/*
 * Groups child slides into one item whose duration is the sum of the children's effective
 * durations, so each child's own limit counts. For example, children of 5000 and 8000 ms give
 * 13000. getSlides exposes the children list directly, and isSingleSlide is false.
 */
package com.melrizo.player.view.slide.data;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

import java.util.List;

public class LocalFolderData extends SlideData {
    private final List<SlideData> children;

    public LocalFolderData(DisplayData displayData, Assets assets, List<SlideData> children) {
        super(displayData, assets);
        this.children = children;
    }

    @Override
    protected long getDuration() {
        long duration = 0;
        for (SlideData sub : children) {
            duration += sub.getEffectiveDuration();
        }
        return duration;
    }

    @Override
    public List<SlideData> getSlides() {
        return children;
    }

    @Override
    public boolean isSingleSlide() {
        return false;
    }
}
