/*
 * Turns a downloaded PDF into page images shown in sequence, each as a PdfImageSlideData child
 * with an equal share of the total duration. The constructor derives the page count from the batch
 * result and computes pageDuration. It then builds one child per page, keyed by this slide's key
 * plus the page index. getStartPage uses the inherited position to work out which page to start on
 * and how long that page still has; consumeStartPage does the same, then resets position.
 */
package com.melrizo.player.view.slide.data;

import app.download.DownloadResult;
import app.download.DownloadBatchResult;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PdfSlideData extends FileSlideData {
    public final int pageCount;
    public final List<File> pages;
    private final List<SlideData> pageSlides;
    private final long totalDuration;
    public long pageDuration;

    public PdfSlideData(DisplayData displayData, Assets assets, DownloadBatchResult pdf, long totalDuration, String assetId) {
        super(displayData, assets, pdf, assetId);
        // A null file list gives zero pages, so there are no children and getSlides falls back to
        // this slide alone.
        this.pageCount = pdf.files != null ? pdf.files.size() : 0;
        this.pages = pdf.files;
        this.pageDuration = computePageDuration(totalDuration, pageCount);
        // Because each page gets at least 4000 ms, the total can exceed the requested duration.
        // For example, 3 pages with 6000 ms requested give 2000 per page, raised to 4000, for a
        // total of 12000.
        this.totalDuration = Math.max(pageDuration * pageCount, totalDuration);
        this.pageSlides = createPageSlides(displayData);
    }

    private List<SlideData> createPageSlides(DisplayData displayData) {
        List<SlideData> list = new ArrayList<>();
        if (pages != null && !pages.isEmpty()) {
            int size = pages.size();
            for (int i = 0; i < size; i++) {
                File pageFile = pages.get(i);
                PdfImageSlideData sub = new PdfImageSlideData(displayData, assets,
                        new DownloadResult(type, pageFile), source, pageDuration);
                // slideKey may not be set yet at construction; getSlides rewrites these keys on
                // every call so they follow the parent's current key.
                sub.slideKey = slideKey + "_" + i;
                list.add(sub);
            }
        }

        return list;
    }

    private long computePageDuration(long fileDuration, int pageCount) {
        // This uses integer division, and zero pages give 0 before the 4000 ms floor. pageDuration
        // is therefore always at least 4000, so the divisions in getStartPage never divide by
        // zero.
        long pageDuration = pageCount > 0 ? fileDuration / pageCount : 0;
        pageDuration = Math.max(4000L, pageDuration);
        return pageDuration;
    }

    @Override
    public List<SlideData> getSlides() {
        if (pageSlides != null && !pageSlides.isEmpty()) {
            for (int i = 0; i < pageSlides.size(); i++) {
                pageSlides.get(i).slideKey = slideKey + "_" + i;
            }
            return pageSlides;
        }

        return super.getSlides();
    }

    @Override
    protected long getDuration() {
        return totalDuration;
    }

    @Override
    public long getSourceDuration() {
        return pageCount * pageDuration;
    }

    @Override
    public boolean fileExists() {
        // With no page list the check passes.
        if (pages == null || pages.isEmpty()) return true;

        for (File page : pages) {
            if (page == null || !page.exists()) return false;
        }

        return true;
    }

    public File getPage(int position) {
        // Returns null for a null list or an index at or past the end.
        return pages != null && position < pages.size() ? pages.get(position) : null;
    }

    public StartPage getStartPage() {
        int startIndex;
        long timeOffset;

        if (position > 0) {
            startIndex = (int) (position / pageDuration);
            // timeOffset is the time left on the start page. For example, pageDuration 4000 and
            // position 9000 give startIndex 2 and offset 4000 - 1000 = 3000.
            timeOffset = pageDuration - position % pageDuration;

            // For example, 3 pages of 4000 ms with position 12000 give index 3, so playback starts
            // again at page 0 with a full page.
            if (startIndex >= pageCount) {
                // Finishing beyond last page.
                startIndex = 0;
                timeOffset = pageDuration;
            }
        } else {
            startIndex = 0;
            timeOffset = pageDuration;
        }

        return new StartPage(startIndex, timeOffset);
    }

    public StartPage consumeStartPage() {
        StartPage result = getStartPage();
        // Resetting to 0 makes a second call start from the first page.
        position = 0;
        return result;
    }

    /**
     * The page index to start at and the milliseconds to show that page before moving on.
     */
    public static class StartPage {
        public final int position;
        public final long duration;

        public StartPage(int position, long duration) {
            this.position = position;
            this.duration = duration;
        }

        @Override
        public String toString() {
            return "StartPage{" +
                    "position=" + position +
                    ", duration=" + duration +
                    '}';
        }
    }
}
