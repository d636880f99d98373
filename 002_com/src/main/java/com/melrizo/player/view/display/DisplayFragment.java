package com.melrizo.player.view.display;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.l;

import app.binding.MainComponent;
import core.AppComponent;
import data.BedSink;
import databinding.FragmentDisplayBinding;
import app.download.DownloadResult;
import app.kiosk.KioskSessionFragment;
import position.PositionStore;
import res.Layouts;
import res.Strings;
import app.settings.AppSettings;
import slideshow.DisplayFragmentComponent;
import slideshow.DisplayState;
import slideshow.DisplayViewModelFactory;
import app.slideshow.PositionTracker;
import slideshow.ResumeState;
import app.slideshow.SlidePagerAdapter;
import sync.DownloadProgress;
import sync.PlaylistContent;
import sync.S3FileRequest;
import zone.MultiZoneFragment;

import T5.r;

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

public class DisplayFragment extends BasePlayerFragment<FragmentDisplayBinding, DisplayViewModel, DisplayFragmentComponent, DisplayData>
    implements DisplayController.PlaybackCallback, PositionTracker {
    private DisplayViewModel displayViewModel;
    private DisplayData displayData;
    private boolean updatedOnCreate;
    private boolean downloadingStatus;
    private DisplayController controller;
    private W5.b kioskAssetDelay;
    private W5.b backgroundLoad;
    Context context;
    BedSink deviceRepository;
    BedSink contentRepository;
    MainViewModel mainViewModel;
    AppSettings appRepository;
    AppComponent schedulers;

    public static DisplayFragment newInstance(DisplayData data, boolean isUpdated, boolean isDownloading) {
        Bundle args = new Bundle();
        args.putSerializable("DATA_KEY", data);
        args.putBoolean("UPDATED_KEY", isUpdated);
        args.putBoolean("DOWNLOADING_STATUS_KEY", isDownloading);
        DisplayFragment fragment = new DisplayFragment();
        fragment.A2(args);
        return fragment;
    }

    @Override
    protected void beforeViewReady() {
        super.beforeViewReady();
        PositionStore positionStore = ((MainActivity) this.activity).getPlayerRepository();
        SlidePagerAdapter adapter = new SlidePagerAdapter(k0(), ((FragmentDisplayBinding) this.binding).slidePager);
        this.controller = new DisplayController(
            l0(),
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
    public void r1(Bundle savedInstanceState) {
        super.r1(savedInstanceState);
        DisplayViewModelFactory factory = new DisplayViewModelFactory(this.context, this.schedulers, this.deviceRepository, this.appRepository, this.displayData, this.updatedOnCreate, this.downloadingStatus);
        this.displayViewModel = (DisplayViewModel) androidx.lifecycle.D.c(this, factory).a(DisplayViewModel.class);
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
        applyBackground(this.displayData.deviceData.background);
        ((FragmentDisplayBinding) this.binding).setViewModel(this.displayViewModel);
        observeViewModel();
    }

    @Override
    public void I1() {
        super.I1();
        this.controller.stopPlayback();
        cancelKioskAssetDelay();
        ((FragmentDisplayBinding) this.binding).backgroundMusic.setPaused(true);
        if (this.displayData.needCheckPlayPauseBgMusic()) {
            notifyMainActivityDisplayed();
        }
    }

    @Override
    protected DisplayFragmentComponent createData() {
        this.displayData = (DisplayData) t2().getSerializable("DATA_KEY");
        this.updatedOnCreate = t2().getBoolean("UPDATED_KEY", false);
        this.downloadingStatus = t2().getBoolean("DOWNLOADING_STATUS_KEY", false);
        return DisplayComponent.builder().initialize((MainComponent) ((MainActivity) this.activity).getActivityComponent()).build();
    }

    @Override
    public void reset() {
        this.controller.restartPlayback();
    }

    @Override
    public void N1() {
        super.N1();
        this.controller.onResume();
    }

    private void onRefreshRequested(Void ignored) {
        clearDisplayState();
    }

    private void clearDisplayState() {
        this.controller.resumeNext();
        this.displayViewModel.refresh();
    }

    private void updateDownloadProgress(DownloadProgress event) {
        if (event.status == 0) {
            ((FragmentDisplayBinding) this.binding).downloadStatus.countText.setText("");
            ((FragmentDisplayBinding) this.binding).downloadStatus.progressBar.setProgress(0);
            ((FragmentDisplayBinding) this.binding).downloadStatus.progressBar.setVisibility(8);
            ((FragmentDisplayBinding) this.binding).downloadStatus.statusText.setText(O0(Strings.download_idle));
            return;
        }
        ((FragmentDisplayBinding) this.binding).downloadStatus.countText.setText(String.format(O0(Strings.download_count_format), Integer.valueOf(event.current), Integer.valueOf(event.total)));
        ((FragmentDisplayBinding) this.binding).downloadStatus.countText.setVisibility(0);
        int i = event.status;
        if (i == 2) {
            ((FragmentDisplayBinding) this.binding).downloadStatus.progressBar.setVisibility(8);
            ((FragmentDisplayBinding) this.binding).downloadStatus.statusText.setText(O0(Strings.download_processing));
        } else if (i == 3) {
            ((FragmentDisplayBinding) this.binding).downloadStatus.progressBar.setVisibility(8);
            ((FragmentDisplayBinding) this.binding).downloadStatus.countText.setVisibility(8);
            ((FragmentDisplayBinding) this.binding).downloadStatus.statusText.setText(O0(Strings.download_completed));
        } else {
            ((FragmentDisplayBinding) this.binding).downloadStatus.progressBar.setVisibility(0);
            ((FragmentDisplayBinding) this.binding).downloadStatus.progressBar.setProgress((int) (event.fraction * 100.0f));
            ((FragmentDisplayBinding) this.binding).downloadStatus.statusText.setText(String.format(O0(Strings.download_size_format), StorageUtils.formatFileSize(event.downloadedBytes), StorageUtils.formatFileSize(event.totalBytes)));
            if (this.controller.isEmpty() && event.playlist != null && event.playlist.isReady()) {
                onSlideReady(event.playlist);
            }
        }
    }

    private void onSlideReady(PlaylistContent playlist) {
        this.controller.setPlaylist(playlist);
        loadKiosk(this.displayData.kioskAsset, this.displayData.isSplitScreen() || !this.displayData.deviceData.playbackEnable);
    }

    private void observeViewModel() {
        l owner = U0();
        ((LiveData) this.displayViewModel.resultLiveData).f(owner, result -> {
            onSlideReady((PlaylistContent) result);
        });
        ((LiveData) this.displayViewModel.eventLiveData).f(owner, event -> {
            updateDownloadProgress((DownloadProgress) event);
        });
        this.displayViewModel.getRefreshEvent().f(this, ignored -> {
            onRefreshRequested((Void) ignored);
        });
    }

    private void applyBackground(DeviceBackground background) {
        cancelBackgroundLoad();
        if (background == null || background.isTransparent() || BackgroundType.DEFAULT.getName().equals(background.backgroundType)) {
            ((FragmentDisplayBinding) this.binding).background.setVisibility(8);
        } else {
            ((FragmentDisplayBinding) this.binding).background.setVisibility(0);
            if (background.isImage()) {
                this.backgroundLoad = new S3FileRequest(background.backgroundAWSS3ID, background.backgroundBucket).execute()
                    .F(this.schedulers.io())
                    .v(this.schedulers.mainThread())
                    .D(result -> {
                        loadBackgroundImage((DownloadResult) result);
                    }, error -> {
                        ignoreBackgroundError((Throwable) error);
                    });
            } else {
                GlideUtils.getGlideForFragment(this).H(background.getBackgroundColor()).D0(((FragmentDisplayBinding) this.binding).background);
            }
        }
    }

    private void cancelBackgroundLoad() {
        W5.b subscription = this.backgroundLoad;
        if (subscription != null) {
            subscription.g();
            this.backgroundLoad = null;
        }
    }

    private void cancelKioskAssetDelay() {
        W5.b subscription = this.kioskAssetDelay;
        if (subscription != null) {
            subscription.g();
            this.kioskAssetDelay = null;
        }
    }

    private void notifyMainActivityDisplayed() {
        androidx.fragment.app.j activity = d0();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).checkBackgroundMusic();
        }
    }

    private void loadBackgroundImage(DownloadResult result) {
        File file = result.file;
        if (file != null && file.exists()) {
            GlideUtils.getGlideForFragment(this).I(file).O0().D0(((FragmentDisplayBinding) this.binding).background);
            StorageCleaner.touchFile(file);
        }
    }

    // Failures while loading the background image are ignored.
    private static void ignoreBackgroundError(Throwable throwable) {
    }

    private void playBackgroundMusic(boolean sync, File file) {
        Options spaceOption = this.displayData.getBackgroundMusic();
        if (spaceOption != null) {
            if (BackgroundAudioType.MP3.getName().equals(spaceOption.backgroundAudioType) && file != null) {
                ((FragmentDisplayBinding) this.binding).backgroundMusic.playFile(sync, file.getAbsolutePath());
            } else if (BackgroundAudioType.URL.getName().equals(spaceOption.backgroundAudioType)) {
                ((FragmentDisplayBinding) this.binding).backgroundMusic.playUrl(spaceOption.backgroundAudio);
            } else {
                ((FragmentDisplayBinding) this.binding).backgroundMusic.stop();
            }
        } else {
            ((FragmentDisplayBinding) this.binding).backgroundMusic.stop();
        }
    }

    private void checkPlayPauseBgMusic() {
        boolean isPlayBgMusic = ((FragmentDisplayBinding) this.binding).backgroundMusic.isPlaying();
        boolean isVideoPlaying = isKioskActive();
        Log.i("BGMusicPrio", "checkToPlayPauseBgMusic: needCheck=" + this.displayData.needCheckPlayPauseBgMusic() + " isPlayBgMusic=" + isPlayBgMusic + " isVideoPlaying=" + isVideoPlaying);
        if (isPlayBgMusic) {
            ((FragmentDisplayBinding) this.binding).backgroundMusic.setPaused(isVideoPlaying);
        }
    }

    @Override
    public boolean isKioskActive() {
        return F() && this.controller.hasVideo();
    }

    @Override
    public void onSkipRequested(boolean isNext) {
        Fragment fragment = A0();
        if (fragment instanceof MultiZoneFragment) {
            ((MultiZoneFragment) fragment).onSkipRequested(isNext);
        }
    }

    public void loadUrl(String url) {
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
        Fragment fragment = A0();
        if (fragment instanceof KioskPlayerFragment) {
            ((KioskPlayerFragment) fragment).updateWebNav();
        }
    }

    public void setPlaylistItems(int index, int position, List items) {
        this.controller.setPendingState(index, position, items);
    }

    @Override
    public void onSlideChanged(SlideData slide) {
        if (this.displayData.needCheckPlayPauseBgMusic()) {
            checkPlayPauseBgMusic();
            notifyMainActivityDisplayed();
        }
        if (slide == null || this.displayData.kioskAsset != null) {
            return;
        }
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
        if (this.displayData.kioskAsset == null && slideData.assets.parentKiosk == null) {
            return false;
        }
        stopKioskPlayback();
        return true;
    }

    @Override
    public boolean canPlay() {
        if (!F()) {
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
        this.kioskAssetDelay = r.I(1500L, TimeUnit.MILLISECONDS).v(this.schedulers.mainThread()).C(tick -> {
            onKioskAssetDelayElapsed(asset, play, (Long) tick);
        });
    }

    private void onKioskAssetDelayElapsed(KioskAsset asset, boolean play, Long ignored) {
        loadKiosk(asset, play);
    }

    @Override
    public void onPrimaryZoneLoaded(int preloadIndex, int activeIndex, List items) {
        Fragment fragment = A0();
        if (fragment instanceof MultiZoneFragment) {
            ((MultiZoneFragment) fragment).onPrimaryZoneLoaded(preloadIndex, activeIndex, items);
        }
    }

    @Override
    public void onSlidesUpdated(int pendingIndex, List items) {
        Fragment fragment = A0();
        if (fragment instanceof MultiZoneFragment) {
            ((MultiZoneFragment) fragment).onSlidesUpdated(pendingIndex, items);
        }
    }

    @Override
    public void onPlaylistSet(PlaylistContent playlist) {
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
        String assetId = "";
        StringBuilder sb = new StringBuilder();
        if ("asset".equalsIgnoreCase(this.displayData.currentType)) {
            assetId = this.controller.getCurrentSlideUrl();
        } else if ("playlist".equalsIgnoreCase(this.displayData.currentType)) {
            Object playlist = this.displayViewModel.getCurrentPlaylist();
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
            ResumeState slideState = this.controller.getResumeState();
            if (slideState != null && slideState.remainingMs >= 1000) {
                return slideState.durationMs;
            }
            return -1L;
        }
        return -1L;
    }

    @Override
    public boolean isAssetReady() {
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
        Fragment fragment = A0();
        if ((fragment instanceof MultiZoneFragment) && !fragment.F()) {
            position = ((MultiZoneFragment) fragment).getPosition();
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
    public void goToSlide(int index, boolean animate) {
        this.controller.goToSlide(index, animate);
    }

    @Override
    public boolean jumpToPage(int keyCode) {
        if (getKioskView().isShowing()) {
            return false;
        }
        return this.controller.onKeyDown(keyCode);
    }

    public WebView getWebView() {
        return this.controller.getWebView();
    }

    @Override
    public DisplayState getState() {
        return this.controller.getPlaybackState();
    }

    @Override
    public void x1() {
        super.x1();
        cancelBackgroundLoad();
        DisplayController controller = this.controller;
        if (controller != null) {
            controller.stopTimers();
        }
    }

    @Override
    public void z1() {
        super.z1();
        ((FragmentDisplayBinding) this.binding).backgroundMusic.stop();
    }

    // Walks up the parent chain and returns the top-most parent fragment, or null without a parent.
    private Fragment getRootFragment() {
        Fragment next;
        for (Fragment current = A0(); current != null; current = next) {
            next = current.A0();
            if (next == null) {
                return current;
            }
        }
        return null;
    }
}
