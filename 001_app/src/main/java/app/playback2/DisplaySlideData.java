/*
 * Holds one load's slides for playback: the regular slide list with its total duration, optional
 * sub-playlist groups and play-every slides, and flags derived at construction. The three
 * factories all go through the private constructor, which computes hasFailed and needsDownload
 * once from the lists it is given. Later changes to those lists do not update the flags. fromZone
 * instances carry no sub-playlists or play-every data and do not resume on change.
 */
package app.playback2;

import com.melrizo.player.data.SlidePlaylist;
import com.melrizo.player.view.slide.data.FileSlideData;
import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.view.slide.data.SplitScreenSlideData;
import com.melrizo.player.vo.PlayEveryData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 要播放的幻灯片数据。
 */
public class DisplaySlideData {

    /**
     * the duration 展示幻灯片所需.
     */
    public final long totalDuration;

    /**
     * 展示幻灯片
     */
    public final List<SlideData> dataList;

    /**
     * 含有失败的幻灯片时为 {@code true}.
     */
    public boolean hasFailed;

    /**
     * 背景音乐文件.
     */
    public File file;

    /**
     * 子播放列表分组，可为 {@code null}.
     */
    public final Map<String, SlidePlaylist> slideMap;

    /**
     * Play every 幻灯片数据，可为 {@code null}.
     */
    public final PlayEveryData playEvery;

    /**
     * True only for instances made by fromZone.
     */
    public final boolean fromZone;
    /**
     * Set by computeNeedsDownload during construction when any regular slide, sub-playlist or
     * play-every slide carries a non-null schedule; it does not look at files.
     */
    public boolean needsDownload;
    /** Save the resume point of this slide set when another one replaces it. */
    public boolean resumeOnChange;
    /** Slides prepared ahead; the timer delivers them. */
    public boolean prefetched;

    private DisplaySlideData(
            final long duration,
            final List<SlideData> dataList,
            final Map<String, SlidePlaylist> slideMap,
            final PlayEveryData playEvery,
            final boolean fromZone
    ) {
        this.totalDuration = duration;
        this.dataList = dataList;
        this.hasFailed = hasFailedSlide(dataList);
        this.slideMap = slideMap;
        this.playEvery = playEvery;
        this.fromZone = fromZone;
        // create and empty give true, fromZone gives false.
        this.resumeOnChange = !fromZone;
        // Must run after dataList, slideMap and playEvery are assigned, because it reads those
        // fields.
        computeNeedsDownload();
    }

    public static DisplaySlideData create(
            final long duration,
            final List<SlideData> dataList,
            final Map<String, SlidePlaylist> slideMap,
            final PlayEveryData playEvery
    ) {
        return new DisplaySlideData(duration, dataList, slideMap, playEvery, false);
    }

    public static DisplaySlideData fromZone(final long duration,
                                            final List<SlideData> dataList) {
        return new DisplaySlideData(duration, dataList, null, null, true);
    }

    public static DisplaySlideData empty() {
        // Uses a fresh mutable list so dataList is not null; with no slides, needsDownload stays
        // false.
        return new DisplaySlideData(0, new ArrayList<>(), null, null, false);
    }

    /**
     * Only FileSlideData and SplitScreenSlideData can report failure, and other slide types count
     * as fine. A null list gives false.
     */
    private boolean hasFailedSlide(List<SlideData> dataList) {
        if (dataList != null) {
            for (SlideData slideData : dataList) {
                if (slideData instanceof FileSlideData) {
                    if (((FileSlideData) slideData).isDownloadFailed()) {
                        return true;
                    }
                } else if (slideData instanceof SplitScreenSlideData) {
                    if (((SplitScreenSlideData) slideData).source.isFailed()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Stops at the first schedule found. It checks the regular slides first, then each
     * sub-playlist's own schedule and slides, then the play-every slides.
     */
    private void computeNeedsDownload() {

        final List<SlideData> dataList = this.dataList;
        for (final SlideData data : dataList) {
            if (!needsDownload && data.getSchedule() != null) {
                needsDownload = true;
                break;
            }
        }

        final Map<String, SlidePlaylist> map = this.slideMap;
        if (!needsDownload && map != null && map.size() > 0) {
            for (SlidePlaylist playlist : map.values()) {
                if (playlist.schedule != null) {
                    needsDownload = true;
                    break;
                }
                for (SlideData data : playlist.slides) {
                    if (data.getSchedule() != null) {
                        needsDownload = true;
                        break;
                    }
                }
                // The inner break leaves only the slide loop, so this check is needed to end the
                // playlist loop too.
                if (needsDownload) {
                    break;
                }
            }
        }

        final PlayEveryData everyData = this.playEvery;
        if (!needsDownload && everyData != null) {
            for (SlideData data : everyData.dataList) {
                if (!needsDownload && data.getSchedule() != null) {
                    needsDownload = true;
                    break;
                }
            }
        }
    }

    /**
     * 当包含至少三张幻灯片时为{@code true}.
     */
    public boolean hasEnoughSlides() {
        return dataList.size() >= 3;
    }

    /** Enough slides are downloaded to start playing while the rest still loads. */
    public boolean isReady() {
        // Depends only on the size of dataList, whatever the download state of its entries. For
        // example, 2 entries give false and 3 give true.
        return hasEnoughSlides();
    }

    @Override
    public String toString() {
        // Prints totalDuration under the label totalDataTimes and leaves out slideMap, playEvery
        // and every flag except hasFailed.
        return "DisplaySlideData{" +
                "totalDataTimes=" + totalDuration +
                ", dataList=" + dataList +
                ", hasFailed=" + hasFailed +
                ", bgMusic=" + file +
                '}';
    }
}
