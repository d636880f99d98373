/*
 * Supplies a DisplayViewPager with one fragment per page, built from the slides that setSlides
 * loads into a play-ordered list. A PageStrategy created in setSlides gives the page count and
 * builds a SlideHolder for each page the pager requests in getItem. Holders and live fragments are
 * tracked by page position, added as pages are built and dropped in destroyItem. setPrimaryItem
 * records the current page, and the query, audio and playback methods act on the fragment at that
 * index. Until setSlides runs, getCount is 0, so the pager requests no items.
 */
package app.slideshow;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;

import app.slide.DashboardSlideFragment;
import app.slide.Duckable;
import app.slide.LocalVideoSlideFragment;
import app.slide.SplitScreenSlideFragment;

import com.melrizo.player.data.SlidePlaylist;
import com.melrizo.player.view.display.DisplayViewPager;
import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.view.slide.data.SubPlaylistSlideData;
import com.melrizo.player.vo.PlayEveryData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SlidePagerAdapter extends FragmentStatePagerAdapter {

    protected final List<SlideData> allSlides = new ArrayList<>();
    /**
     * Slides in play order and the list handed to the page strategy; it is cleared and refilled,
     * never replaced, so the same object stays in use.
     */
    protected final List<SlideData> activeSlides = new ArrayList<>();
    protected boolean hasOrdering = false;

    private PageStrategy pageStrategy;
    protected Map subPlaylists;
    protected PlayEveryData playEveryData;

    /**
     * Keyed by page position: put in getItem, removed in destroyItem, so lookups return null for
     * pages the pager does not hold.
     */
    protected final SparseArray<SlideHolder> holders = new SparseArray<>();
    /**
     * Only fragments the pager currently holds, put in instantiateItem; calls for a page not yet
     * instantiated find null and fall through to their defaults.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    protected final DisplayViewPager viewPager;
    protected SlideHolder currentHolder;
    /**
     * Start offset used only when the page at currentIndex is built; setPrimaryItem zeroes it, so
     * later rebuilds start at 0.
     */
    protected long resumePosition;
    protected int currentIndex;

    public SlidePagerAdapter(FragmentManager fm, DisplayViewPager vPager) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.viewPager = vPager;
    }

    protected void clearAll() {
        currentIndex = 0;
        resumePosition = 0;
        currentHolder = null;
        fragments.clear();
        allSlides.clear();
        holders.clear();
        activeSlides.clear();
    }

    private void addSlides(List<SlideData> fromList, List<Integer> ordering) {
        // An ordering is used only when it has exactly as many entries as the source list; a null
        // or mismatched one keeps the source order, and an out-of-range index throws from
        // List.get.
        if (ordering != null && ordering.size() == fromList.size()) {
            List<SlideData> arranged = selectSlides(fromList, ordering);
            activeSlides.addAll(arranged);

        } else {
            activeSlides.addAll(fromList);
        }
    }

    private List<SlideData> selectSlides(List<SlideData> source, List<Integer> indices) {
        List<SlideData> result = new ArrayList<>();
        for (Integer idx : indices) {
            result.add(source.get(idx));
        }
        return result;
    }

    /**
     * Points a sub-playlist placeholder at the slide its source playlist holds for this cycle and
     * the placeholder's index, through replaceSlide on the placeholder itself; other slide types,
     * a missing map or source, or a null result leave it unchanged.
     */
    private void resolveSubPlaylist(int cycleIndex, SlideData sd) {
        if (sd instanceof SubPlaylistSlideData) {
            SubPlaylistSlideData spl = (SubPlaylistSlideData) sd;
            if (subPlaylists != null) {
                SlidePlaylist source = (SlidePlaylist) subPlaylists.get(spl.subPlaylistId);
                if (source != null) {
                    SlideData resolved = source.getSlideAt(cycleIndex, spl.index);
                    if (resolved != null) {
                        spl.replaceSlide(resolved);
                    }
                }
            }
        }
    }

    public int getSlideCount() {
        return activeSlides.size();
    }

    /**
     * Steps one page, skipping a neighbour whose playback fragment is already loaded; with fewer
     * than two pages, or two slides and a loaded neighbour, null is returned. Example:
     * currentIndex 3, direction 1, page 4 loaded and 5 pages give target 5, which normalizePage
     * wraps to 0.
     */
    public PageTarget getAdjacentPage(int direction) {
        if (getCount() < 2) return null;

        int targetIndex = currentIndex + direction;
        Fragment current = fragments.get(targetIndex);

        if (current instanceof PlaybackControl && ((PlaybackControl) current).isLoaded()) {
            if (getSlideCount() == 2) return null;
            targetIndex += direction;
        }
        return normalizePage(targetIndex);
    }

    /**
     * Wraps an out-of-range index to the other end and flags moves of more than one step. With 5
     * pages and currentIndex 2: index 3 gives (3,false), 4 gives (4,true), -1 gives (4,true) and 5
     * gives (0,true).
     */
    public PageTarget normalizePage(int index) {
        int count = getCount();
        boolean wasNeeded = Math.abs(index - currentIndex) > 1;
        int normalizedPos;

        if (index < 0) {
            normalizedPos = count - 1;
            wasNeeded = true;
        } else if (index >= count) {
            normalizedPos = 0;
            wasNeeded = true;
        } else {
            normalizedPos = index;
        }
        return new PageTarget(normalizedPos, wasNeeded);
    }

    /**
     * Maps each active slide back to its allSlides position with indexOf, so equal slides report
     * the first match and an absent one gives -1; null when no explicit ordering was set.
     */
    public List<Integer> getOrderIndices() {
        if (hasOrdering == false) return null;
        List indices = new ArrayList<>();
        for (SlideData sd : activeSlides) {
            indices.add(allSlides.indexOf(sd));
        }
        return indices;
    }

    @Nullable
    public WebView getCurrentWebView() {
        Fragment fragment = fragments.get(currentIndex);
        if (fragment instanceof DashboardSlideFragment) {
            return ((DashboardSlideFragment) fragment).getWebView();
        }
        return null;
    }

    public boolean requestCurrentAudio(boolean active, boolean transitioning) {
        Fragment fragment = fragments.get(currentIndex);
        if (fragment instanceof PlaybackControl) {
            return ((PlaybackControl) fragment).requestAudio(active, transitioning);
        }
        return false;
    }

    public boolean isCurrentPaused() {
        return isPausedAt(currentIndex);
    }

    public boolean isPausedAt(int index) {
        Fragment fragment = fragments.get(index);
        if (fragment instanceof PlaybackControl) {
            return ((PlaybackControl) fragment).isPaused();
        }
        return false;
    }

    public boolean isSingleSlide() {
        return playEveryData == null && activeSlides.size() == 1;
    }

    @Nullable
    public Boolean getCurrentAudio() {
        Fragment fragment = fragments.get(currentIndex);
        if (fragment instanceof PlaybackControl) {
            return ((PlaybackControl) fragment).getMuteState();
        }
        return null;
    }

    /**
     * Writes the first flag into each slide's disabled field and the second into active, for the
     * active slides and any play-every slides, so pages built later read the same values; live
     * pages are told through setAudio.
     */
    public void setAllAudio(boolean active, boolean hasAnyUnmuted) {
        for (SlideData slide : activeSlides) {
            slide.disabled = active;
            slide.active = hasAnyUnmuted;
        }
        if (playEveryData != null) {
            for (SlideData slide : playEveryData.dataList) {
                slide.disabled = active;
                slide.active = hasAnyUnmuted;
            }
        }
        // Keys are page positions with gaps, so the loop walks by slot and reads each key with
        // keyAt.
        for (int i = 0, n = fragments.size(); i < n; ++i) {
            int pos = fragments.keyAt(i);
            Fragment f = fragments.get(pos);
            if (f instanceof PlaybackControl) {
                ((PlaybackControl) f).setAudio(active, hasAnyUnmuted);
            }
        }
    }

    /** Marks all slides paused/active (the nav bar's play state) and tells the live pages. */
    public void updatePlaybackFlags(boolean paused, boolean active) {
        setAllAudio(paused, active);
    }

    /** Time the current split-screen slide still needs when its zones lag behind its slot. */
    public long getExtraDuration() {
        // While a split-screen page reports elapsed time inside its holder's duration, the
        // remainder is returned, e.g. 30000 and 12000 give 18000; other pages report -1, which
        // gives 0, as do a missing holder or elapsed time at or past the duration.
        long elapsed = getCurrentElapsed();
        SlideHolder holder = currentHolder;
        if (holder == null || elapsed <= 0 || elapsed >= holder.getDuration()) {
            return 0L;
        }
        return holder.getDuration() - elapsed;
    }

    /**
     * A null list, or one whose size differs from allSlides, is ignored and the current order
     * kept.
     */
    public void reorderSlides(List<Integer> indices) {
        if (indices != null && indices.size() == allSlides.size()) {
            List<SlideData> arranged = selectSlides(allSlides, indices);
            activeSlides.clear();
            activeSlides.addAll(arranged);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Both maps drop this position first, so later lookups no longer reach a fragment the
        // pager is tearing down.
        fragments.remove(position);
        holders.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return pageStrategy != null ? pageStrategy.getSlideCount() : 0;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so every page is rebuilt through getItem whenever
        // notifyDataSetChanged runs.
        return -2;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass returns the fragment it already holds for this position or builds one
        // through getItem; either way it is recorded here.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return super.isViewFromObject(view, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, @NonNull Object object) {
        // Until a current holder exists, only the page at the index from setSlides may become
        // primary, so an earlier call for another page cannot overwrite the start target.
        if (currentHolder == null && position != currentIndex) {
            return;
        }
        super.setPrimaryItem(container, position, object);

        // The saved offset serves only the first build of the start page; after any page is
        // primary, rebuilt pages start at 0.
        resumePosition = 0;
        currentIndex = position;
        currentHolder = holders.get(position);
    }

    @NonNull
    @Override
    public Fragment getItem(int index) {
        int maxIndex = viewPager.getCurrentItem();
        SlideHolder largestHolder = holders.get(maxIndex);
        SlideHolder reference = largestHolder;

        // Before any page has become primary, pages at or before the start index are built without
        // a reference holder.
        if (largestHolder != null && currentHolder == null && index <= currentIndex) {
            reference = null;
        } else if (largestHolder == null) {
            if (currentHolder != null && maxIndex != currentIndex) {
                reference = currentHolder;
                maxIndex = currentIndex;
            }
        }

        long position = (index == currentIndex ? resumePosition : 0L);
        SlideHolder holder = pageStrategy.createHolder(index, maxIndex, position, reference, currentHolder);
        holders.put(index, holder);
        Fragment fragment;

        // Holders of this kind supply their own display slide; otherwise sub-playlist placeholders
        // are resolved first, with the absolute holder offset as the cycle index.
        if (holder instanceof FragmentSlideHolder) {
            fragment = SlideUtils.createSlideFragment(index, holder.page, ((FragmentSlideHolder) holder).getDisplaySlide());
        } else {
            SlideData data = holder.getSlide();
            resolveSubPlaylist(Math.abs(holder.offset), data);
            fragment = SlideUtils.createSlideFragment(index, holder.page, data);
        }
        return fragment;
    }

    public void setSlides(List<SlideData> slides) {
        setSlides(slides, null, null, 0, 0L, null, null);
    }

    public void setSlides(List<SlideData> slides, List<SlideData> ordering,
                          Map playlistMap, int currentIndex, long position,
                          PlayEveryData playEveryData, List<Integer> scheduleOrdering) {
        clearAll();
        this.resumePosition = position;
        this.currentIndex = currentIndex;
        this.subPlaylists = playlistMap;

        allSlides.addAll(slides);
        hasOrdering = ordering != null;
        this.playEveryData = playEveryData;

        List<SlideData> source = ordering != null ? ordering : slides;
        addSlides(source, scheduleOrdering);

        // Play-every data selects the play-every strategy; otherwise pages follow the active
        // slides in sequence.
        pageStrategy = playEveryData != null
                ? new PlayEveryPageStrategy(activeSlides, hasOrdering, playEveryData)
                : new SequentialPageStrategy(activeSlides, hasOrdering);
    }

    public void setCurrentPlaying(boolean shouldPlay) {
        Fragment fragment = fragments.get(currentIndex);
        if (fragment instanceof LocalVideoSlideFragment) {
            ((LocalVideoSlideFragment) fragment).setPlaying(shouldPlay);
        }
    }

    /** The player ducks (or unducks) its sound: the current slide's own player follows where it can (a YouTube web slide). */
    public void duckCurrent(boolean ducked) {
        Fragment fragment = fragments.get(currentIndex);
        if (fragment instanceof Duckable) {
            ((Duckable) fragment).duck(ducked);
        }
    }

    public SlideHolder getCurrentHolder() {
        return currentHolder;
    }

    @NonNull
    public String getCurrentTitle() {
        SlideData slide = getSlide(currentIndex);
        return slide != null ? slide.getName() : "";
    }

    /**
     * Elapsed time in the current split-screen page, or -1 for any other page or when no fragment
     * is live.
     */
    public long getCurrentElapsed() {
        Fragment fragment = fragments.get(currentIndex);
        if (fragment instanceof SplitScreenSlideFragment) {
            return ((SplitScreenSlideFragment) fragment).getElapsedMillis();
        }
        return -1;
    }


    @Nullable
    public SlideData getSlide(int index) {
        SlideHolder holder = holders.get(index);
        return holder != null ? holder.getSlide() : null;
    }

    @Nullable
    public SlideHolder getHolder(int index) {
        return holders.get(index);
    }
}
