/*
 * Wraps a slide that belongs to a sub-playlist, identified by sub-playlist id and index. Duration,
 * name and playback duration are delegated to the wrapped slide. The wrapper keeps its own
 * durationLimit, which replaceSlide pushes onto each new slide before reapplying that slide's
 * assets with the stored playlist options.
 */
package com.melrizo.player.view.slide.data;

import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.Options;

public class SubPlaylistSlideData extends SlideData {
    public final String subPlaylistId;
    public final int index;

    public SlideData slide;
    private final Options options;

    public SubPlaylistSlideData(DisplayData displayData, SlideData slide, String subPlaylistId, int index) {
        super(displayData, slide.assets);

        this.slide = slide;
        this.durationLimit = slide.durationLimit;
        this.options = displayData.playlist != null ? displayData.playlist.options : null;
        this.subPlaylistId = subPlaylistId;
        this.index = index;
    }

    @Override
    protected long getDuration() {
        // This uses the inner slide's raw duration, so the wrapper's own durationLimit then caps
        // it in getEffectiveDuration.
        return slide.getDuration();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SubPlaylistSlideData) {
            // Equality ignores slideKey and the wrapped slide, so wrappers with the same id and
            // index stay equal even after replaceSlide.
            return subPlaylistId.equals(((SubPlaylistSlideData) o).subPlaylistId) && index == ((SubPlaylistSlideData) o).index;
        }

        return false;
    }

    @Override
    public String getName() {
        return slide.getName();
    }

    @Override
    public long getPlaybackDuration() {
        return slide.getPlaybackDuration();
    }

    public void replaceSlide(SlideData sub) {
        sub.durationLimit = durationLimit;
        slide = sub;
        applyAssets(sub.assets, this.options);
    }
}
