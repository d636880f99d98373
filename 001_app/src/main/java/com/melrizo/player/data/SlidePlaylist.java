/*
 * Groups one playlist's slides with its display and sub-playlist settings and turns them into
 * SubPlaylistSlideData lists. With sub-playlist control on, only the first rotateXItems slides are
 * emitted, each with a duration limit. getSlideAt reaches later slides in later rounds by wrapping
 * the index.
 */
package com.melrizo.player.data;

import androidx.annotation.Nullable;

import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.view.slide.data.SubPlaylistSlideData;
import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.PlaylistItemSchedule;
import com.melrizo.player.vo.PlaylistMetaData;
import com.melrizo.player.vo.SubPlaylistData;

import java.util.ArrayList;
import java.util.List;

public class SlidePlaylist {
    public final DisplayData displayData;
    public final String playlistUid;
    public final SubPlaylistData subPlaylistData;
    public final PlaylistItemSchedule schedule;
    /**
     * Slides stay in insertion order, and the first constructor guarantees at least one.
     */
    public final List<SlideData> slides = new ArrayList<>();
    public boolean subPlaylistControlEnabled;

    public SlidePlaylist(DisplayData displayData, PlaylistMetaData playlistMetaData, SlideData firstSlide) {
        this.displayData = displayData;
        this.playlistUid = playlistMetaData.uid;
        this.subPlaylistData = playlistMetaData.subPlaylistData;
        this.schedule = playlistMetaData.schedule;
        // Control is on only when the display supports it and the playlist metadata asks for it.
        this.subPlaylistControlEnabled = displayData.isSupportSubPlaylistControl() && playlistMetaData.subPlaylistControl;
        slides.add(firstSlide);
    }

    /**
     * Copies the list, but the SlideData objects are shared, so durationLimit changes made by
     * either instance's build show in both.
     */
    public SlidePlaylist(SlidePlaylist playlistBuilder) {
        this.displayData = playlistBuilder.displayData;
        this.playlistUid = playlistBuilder.playlistUid;
        this.subPlaylistData = playlistBuilder.subPlaylistData;
        this.schedule = playlistBuilder.schedule;
        this.subPlaylistControlEnabled = playlistBuilder.subPlaylistControlEnabled;
        this.slides.addAll(playlistBuilder.slides);
    }

    public void addSlide(SlideData slide) {
        slides.add(slide);
    }

    /**
     * With control, rotateXItems 3, maxDurationPerItem 10 and 5 slides, slides 0 to 2 get 10000 ms
     * limits and are wrapped. The loop stops at slide 3, leaving slides 3 and 4 untouched. Without
     * control, every slide gets limit 0 and is wrapped.
     */
    public List buildSlideList() {
        List<SubPlaylistSlideData> finalSlides = new ArrayList<>();
        final int size = slides.size();
        for (int idx = 0; idx < size; idx++) {
            SlideData currentSlide = slides.get(idx);
            if (subPlaylistControlEnabled && subPlaylistData != null) {
                currentSlide.durationLimit = subPlaylistData.maxDurationPerItem * 1000L;
                if (idx < subPlaylistData.rotateXItems) {
                    finalSlides.add(new SubPlaylistSlideData(displayData, currentSlide, playlistUid, idx));
                } else {
                    break;
                }
            } else {
                currentSlide.durationLimit = 0L;
                finalSlides.add(new SubPlaylistSlideData(displayData, currentSlide, playlistUid, idx));
            }
        }
        return finalSlides;
    }

    public List buildSlidesWithoutControl() {
        // Turns control off for good on this instance, so later buildSlideList and getSlideAt
        // calls also behave as uncontrolled.
        subPlaylistControlEnabled = false;
        return buildSlideList();
    }

    /**
     * Returns null unless control is on and there are more slides than rotateXItems. With
     * rotateXItems 3 and 5 slides, round 1 and index 1 give (3 + 1) % 5 = 4, and round 2 and index
     * 0 give 6 % 5 = 1.
     */
    @Nullable
    public SlideData getSlideAt(int round, int filteredSlideIdx) {
        if (subPlaylistControlEnabled && subPlaylistData != null) {
            if (slides.size() > subPlaylistData.rotateXItems) {
                final int size = slides.size();
                int idx = (subPlaylistData.rotateXItems * round + filteredSlideIdx) % size;
                if (idx < size) {
                    return slides.get(idx);
                }
            }
        }
        return null;
    }

    /**
     * Replaces the whole slide list in place; the slides field itself is never reassigned.
     */
    public void setSlides(List<SlideData> cloneSlides) {
        slides.clear();
        slides.addAll(cloneSlides);
    }
}
