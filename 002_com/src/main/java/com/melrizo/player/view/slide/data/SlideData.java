/*
 * Serializable base for every playable item. The constructor copies device, size, audio, tracking,
 * schedule and playlist state from DisplayData, then applyAssets sets the asset with its preload
 * and transition settings. Subclasses supply getDuration, and getEffectiveDuration caps it with
 * durationLimit. getPlaybackDuration, getSourceDuration and getPreloadTime derive other timings
 * from the assets. Equality compares slideKey only, so keys must be assigned before slides are
 * compared.
 */
package com.melrizo.player.view.slide.data;

import android.text.TextUtils;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DeviceData;
import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.KioskPlayer;
import com.melrizo.player.vo.Options;
import com.melrizo.player.vo.PlaylistItemSchedule;
import com.melrizo.player.vo.Size;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public abstract class SlideData implements Serializable {
    public DeviceData deviceData;
    public final KioskPlayer kioskPlayer;
    public final Size size;
    public Assets assets;
    public String slideKey;
    public long position;
    public boolean active = true;
    public String transitionType;
    public int slideDuration;
    public int normalDuration;
    public long preloadTime;
    public long nextPreloadTime;
    public int playCount;

    public boolean noTrackingPop;
    public boolean supportAudio;
    public final boolean partOfPlaylist;
    public boolean disabled;
    public long scheduleDuration;
    public long durationLimit;
    protected String name;

    protected SlideData(DisplayData displayData, Assets assets) {
        this.deviceData = displayData.deviceData;
        this.size = displayData.percentSize;
        this.supportAudio = displayData.isSupportAudio;
        this.kioskPlayer = displayData.kioskPlayer;
        // resumeOnNext is final but declared below the constructor; Java allows this assignment
        // whatever the declaration order.
        this.resumeOnNext = displayData.isItemResumeOnNext(assets.resumeOnNextPlay);
        this.noTrackingPop = displayData.noTrackingPop;
        this.scheduleDuration = displayData.scheduleDuration;
        this.partOfPlaylist = displayData.isPlaylist();
        this.name = assets.getName();
        // Playlist options exist only when the display data has a playlist; when they are null,
        // the asset's own transition values are used.
        Options options = displayData.playlist != null ? displayData.playlist.options : null;
        applyAssets(assets, options);
    }

    final public boolean resumeOnNext;

    public boolean hasBackgroundMusicPriority() {
        return deviceData.backgroundMusicPriority;
    }

    public List<SlideData> getSlides() {
        return Collections.singletonList(this);
    }

    protected abstract long getDuration();

    public long getEffectiveDuration() {
        long duration = getDuration();
        // Non-positive limits mean no cap. For example, duration 10000 with limit 6000 gives 6000.
        if (durationLimit > 0) {
            duration = Math.min(duration, durationLimit);
        }
        return duration;
    }

    public PlaylistItemSchedule getSchedule() {
        return assets.schedule;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SlideData) {
            // Requires a non-null slideKey on this slide; slides of different subclasses with the
            // same key count as equal.
            return slideKey.equals(((SlideData) o).slideKey);
        }

        return false;
    }

    public String getName() {
        return name;
    }

    public long getPlayEveryMillis() {
        // playEvery is in minutes; for example, 5 gives 300000 ms.
        return assets.playEvery * 60 * 1000L;
    }

    public long getPlaybackDuration() {
        long duration = 0;

        // Standalone items use the schedule duration; playlist items use the asset duration in
        // seconds, capped by durationLimit.
        if (!partOfPlaylist) {
            duration = scheduleDuration;
        } else {
            duration =  (long) (assets.duration * 1000);
            if (durationLimit > 0) {
                duration = Math.min(duration, durationLimit);
            }
        }

        return duration;
    }

    public long getSourceDuration() {
        // A srcDuration of 0 falls back to duration; both are in seconds, so 12.5 gives 12500.
        double srcDuration = assets.srcDuration != 0 ? assets.srcDuration : assets.duration;
        return (long) (srcDuration * 1000);
    }

    public long getPreloadTime() {
        if (!disabled) {
            // After the first play, nextPreloadTime replaces preloadTime when it is not negative;
            // disabled slides report 0.
            if (playCount > 1 && nextPreloadTime >= 0) {
                return nextPreloadTime;
            }
            return preloadTime;
        }
        return 0;
    }

    public void incrementPlayCount() {
        playCount++;
    }

    public boolean isMuted() {
        return !supportAudio || deviceData.isMute;
    }

    public boolean hasPlayEvery() {
        return assets.playEvery > 0;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isSingleSlide() {
        return true;
    }

    public boolean hasVideo() {
        return assets.isHaveVideo();
    }

    protected void applyAssets(Assets assets, Options options) {
        this.assets = assets;

        // Preload
        this.preloadTime = assets.preload;
        this.nextPreloadTime = assets.nextPreload;

        // Transition
        if (TextUtils.isEmpty(assets.mTransitionType) && options != null) {
            this.transitionType = options.defaultTransition;
            this.slideDuration = options.slideDuration;
            this.normalDuration = options.normalDuration;
        } else {
            this.transitionType = assets.mTransitionType;
            this.slideDuration = assets.slideDuration;
            this.normalDuration = assets.normalDuration;
        }
    }

    @Override
    public String toString() {
        String type = getClass().getSimpleName();
        return type + ": " + name;
    }

}
