package com.melrizo.player.view.display;

import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

import app.dashboard.PtsMath;
import app.playback2.DisplaySlideData;
import app.position.PositionStore;
import app.settings.AppSettings;
import app.slideshow.DisplaySettings;
import app.slideshow.PageTarget;
import app.slideshow.PendingState;
import app.slideshow.SlideState;
import app.slideshow.ResumeInfo;
import app.slideshow.SlideHolder;
import app.slideshow.SlidePagerAdapter;
import app.slideshow.SlideScroller;
import app.slideshow.SlideUtils;
import app.slideshow.SlidesReady;

import app.cache.PageCache;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.widget.AppCompatImageView;

import com.melrizo.player.util.AppUtils;
import com.melrizo.player.util.EnvironmentUtils;
import com.melrizo.player.util.dashboardshots.DashboardCapture;
import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.view.slide.data.WebSlideData;
import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.PlayEveryData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Plays a zone's slides in a {@link DisplayViewPager}.
 * <p>
 * Slide sets are delivered through {@link PlaylistTimer}; the navigation controls are handled by
 * {@link NavigationController}. This class times each slide, moves the pager on when a slide's
 * time is up, and reports playback to its {@link PlaybackCallback}.
 */
public class DisplayController implements NavigationController.NavigationCallback, PlaylistTimer.TimerListener {

    /**
     * Receives playback events of a {@link DisplayController}.
     */
    public interface PlaybackCallback {
        boolean isSwipeAllowed();

        void onPlaylistSet(DisplaySlideData playlist);

        void onSkipRequested(boolean fromUser);

        boolean canPlay();

        boolean canShowSlide(SlideData slideData);

        void onPrimaryZoneLoaded(int slideCount, int currentPosition, List<Integer> orderIndices);

        void onSelectedPosition(int currentPosition, List<Integer> orderIndices);

        void onSlideChanged(SlideData slideData);
    }

    private static final int ONSCREEN_PAGES = 1;

    private final DisplayViewPager viewPager;
    private final SlidePagerAdapter adapter;
    private final PlaylistTimer timer;
    private final NavigationController navController;
    private final PlaybackCallback callback;
    private final DisplayData displayData;
    private final AppSettings dataStore;
    private final Context context;
    private final PageCache schedulers;
    private final DisplaySettings displaySettings;

    // Keys of web slides whose duration was reported while they were not the current slide.
    private final Set<String> skippedUrls = new HashSet<>();

    /** Restarts the slide timing whenever the pager selects another page. */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Only a change of page resets timing. applyPlaybackState sets currentPosition before
            // calling setCurrentItem, so the first selection of a new playlist keeps the start
            // state's wait and elapsed time instead of restarting them here.
            if (currentPosition != position) {
                currentPosition = position;
                SlideHolder holder = adapter.getHolder(currentPosition);
                if (holder != null) {
                    SlideData slideData = holder.getSlideData();
                    // This resets the slide to a full wait. It does not arm the timer; the wait
                    // already pending keeps running until something calls startTimer.
                    slideDuration = adjustDuration(slideData, holder.getDuration());
                    remainingMs = slideDuration;
                    elapsedMs = 0;
                    notifySlideChanged(currentPosition, slideData);
                }
            }
        }
    };

    // ----- playback timing state -----
    private final PositionStore navigator;
    private boolean running;
    /** Length of the wait armed on the timer. */
    private long slideDuration;
    /** Routes taps and swipes on the pager to the navigation controls. */
    private final TouchHandler.TouchCallback touchListener = new TouchHandler.TouchCallback() {
        @Override
        public void onTap() {
            SlideData slideData = adapter.getSlide(currentPosition);
            // A tap reaches the navigation controls only when the callback refuses to show the
            // current slide. Taps with no slide at currentPosition are ignored.
            if (slideData != null && !callback.canShowSlide(slideData)) {
                navController.onTapAdvance();
            }
        }

        @Override
        public void onSwipe() {
            // currentPosition has already been updated by onPageSelected when the swipe is
            // reported, so this is the page the swipe landed on.
            navController.onSwipeIndex(currentPosition);
        }
    };
    /** Current pager position. */
    private int currentPosition;
    /** Slide count, position and order used for primary zone timing. */
    private PendingState pendingState;
    /** Time left on the current slide. */
    private long remainingMs;
    /** Time the current slide has played so far, not counting the active wait. */
    private long elapsedMs;
    /** Wall-clock start of the active wait, 0 while paused. */
    private long timerStartMs;
    /** Pending timer of the active wait. */
    private Disposable timerSubscription;
    /** The playlist being played. */
    private DisplaySlideData currentPlaylist;

    public DisplayController(Context context, AppSettings dataStore, PageCache schedulers,
                             PositionStore navigator,
                             DisplayViewPager viewPager,
                             SlidePagerAdapter adapter,
                             DisplayData displayData,
                             AppCompatImageView imageView,
                             PlaybackControlNavView bnv,
                             PlaybackCallback callback) {
        this.context = context;
        this.dataStore = dataStore;
        this.schedulers = schedulers;
        this.navigator = navigator;
        this.viewPager = viewPager;
        this.adapter = adapter;
        this.callback = callback;
        this.displayData = displayData;
        this.displaySettings = DisplaySettings.from(displayData);

        navController = new NavigationController(imageView, bnv, schedulers, adapter, displaySettings, this);
        timer = new PlaylistTimer(this);
        setupViews(imageView);
    }

    private void setupViews(AppCompatImageView imageView) {
        Interpolator pagerInterpolator = SlideUtils.getViewPagerInterpolator();
        if (pagerInterpolator != null) {
            SlideScroller pagerScroller = new SlideScroller(context, pagerInterpolator, dataStore, viewPager, adapter);
            viewPager.setViewPagerScroller(pagerScroller);
        }

        // One page is kept on each side of the visible one.
        viewPager.setOffscreenPageLimit(ONSCREEN_PAGES);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setOnTouchCallback(touchListener);

        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // The icon's side is the smaller percent dimension of the zone, applied to 240dp. For
        // example, 50% by 80% gives 50, and at 480 px for 240dp that is 50 * 480 / 100 = 240 px.
        // Multiplying before dividing keeps the integer truncation to a single step.
        int size = (int) Math.min(displayData.percentSize.width, displayData.percentSize.height);
        lp.height = lp.width = size * AppUtils.dpToPx(240) / 100;
        imageView.setLayoutParams(lp);
    }

    // Playback

    /**
     * Moves on once the current slide's time is up: first any extra time the adapter reports for
     * the slide, then the next page, or the same single slide again.
     */
    private void advanceSlide(boolean extended) {
        // Extra time is granted once per slide. Its own wait is armed with extended = true, so the
        // next tick moves on. Sync play never takes extra time.
        if (!displayData.deviceData.syncPlay && !extended) {
            long extraMs = adapter.getExtraDuration();
            if (extraMs > 0) {
                slideDuration = extraMs;
                remainingMs = extraMs;
                elapsedMs = 0;
                scheduleTimer(true);
                return;
            }
        }

        // With no adjacent page, only a one-slide adapter replays. With any other count, no wait
        // is armed and playback stays on this page until something reschedules it.
        PageTarget target = adapter.getAdjacentPage(1);
        if (target != null) {
            applyNavItem(target);
            scheduleCurrentSlide();
        } else if (adapter.getCount() == 1) {
            SlideHolder holder = adapter.getCurrentHolder();
            if (holder != null) {
                // With no holder, the previous slideDuration is reused.
                slideDuration = holder.getDuration();
            }
            // A zero or negative duration leaves the single slide without a wait.
            if (slideDuration > 0) {
                remainingMs = slideDuration;
                elapsedMs = 0;
                startTimer();
            }
        }
    }

    private boolean isWebSlideActive(SlideData slideData) {
        // Without pixel copy support no slide counts as an active web slide, so adjustDuration
        // always returns durations unchanged.
        if (!DashboardCapture.isPixelCopySupported()) {
            return false;
        }

        return slideData instanceof WebSlideData
                && ((WebSlideData) slideData).needsSecretDecrypt();
    }

    /**
     * Whether a playlist is set and the display has playlist data.
     */
    private boolean hasPlaylist() {
        return currentPlaylist != null && displayData.playlist != null;
    }

    /**
     * Called when the active wait has elapsed.
     */
    private void onTimerTick(boolean extended, Long tick) {
        // A wait that fires after pausing or a playlist change is dropped, because both of those
        // clear running.
        if (!running) {
            return;
        }

        advanceSlide(extended);
    }

    /** Freeze the active wait, banking what ran so {@link #resumeTimer} continues from here. */
    private void pauseTimer() {
        running = false;
        cancelTimer();

        // The timerStartMs check keeps a second pause from banking the same run twice. For
        // example, 10000 ms left with 4000 ms run leaves remainingMs 6000 and adds 4000 to
        // elapsedMs. remainingMs can go below zero when the wait overran.
        if (adapter.getSlide(currentPosition) != null && timerStartMs > 0) {
            long ranMs = System.currentTimeMillis() - timerStartMs;
            remainingMs -= ranMs;
            elapsedMs += ranMs;
            timerStartMs = 0;
        }
    }

    /** Restart the wait that {@link #pauseTimer} banked, unless there is nothing to play. */
    private void resumeTimer() {
        if (isEmpty() || !callback.canPlay()) {
            return;
        }

        // Zero or negative time left gives a zero wait, so the slide moves on at once after
        // resuming.
        slideDuration = remainingMs <= 0 ? 0 : remainingMs;
        running = true;
        startTimer();
    }

    private void applyNavItem(PageTarget target) {
        viewPager.setCurrentItemAndNotify(target.position, !target.instant);
    }

    private void loadPlaylist(long prevCurrentTime, List<SlideData> slideFiles, Map slideMap, PlayEveryData playEvery) {
        List<SlideData> shuffledSlides = null;
        if (displayData.isShuffle()) {
            // The shuffle works on a copy. slideFiles keeps its order, and the adapter receives
            // both lists.
            shuffledSlides = new ArrayList<>(slideFiles);
            SlideUtils.shuffleSlides(0, shuffledSlides);
        }

        List<SlideData> orderedSlides = shuffledSlides != null ? shuffledSlides : slideFiles;
        // The start state is computed over the order actually played.
        SlideState startState = SlideUtils.computeStartState(navigator, displayData, prevCurrentTime, orderedSlides);
        applyPlaybackState(slideFiles, shuffledSlides, slideMap, startState, playEvery, null);
        if (callback.canPlay() && !isEmpty()) {
            // For a single slide, the holder's duration replaces the start state's wait. elapsedMs
            // keeps the start state's value.
            if (adapter.isSingleSlide()) {
                // A single slide is timed by its holder's duration
                SlideHolder holder = adapter.getCurrentHolder();
                if (holder != null) {
                    slideDuration = holder.getDuration();
                    remainingMs = slideDuration;
                }
            }

            // running is set only when the callback allows play and there are slides. Otherwise
            // the playlist is loaded but nothing is timed.
            running = true;
            startTimer();
        }
    }

    private void applyPlaybackState(List<SlideData> slideFiles,
                                    List<SlideData> shuffledSlides,
                                    Map slideMap,
                                    SlideState startState,
                                    PlayEveryData settings,
                                    List<Integer> orderIndices) {
        currentPosition = startState.index;
        // The wait, the time left and the elapsed time all come from the start state. Because
        // currentPosition already equals startState.index, onPageSelected will not overwrite them.
        remainingMs = slideDuration = startState.getDuration();
        elapsedMs = startState.elapsedMs;
        callback.onPlaylistSet(currentPlaylist);
        navController.resetNav();
        // The adapter must hold the new slides before the pager is given it and moved to the start
        // index.
        adapter.setSlides(slideFiles, shuffledSlides, slideMap,
                currentPosition, slideDuration, settings, orderIndices);
        viewPager.setSwipeEnable(displaySettings.enabled && callback.isSwipeAllowed());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(startState.index, false);

        if (displayData.isPrimaryZone) {
            List<Integer> indices = adapter.getOrderIndices();
            callback.onPrimaryZoneLoaded(slideFiles.size(), startState.index, indices);
        }
        // This is reported even when the pager did not change page, since onPageSelected skips an
        // unchanged position.
        notifySlideChanged(startState.index, startState.currentSlide);
    }

    private void loadPrimaryZone(List<SlideData> slideFiles, Map slideMap) {
        // The primary zone path loads nothing until setPendingState or setSelectedPosition has
        // stored a pending state.
        if (pendingState == null) {
            return;
        }

        // The slide list is fitted to the primary zone's slide count. It is never shuffled, and
        // playEvery is not passed on.
        List<SlideData> finalSlides = SlideUtils.fitSlidesToCount(displayData, slideFiles, pendingState.slides);
        SlideState playbackState = SlideUtils.initialState(finalSlides);
        applyPlaybackState(finalSlides, null, slideMap,
                playbackState,
                null,
                pendingState.order);
        // Nothing on this path arms the wait. Only the position is brought in line with the
        // pending state.
        if (pendingState.position != currentPosition) {
            setSelectedPosition(pendingState.position, pendingState.order);
        }
    }

    private void startTimer() {
        scheduleTimer(false);
    }

    private void scheduleTimer(boolean extended) {
        // Only one wait is pending at a time. Re-arming discards the earlier one, so it never
        // ticks.
        if (timerSubscription != null) {
            timerSubscription.dispose();
        }

        // This start time is the base for pauseTimer, getElapsedMs, getResumeState and
        // updateWebDuration.
        timerStartMs = System.currentTimeMillis();
        // extended is captured per wait, so a tick knows whether it ended the extra time. Ticks
        // are handled on the main thread.
        timerSubscription = Single.timer(slideDuration, TimeUnit.MILLISECONDS)
                .observeOn(schedulers.mainThread())
                .subscribe(timeout -> onTimerTick(extended, timeout));
    }

    /**
     * Starts timing the slide now on screen. With sync play the wait comes from the playlist's
     * offset for the slide, and an offset of -1 restarts playback instead.
     */
    private void scheduleCurrentSlide() {
        SlideHolder holder = adapter.getCurrentHolder();
        if (holder == null) {
            return;
        }

        long fullMs = holder.getDuration();
        // Sync play offsets are skipped while the controls' pause countdown is running.
        if (displayData.deviceData.syncPlay && !navController.isAutoHideScheduled()) {
            SlideData slideData = holder.getSlideData();
            int slideIndex = holder.position;
            int slideCount = adapter.getSlideCount();
            // This local shadows the field; the field is set below from the adjusted duration.
            Long remainingMs = SlideUtils.resumeTimeOffset(currentPlaylist, slideCount, slideIndex, slideData);
            if (remainingMs != null) {
                // An offset of -1 reloads the playlist instead of timing this slide.
                if (remainingMs == -1) {
                    restartPlayback();
                    return;
                }

                fullMs = remainingMs;
            }
        }

        slideDuration = adjustDuration(holder.getSlideData(), fullMs);
        remainingMs = slideDuration;
        elapsedMs = 0;
        startTimer();
    }

    private void cancelTimer() {
        if (timerSubscription != null) {
            timerSubscription.dispose();
            timerSubscription = null;
        }
    }

    // PlaylistTimer.TimerListener

    @Override
    public void onSlidesReady(SlidesReady source) {
        // Primary zone timing ignores the delivered start time and playEvery.
        if (displayData.usePrimaryZoneTiming) {
            loadPrimaryZone(source.slides, source.slideMap);
        } else {
            loadPlaylist(source.startMs, source.slides, source.slideMap, source.playEvery);
        }
    }

    // Web content time

    /**
     * Returns the wait for a slide, passed through {@link PtsMath#clampPts} for web slides
     * whose duration has not been reported yet.
     */
    private long adjustDuration(SlideData data, long duration) {
        if (!isWebSlideActive(data)) {
            return duration;
        }

        // A web slide whose key was reported while it was not current keeps its plain duration
        // until unskipUrl removes the key.
        if (((WebSlideData) data).assetId != null && skippedUrls.contains(((WebSlideData) data).assetId)) {
            return duration;
        }

        if (!EnvironmentUtils.isEnabled()) {
            return duration;
        }

        return PtsMath.clampPts(duration);
    }

    // Callback proxies

    private void notifySlideChanged(int position, SlideData slideData) {
        callback.onSlideChanged(slideData);

        // Only the primary zone reports its position and order.
        if (displayData.isPrimaryZone) {
            callback.onSelectedPosition(position, adapter.getOrderIndices());
        }
    }

    public WebView getWebView() {
        return adapter.getCurrentWebView();
    }

    /**
     * Pauses or resumes playback of the zone.
     *
     * @return {@code true} when playback was restarted, otherwise the adapter's result of
     * applying the new state; {@code false} when there is nothing to resume
     */
    public boolean togglePlayback(boolean pause, boolean renderVol) {
        if (pause) {
            navController.resetNav();
            timer.dispose();

            // The playlist is reloaded to its start state and then held stopped. restartPlayback
            // may set running, so the next lines must come after it. The adapter is not asked in
            // this case.
            if (renderVol && hasPlaylist()) {
                restartPlayback();
                running = false;
                cancelTimer();
                timerStartMs = 0;
                return true;
            } else {
                pauseTimer();
            }

            return adapter.requestCurrentAudio(true, renderVol);
        } else if (currentPlaylist != null) {
            // Sync play reloads from the playlist's offsets instead of resuming the banked time.
            if (displayData.deviceData.syncPlay) {
                restartPlayback();
                return true;
            } else {
                timer.retry();
                resumeTimer();
            }

            return adapter.requestCurrentAudio(false, renderVol);
        }

        return false;
    }

    public boolean onKeyDown(int keyCode) {
        return navController.handleKeyEvent(keyCode);
    }

    /**
     * Whether the adapter holds no slides.
     */
    public boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    /**
     * Whether the zone plays video, as reported by the adapter or else by the display data.
     */
    public boolean hasVideo() {
        Boolean allow = adapter.getCurrentAudio();
        // When the adapter has no answer, the display data decides.
        return allow != null ? allow : displayData.isHaveVideo();
    }

    public void unskipUrl(String url) {
        if (url != null) {
            // After removal, adjustDuration clamps that slide's duration again.
            skippedUrls.remove(url);
        }
    }

    /**
     * Re-times the current web slide from its reported duration, or remembers the key of a web
     * slide that is not current. See {@link #adjustDuration}.
     */
    public void updateWebDuration(String url, long duration) {
        SlideHolder holder = adapter.getCurrentHolder();
        SlideData currData = holder == null ? null : holder.getSlideData();
        String currUrl = !isWebSlideActive(currData) ? null : ((WebSlideData) currData).assetId;
        // A null url matches the current web slide. Reports for other slides are only remembered.
        if (currUrl != null && (url == null || url.equals(currUrl))) {
            // Reports arriving while paused are dropped, and so is the key.
            if (!running) {
                return;
            }

            // Prefer the time measured since the wait started over the reported one
            if (timerStartMs > 0) {
                duration = Math.max(0, System.currentTimeMillis() - timerStartMs);
            } else {
                duration = Math.max(0, duration);
            }

            long webDurationMs = holder.getDuration();
            slideDuration = PtsMath.lagWithDefault(webDurationMs, duration);
            remainingMs = slideDuration;
            // The slide is re-timed from the start, with no played time carried over.
            elapsedMs = 0;
            startTimer();
        } else if (url != null) {
            skippedUrls.add(url);
        }
    }

    // API

    public void stopPlayback() {
        // Under primary zone timing the wait is neither paused nor cancelled here.
        if (!displayData.usePrimaryZoneTiming) {
            navController.resetNav();
            pauseTimer();
        }

        timer.dispose();
        viewPager.setSwipeEnable(false);
        // Saved after pauseTimer has banked the run, so the resume point reads elapsedMs alone.
        resumeNext();
    }

    public void setPendingState(int slideCount, int position, List<Integer> orderIndices) {
        pendingState = new PendingState(slideCount, position, orderIndices);
        // The pending state is kept even without a playlist and is applied at the next restart.
        if (currentPlaylist == null) {
            return;
        }

        restartPlayback();
    }

    public void setSelectedPosition(int currentPosition, List<Integer> orderIndices) {
        if (pendingState == null) {
            // The first position report creates the pending state, with the adapter's current
            // count.
            pendingState = new PendingState(adapter.getCount(), currentPosition, orderIndices);
        }
        pendingState.position = currentPosition;
        pendingState.order = orderIndices;

        if (currentPlaylist == null) {
            return;
        }

        int currItemCount = adapter.getCount();
        // An empty adapter or an unchanged position only updates the pending state.
        if (currItemCount == 0 || currentPosition == this.currentPosition) {
            return;
        }

        // Reordering happens before normalizing, so the position indexes the new order.
        adapter.reorderSlides(orderIndices);
        PageTarget target = adapter.normalizePage(currentPosition);
        if (target != null) {
            applyNavItem(target);
        }
    }

    public void onResume() {
        if (currentPlaylist == null) {
            return;
        }

        if (displayData.deviceData.syncPlay) {
            restartPlayback();
        } else {
            callback.onPlaylistSet(currentPlaylist);

            timer.retry();
            // Under primary zone timing the banked wait is not resumed here.
            if (!displayData.usePrimaryZoneTiming) {
                resumeTimer();
            }

            viewPager.setSwipeEnable(displaySettings.enabled);
        }
    }

    /**
     * Sets the playlist to play and restarts playback, saving the resume point of the previous
     * playlist first when it asks for it.
     */
    public void setPlaylist(DisplaySlideData playlist) {
        // This saves the outgoing playlist's resume point before the timing state is replaced.
        if (currentPlaylist != null && currentPlaylist.resumeOnChange) {
            resumeNext();
        }

        currentPlaylist = playlist;
        // Stopping first keeps a tick from the old playlist from advancing the new one.
        running = false;
        cancelTimer();

        restartPlayback();
    }

    public void handleSkip(int slideIndex, boolean fromUser) {
        if (displayData.isPlaylist()) {
            // In a playlist, only a user skip of the slide now showing is honoured. A stale index
            // is ignored.
            if (!fromUser || !displayData.isSupportSkip() || currentPosition != slideIndex) {
                return;
            }

            PageTarget target = adapter.getAdjacentPage(1);
            if (target != null) {
                applyNavItem(target);
                scheduleCurrentSlide();
            }
        } else {
            callback.onSkipRequested(fromUser);
        }
    }

    // Navigation, Hooks

    @Override
    public int getNextIndex() {
        PageTarget target = adapter.getAdjacentPage(1);
        if (target != null) {
            applyNavItem(target);
            return target.position;
        }

        // -1 means there is no page to move to; NavigationController then does nothing.
        return -1;
    }

    /**
     * Resumes playback; with sync play the playlist is restarted instead.
     */
    @Override
    public void onPlaybackResumed() {
        if (displayData.deviceData.syncPlay) {
            restartPlayback();
        } else {
            timer.retry();
            resumeTimer();
        }
    }

    @Override
    public int getPreviousIndex() {
        PageTarget target = adapter.getAdjacentPage(-1);
        if (target != null) {
            applyNavItem(target);
            return target.position;
        }

        return -1;
    }

    public void setNavVisibility(boolean statusAttr, boolean interAttr) {
        navController.setPlaybackFlags(statusAttr, interAttr);
    }

    // Navigation Hooks

    @Override
    public void onPlaybackPaused() {
        timer.dispose();
        pauseTimer();
    }

    public void restartPlayback() {
        // The source is forgotten even with no playlist, so a later retry cannot redeliver an old
        // slide set.
        timer.reset();
        if (currentPlaylist == null) {
            return;
        }

        // Prefetched playlists arrive later through onSlidesReady. The other paths load
        // synchronously.
        if (currentPlaylist.prefetched) {
            timer.submitSource(new SlidesReady(currentPlaylist.totalDuration,
                    currentPlaylist.dataList,
                    currentPlaylist.slideMap,
                    currentPlaylist.playEvery));
        } else if (displayData.usePrimaryZoneTiming) {
            loadPrimaryZone(currentPlaylist.dataList, currentPlaylist.slideMap);
        } else {
            loadPlaylist(currentPlaylist.totalDuration, currentPlaylist.dataList, currentPlaylist.slideMap, currentPlaylist.playEvery);
        }
    }

    /**
     * Saves the current resume point when the display resumes on the next item.
     */
    public void resumeNext() {
        if (!displayData.isResumeOnNext()) {
            return;
        }

        ResumeInfo savePoint = getResumeState();
        // The result is null when the display has no playlist or there is no holder at the current
        // position.
        if (savePoint != null) {
            navigator.save(savePoint.playlistId, savePoint.itemPosition, savePoint.elapsed);
        }
    }

    public void stopTimers() {
        cancelTimer();
        timer.reset();
    }

    public void setSkipEnabled(boolean enable) {
        adapter.setCurrentPlaying(enable);
        adapter.duckCurrent(enable);   // DisplayFragment.duckVolume hands its duck flag here
    }

    public String getCurrentSlideUrl() {
        return adapter.getCurrentTitle();
    }

    public long getElapsedMs() {
        // The active wait counts only while running and started. For example, 2000 ms banked plus
        // a wait started 1500 ms ago gives 3500.
        long running = this.running && timerStartMs > 0 ? System.currentTimeMillis() - timerStartMs : 0L;
        return elapsedMs + running;
    }

    /** Moves to a slide (remote "skipMedia" or a slide asking for it) and times it. */
    public void goToSlide(int index, boolean animate) {
        PageTarget target = adapter.normalizePage(index);
        // Moving to the page already shown does not restart its timing.
        if (target != null && target.position != currentPosition) {
            viewPager.setCurrentItemAndNotify(target.position, animate && !target.instant);
            scheduleCurrentSlide();
        }
    }

    // Resume Info

    public ResumeInfo getResumeState() {
        if (displayData.playlist == null) {
            return null;
        }

        SlideHolder holder = adapter.getHolder(currentPosition);
        if (holder == null) {
            return null;
        }

        int slideIndex = holder.position;
        long elapsed = 0;

        // Time run by the active wait so far
        if (running && timerStartMs > 0) {
            elapsed = System.currentTimeMillis() - timerStartMs;
        }

        long sliceMs = elapsedMs + elapsed; // played time of the current slide
        // For example, 10000 ms left with 4000 ms run gives sliceMs = elapsedMs + 4000 and leftMs
        // = 6000. leftMs goes below zero when the wait overran.
        long leftMs = remainingMs - elapsed; // time left on the current slide
        return new ResumeInfo(displayData.playlist._id, slideIndex, sliceMs, leftMs);
    }

    public SlideState getPlaybackState() {
        return SlideUtils.stateFromSnapshot(currentPlaylist);
    }
}
