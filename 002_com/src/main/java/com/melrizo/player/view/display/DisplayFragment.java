/*
 * Shows one display's slides through a DisplayController built over the slide pager and two zone
 * containers, while a DisplayViewModel supplies the playlist and download progress. Arguments hold
 * the serialized display data and two flags, which createData reads. onCreate's view model factory
 * depends on those fields and on the injected dependencies, so both must be filled before it runs.
 * A ready playlist, from resultLiveData or from a progress event, goes to controller.setPlaylist
 * and then to loadKiosk. The controller calls back through PlaybackCallback for slide changes, the
 * set playlist (which starts background music) and split-screen forwarding. Two disposables track
 * the background image download and a delayed kiosk load, and each is cancelled before it is
 * replaced and when the fragment pauses or is destroyed.
 */
package com.melrizo.player.view.display;

import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import app.binding.MainComponent;
import app.cache.PageCache;
import app.repository.BedSink;
import app.ui.binding.FragmentDisplayBinding;
import app.download.DownloadResult;
import app.kiosk.KioskSessionFragment;
import app.position.PositionStore;
import res.Layouts;
import app.di3.StringIds;
import app.settings.AppSettings;
import app.slideshow.DisplayFragmentComponent;
import app.slideshow.SlideState;
import app.slideshow.DisplayViewModelFactory;
import app.slideshow.PositionTracker;
import app.slideshow.ResumeInfo;
import app.slideshow.SlidePagerAdapter;
import app.playback2.SlideProgress;
import app.playback2.DisplaySlideData;
import app.playback2.AssetDownloadTask;
import app.slide.SplitScreenSlideFragment;

import io.reactivex.Single;

import com.melrizo.player.util.GlideUtils;
import com.melrizo.player.util.StorageCleaner;
import com.melrizo.player.util.StorageUtils;
import com.melrizo.player.view.base.BasePlayerFragment;
import com.melrizo.player.view.kioskplayer.KioskPlayerFragment;
import com.melrizo.player.view.main.KioskView;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.view.main.MainViewModel;
import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.vo.AppConfig;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.BackgroundAudioType;
import com.melrizo.player.vo.BackgroundType;
import com.melrizo.player.vo.DeviceBackground;
import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.KioskAsset;
import com.melrizo.player.vo.KioskPlayer;
import com.melrizo.player.vo.Options;
import com.melrizo.player.vo.PlayerData;
import com.melrizo.player.vo.Playlists;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the controller's PlaybackCallback, so it answers slide, playlist and zone
 * events and decides whether playback may run.
 */
public class DisplayFragment extends BasePlayerFragment<FragmentDisplayBinding, DisplayViewModel, DisplayFragmentComponent, DisplayData>
    implements DisplayController.PlaybackCallback, PositionTracker {
    private DisplayViewModel displayViewModel;
    private DisplayData displayData;
    /**
     * Read from UPDATED_KEY and used only to build the view model factory.
     */
    private boolean updatedOnCreate;
    /**
     * Read from DOWNLOADING_STATUS_KEY and used only to build the view model factory.
     */
    private boolean downloadingStatus;
    /**
     * Created in beforeViewReady. Some methods null-check it and others call it directly, so those
     * must only run once the view is ready.
     */
    private DisplayController controller;
    /**
     * Pending 1.5-second kiosk load. Only the most recent one is kept, because scheduling always
     * follows cancelKioskAssetDelay.
     */
    private Disposable kioskAssetDelay;
    /**
     * Pending background-image download. applyBackground and onDestroy dispose it.
     */
    private Disposable backgroundLoad;
    /**
     * This field and the five after it are set through DisplayFragmentInjector.
     */
    Context context;
    BedSink deviceRepository;
    BedSink contentRepository;
    MainViewModel mainViewModel;
    AppSettings appRepository;
    PageCache schedulers;

    /**
     * The bundle keys must match the ones createData reads. If a flag is missing, it reads as
     * false.
     */
    public static DisplayFragment newInstance(DisplayData data, boolean isUpdated, boolean isDownloading) {
        Bundle args = new Bundle();
        args.putSerializable("DATA_KEY", data);
        args.putBoolean("UPDATED_KEY", isUpdated);
        args.putBoolean("DOWNLOADING_STATUS_KEY", isDownloading);
        DisplayFragment fragment = new DisplayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void beforeViewReady() {
        super.beforeViewReady();
        // Casts the host activity to MainActivity, so hosting this fragment in any other activity
        // throws a ClassCastException here.
        PositionStore positionStore = ((MainActivity) this.activity).getPlayerRepository();
        SlidePagerAdapter adapter = new SlidePagerAdapter(getChildFragmentManager(), ((FragmentDisplayBinding) this.binding).slidePager);
        this.controller = new DisplayController(
            getContext(),
            this.appRepository,
            this.schedulers,
            positionStore,
            ((FragmentDisplayBinding) this.binding).slidePager,
            adapter,
            this.displayData,
            ((FragmentDisplayBinding) this.binding).primaryContainer,
            ((FragmentDisplayBinding) this.binding).secondaryContainer,
            this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the playlist was updated → its indicator pulses on the first pass; the downloading status → the download card shows
        DisplayViewModelFactory factory = new DisplayViewModelFactory(this.context, this.schedulers, this.deviceRepository, this.appRepository, this.displayData, this.updatedOnCreate, this.downloadingStatus);
        // ViewModelProvider returns the view model already stored for this fragment if one exists,
        // so the factory runs only on the first creation.
        this.displayViewModel = new ViewModelProvider(this, factory).get(DisplayViewModel.class);
    }

    @Override
    protected int getLayoutId() {
        return Layouts.fragment_display;
    }

    @Override
    protected void injectDependencies(DisplayFragmentComponent component) {
        component.inject(this);
    }

    @Override
    protected DisplayViewModel getViewModel() {
        return this.displayViewModel;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // Applies the background before the observers attach, so it is already shown when the
        // first playlist arrives.
        applyBackground(this.displayData.deviceData.background);
        ((FragmentDisplayBinding) this.binding).setViewModel(this.displayViewModel);
        observeViewModel();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the slides, drops any pending kiosk load so it cannot fire while paused, and
        // pauses the music.
        this.controller.stopPlayback();
        cancelKioskAssetDelay();
        ((FragmentDisplayBinding) this.binding).backgroundMusic.setPaused(true);
        if (this.displayData.needCheckPlayPauseBgMusic()) {
            notifyMainActivityDisplayed();
        }
    }

    @Override
    protected DisplayFragmentComponent createData() {
        // requireArguments throws if the fragment was built without newInstance's bundle.
        this.displayData = (DisplayData) requireArguments().getSerializable("DATA_KEY");
        this.updatedOnCreate = requireArguments().getBoolean("UPDATED_KEY", false);
        this.downloadingStatus = requireArguments().getBoolean("DOWNLOADING_STATUS_KEY", false);
        // The display component is built on top of the activity's component, which is why this
        // also needs a MainActivity host.
        return DisplayComponent.builder().setModule((MainComponent) ((MainActivity) this.activity).getActivityComponent()).build();
    }

    @Override
    public void reset() {
        this.controller.restartPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.controller.onResume();
    }

    private void onRefreshRequested(Void ignored) {
        clearDisplayState();
    }

    private void clearDisplayState() {
        this.controller.resumeNext();
        this.displayViewModel.refresh();
    }

    private void updateDownloadProgress(SlideProgress event) {
        // An EMPTY event resets the card to its idle state: no count, zero progress and a hidden
        // bar.
        if (event.kind == SlideProgress.EMPTY) {
            ((FragmentDisplayBinding) this.binding).downloadStatus.countText.setText("");
            ((FragmentDisplayBinding) this.binding).downloadStatus.progressBar.setProgress(0);
            ((FragmentDisplayBinding) this.binding).downloadStatus.progressBar.setVisibility(View.GONE);
            ((FragmentDisplayBinding) this.binding).downloadStatus.statusText.setText(getString(StringIds.download_idle));
            return;
        }
        ((FragmentDisplayBinding) this.binding).downloadStatus.countText.setText(String.format(getString(StringIds.download_count_format), Integer.valueOf(event.position + 1), Integer.valueOf(event.total)));
        ((FragmentDisplayBinding) this.binding).downloadStatus.countText.setVisibility(View.VISIBLE);
        int i = event.kind;
        // Kind 2 means processing (no bar) and kind 3 means completed (no bar or count). Any other
        // kind shows live progress.
        if (i == 2) {
            ((FragmentDisplayBinding) this.binding).downloadStatus.progressBar.setVisibility(View.GONE);
            ((FragmentDisplayBinding) this.binding).downloadStatus.statusText.setText(getString(StringIds.download_processing));
        } else if (i == 3) {
            ((FragmentDisplayBinding) this.binding).downloadStatus.progressBar.setVisibility(View.GONE);
            ((FragmentDisplayBinding) this.binding).downloadStatus.countText.setVisibility(View.GONE);
            ((FragmentDisplayBinding) this.binding).downloadStatus.statusText.setText(getString(StringIds.download_completed));
        } else {
            ((FragmentDisplayBinding) this.binding).downloadStatus.progressBar.setVisibility(View.VISIBLE);
            ((FragmentDisplayBinding) this.binding).downloadStatus.progressBar.setProgress((int) (event.rate * 100.0f));
            ((FragmentDisplayBinding) this.binding).downloadStatus.statusText.setText(String.format(getString(StringIds.download_size_format), StorageUtils.formatFileSize(event.startTime), StorageUtils.formatFileSize(event.endTime)));
            // Lets a ready result start playback while downloading continues, but only while the
            // controller is still empty, so later progress events never replace a running
            // playlist.
            if (this.controller.isEmpty() && event.result != null && event.result.isReady()) {
                onSlideReady(event.result);
            }
        }
    }

    private void onSlideReady(DisplaySlideData playlist) {
        this.controller.setPlaylist(playlist);
        // The flag passed to loadKiosk is true when the display is split screen or when playback
        // is disabled on the device.
        loadKiosk(this.displayData.kioskAsset, this.displayData.isSplitScreen() || !this.displayData.deviceData.playbackEnable);
    }

    private void observeViewModel() {
        // The view lifecycle owner detaches these observers when the view is destroyed, even if
        // the fragment itself lives on.
        LifecycleOwner owner = getViewLifecycleOwner();
        this.displayViewModel.resultLiveData.observe(owner, result -> {
            onSlideReady(result);
        });
        this.displayViewModel.eventLiveData.observe(owner, event -> {
            updateDownloadProgress(event);
        });
        this.displayViewModel.getRefreshEvent().observe(owner, ignored -> {
            onRefreshRequested((Void) ignored);
        });
    }

    private void applyBackground(DeviceBackground background) {
        // Cancels any earlier download first, so a slow result cannot overwrite a newer
        // background.
        cancelBackgroundLoad();
        // The background view is hidden for a null, transparent or DEFAULT-type background.
        if (background == null || background.isTransparent() || BackgroundType.DEFAULT.getName().equals(background.backgroundType)) {
            ((FragmentDisplayBinding) this.binding).background.setVisibility(View.GONE);
        } else {
            ((FragmentDisplayBinding) this.binding).background.setVisibility(View.VISIBLE);
            if (background.isImage()) {
                // The download runs on the io scheduler, and the result is handled on the main
                // thread, where the ImageView can be touched.
                this.backgroundLoad = new AssetDownloadTask(background.backgroundAWSS3ID, background.backgroundBucket).load()
                    .subscribeOn(this.schedulers.io())
                    .observeOn(this.schedulers.mainThread())
                    .subscribe(result -> {
                        loadBackgroundImage((DownloadResult) result);
                    }, error -> {
                        ignoreBackgroundError((Throwable) error);
                    });
            } else {
                ((FragmentDisplayBinding) this.binding).background.setImageDrawable(background.getBackgroundColor());
            }
        }
    }

    private void cancelBackgroundLoad() {
        Disposable subscription = this.backgroundLoad;
        if (subscription != null) {
            // Disposing and then nulling the field makes repeated calls harmless.
            subscription.dispose();
            this.backgroundLoad = null;
        }
    }

    private void cancelKioskAssetDelay() {
        Disposable subscription = this.kioskAssetDelay;
        if (subscription != null) {
            subscription.dispose();
            this.kioskAssetDelay = null;
        }
    }

    private void notifyMainActivityDisplayed() {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        // getActivity returns null once detached, and then the instanceof check simply skips the
        // call.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).checkBackgroundMusic();
        }
    }

    private void loadBackgroundImage(DownloadResult result) {
        File file = result.file;
        // A missing or absent file leaves the background view unchanged.
        if (file != null && file.exists()) {
            GlideUtils.getGlideForFragment(this).load(file).dontAnimate().into(((FragmentDisplayBinding) this.binding).background);
            StorageCleaner.touchFile(file);
        }
    }

    // Failures while loading the background image are ignored.
    private static void ignoreBackgroundError(Throwable throwable) {
    }

    private void playBackgroundMusic(boolean sync, File file) {
        Options spaceOption = this.displayData.getBackgroundMusic();
        if (spaceOption != null) {
            // MP3 needs a local file, so an MP3 option with a null file falls through both
            // branches and resets the player. URL streams backgroundAudio directly.
            if (BackgroundAudioType.MP3.getName().equals(spaceOption.backgroundAudioType) && file != null) {
                ((FragmentDisplayBinding) this.binding).backgroundMusic.loadAudio(sync, file.getAbsolutePath());
            } else if (BackgroundAudioType.URL.getName().equals(spaceOption.backgroundAudioType)) {
                ((FragmentDisplayBinding) this.binding).backgroundMusic.loadUrl(spaceOption.backgroundAudio);
            } else {
                ((FragmentDisplayBinding) this.binding).backgroundMusic.reset();
            }
        } else {
            ((FragmentDisplayBinding) this.binding).backgroundMusic.reset();
        }
    }

    private void checkPlayPauseBgMusic() {
        // Only loaded music is touched. It is paused while a video plays and unpaused otherwise.
        boolean isPlayBgMusic = ((FragmentDisplayBinding) this.binding).backgroundMusic.isLoaded();
        boolean isVideoPlaying = isKioskActive();
        Log.i("BGMusicPrio", "checkToPlayPauseBgMusic: needCheck=" + this.displayData.needCheckPlayPauseBgMusic() + " isPlayBgMusic=" + isPlayBgMusic + " isVideoPlaying=" + isVideoPlaying);
        if (isPlayBgMusic) {
            ((FragmentDisplayBinding) this.binding).backgroundMusic.setPaused(isVideoPlaying);
        }
    }

    @Override
    public boolean isKioskActive() {
        // A paused fragment never reports an active video, even if the controller holds one.
        return isResumed() && this.controller.hasVideo();
    }

    @Override
    public void onSkipRequested(boolean isNext) {
        // Outside a split-screen parent, skip requests are ignored.
        Fragment fragment = getParentFragment();
        if (fragment instanceof SplitScreenSlideFragment) {
            ((SplitScreenSlideFragment) fragment).onSkipRequested(isNext);
        }
    }

    public void loadUrl(String url) {
        // Null-safe, because it can be called before beforeViewReady has created the controller.
        DisplayController controller = this.controller;
        if (controller != null) {
            controller.unskipUrl(url);
        }
    }

    public void loadUrlWithDuration(String url, long durationMs) {
        DisplayController controller = this.controller;
        if (controller != null) {
            controller.updateWebDuration(url, durationMs);
        }
    }

    public void refreshKioskPlayer() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof KioskPlayerFragment) {
            ((KioskPlayerFragment) fragment).updateWebNav();
        }
    }

    public void setPlaylistItems(int index, int position, List items) {
        // Calls the controller without a null check, so it must not run before the view is ready.
        this.controller.setPendingState(index, position, items);
    }

    @Override
    public void onSlideChanged(SlideData slide) {
        // The music check runs for every change, including a null slide.
        if (this.displayData.needCheckPlayPauseBgMusic()) {
            checkPlayPauseBgMusic();
            notifyMainActivityDisplayed();
        }
        // A display with its own kiosk asset keeps it and ignores the kiosk assets of individual
        // slides.
        if (slide == null || this.displayData.kioskAsset != null) {
            return;
        }
        // Cancelling first means that, during rapid slide changes, only the last slide's kiosk
        // asset loads.
        cancelKioskAssetDelay();
        Assets assets = slide.assets;
        if (assets.parentKiosk != null) {
            scheduleKioskAsset(assets.parentKiosk, assets.isSplitScreen() || !this.displayData.deviceData.playbackEnable);
        } else {
            loadEmptyKiosk();
        }
    }

    @Override
    public boolean canShowSlide(SlideData slideData) {
        // Returns false only when neither the display nor the slide has a kiosk. Otherwise it
        // stops kiosk playback as a side effect before allowing the slide.
        if (this.displayData.kioskAsset == null && slideData.assets.parentKiosk == null) {
            return false;
        }
        stopKioskPlayback();
        return true;
    }

    @Override
    public boolean canPlay() {
        // Without a kiosk player, a resumed fragment may play. With one, it plays only while the
        // root KioskSessionFragment is showing that player. A missing or different root gives
        // false.
        if (!isResumed()) {
            return false;
        }
        PlayerData data = this.displayData;
        KioskPlayer player = data != null ? data.kioskPlayer : null;
        if (player == null) {
            return true;
        }
        Fragment fragment = getRootFragment();
        if (fragment instanceof KioskSessionFragment) {
            return ((KioskSessionFragment) fragment).isPlayerShowing(player);
        }
        return false;
    }

    private void scheduleKioskAsset(KioskAsset asset, boolean play) {
        // Single.timer emits on RxJava's computation scheduler, so observeOn moves the kiosk load
        // back to the main thread.
        this.kioskAssetDelay = Single.timer(1500L, TimeUnit.MILLISECONDS).observeOn(this.schedulers.mainThread()).subscribe(tick -> {
            onKioskAssetDelayElapsed(asset, play, (Long) tick);
        });
    }

    private void onKioskAssetDelayElapsed(KioskAsset asset, boolean play, Long ignored) {
        loadKiosk(asset, play);
    }

    @Override
    public void onPrimaryZoneLoaded(int preloadIndex, int activeIndex, List items) {
        Fragment fragment = getParentFragment();
        // Forwards primary-zone loads only to a split-screen parent. Without one, they are
        // dropped.
        if (fragment instanceof SplitScreenSlideFragment) {
            ((SplitScreenSlideFragment) fragment).onPrimaryZoneLoaded(preloadIndex, activeIndex, items);
        }
    }

    @Override
    public boolean isSwipeAllowed() {
        // Zones of a split screen follow the primary zone; only a full-screen player swipes.
        return !(getParentFragment() instanceof SplitScreenSlideFragment);
    }

    @Override
    public void onSelectedPosition(int pendingIndex, List items) {
        Fragment fragment = getParentFragment();
        // Passes the new selection to the split-screen parent's onSlidesUpdated.
        if (fragment instanceof SplitScreenSlideFragment) {
            ((SplitScreenSlideFragment) fragment).onSlidesUpdated(pendingIndex, items);
        }
    }

    @Override
    public void onPlaylistSet(DisplaySlideData playlist) {
        // A null playlist passes a null file, which resets MP3 music.
        playBackgroundMusic(this.displayData.deviceData.syncPlay, playlist != null ? playlist.file : null);
    }

    public void updateSlideList(int currentIndex, List items) {
        this.controller.setSelectedPosition(currentIndex, items);
    }

    @Override
    public void duckVolume(boolean skipCountdown) {
        super.duckVolume(skipCountdown);
        DisplayController controller = this.controller;
        if (controller != null) {
            controller.setSkipEnabled(skipCountdown);
        }
    }

    @Override
    public String getAssetId() {
        // For a type other than asset or playlist, the id stays empty. A playlist named Lobby
        // showing u gives "Playlist Name: Lobby; Currently displaying on screen: u".
        String assetId = "";
        StringBuilder sb = new StringBuilder();
        if ("asset".equalsIgnoreCase(this.displayData.currentType)) {
            assetId = this.controller.getCurrentSlideUrl();
        } else if ("playlist".equalsIgnoreCase(this.displayData.currentType)) {
            Object playlist = this.displayViewModel.getCurrentContent();
            if (playlist instanceof Playlists) {
                sb.append("Playlist Name: ").append(((Playlists) playlist).name).append("; ");
            }
            assetId = this.controller.getCurrentSlideUrl();
        }
        sb.append("Currently displaying on screen: ").append(assetId);
        return sb.toString();
    }

    @Override
    public long getDuration() {
        if (this.displayData.isPlaylist()) {
            ResumeInfo slideState = this.controller.getResumeState();
            // Reports a duration only for playlists with at least a second left. For example,
            // remainingMs 800 gives -1, and 1000 gives durationMs.
            if (slideState != null && slideState.remainingMs >= 1000) {
                return slideState.durationMs;
            }
            return -1L;
        }
        return -1L;
    }

    @Override
    public boolean isAssetReady() {
        // True exactly when a background-music option is configured.
        return this.displayData.getBackgroundMusic() != null;
    }

    @Override
    public boolean setActive(boolean active, boolean isNext) {
        ((FragmentDisplayBinding) this.binding).backgroundMusic.setPaused(active);
        DisplayController controller = this.controller;
        if (controller != null) {
            return controller.togglePlayback(active, isNext);
        }
        return false;
    }

    @Override
    public void setPaused(boolean paused, boolean skipCountdown) {
        this.controller.setNavVisibility(paused, skipCountdown);
    }

    @Override
    public KioskView getKioskView() {
        return ((FragmentDisplayBinding) this.binding).kioskView;
    }

    @Override
    public long getPosition() {
        long position = 0;
        Fragment fragment = getParentFragment();
        // The split-screen parent's position is used only while that parent is not resumed. A
        // result of zero or less falls back to the controller's elapsed time.
        if ((fragment instanceof SplitScreenSlideFragment) && !fragment.isResumed()) {
            position = ((SplitScreenSlideFragment) fragment).getPosition();
        }
        if (position <= 0) {
            position = this.controller.getElapsedMs();
        }
        return position;
    }

    @Override
    public void applyConfig(AppConfig config) {
        this.displayViewModel.setConfig(config);
    }

    @Override
    public void seekTo(int index, boolean animate) {
        this.controller.goToSlide(index, animate);
    }

    @Override
    public boolean jumpToPage(int keyCode) {
        // While web content is visible, keys are left unconsumed so the web view can handle them.
        if (getKioskView().isWebVisible()) {
            return false;
        }
        return this.controller.onKeyDown(keyCode);
    }

    public WebView getWebView() {
        return this.controller.getWebView();
    }

    @Override
    public SlideState getState() {
        return this.controller.getPlaybackState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the background download so it cannot deliver after destruction.
        cancelBackgroundLoad();
        DisplayController controller = this.controller;
        // Null-checked because the view may never have been created.
        if (controller != null) {
            controller.stopTimers();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((FragmentDisplayBinding) this.binding).backgroundMusic.reset();
    }

    // Walks up the parent chain and returns the top-most parent fragment, or null without a parent.
    private Fragment getRootFragment() {
        Fragment next;
        for (Fragment current = getParentFragment(); current != null; current = next) {
            next = current.getParentFragment();
            // For a chain this → A → B with no parent above B, the loop returns B.
            if (next == null) {
                return current;
            }
        }
        return null;
    }
}
