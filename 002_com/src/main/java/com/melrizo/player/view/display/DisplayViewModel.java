/*
 * Loads slide content for one DisplayData. create reads the device config and network state,
 * registers for network changes and starts a refresh. Each refresh runs DisplaySlideLoader after
 * an optional delay, subscribed on the io scheduler and observed on the main thread, and posts the
 * result to resultLiveData. A result marked failed is retried up to five times at the config's
 * retry interval. Loader progress goes to eventLiveData and loadingLiveData, and an indicator flag
 * pulses for five seconds after each result, but only while visible and with indicators enabled. A
 * network change fires refreshEvent.
 */
package com.melrizo.player.view.display;

import app.monitor.NetworkMonitor;

import app.playback2.DisplaySlideData;
import app.playback2.DisplaySlideLoader;
import app.playback2.DownloadQueue;
import app.playback2.SlideProgress;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;

import app.repository.BedSink;
import app.cache.PageCache;
import app.settings.AppSettings;

import android.content.Context;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MutableLiveData;

import com.melrizo.player.view.base.BaseViewModel;
import com.melrizo.player.view.base.ScreenCallbacks;
import com.melrizo.player.view.base.SingleLiveEvent;
import com.melrizo.player.vo.AppConfig;
import com.melrizo.player.vo.DisplayData;

import java.util.concurrent.TimeUnit;

public class DisplayViewModel extends BaseViewModel<ScreenCallbacks> implements NetworkMonitor.Listener {

	/**
	 * Pulsed only for the first result of a playlist's first pass; assetIndicator is used for
	 * every later result.
	 */
	public final ObservableBoolean playlistIndicator = new ObservableBoolean();
	public final ObservableBoolean assetIndicator = new ObservableBoolean();
	public final MutableLiveData<DisplaySlideData> resultLiveData = new MutableLiveData<>();
	public final MutableLiveData<SlideProgress> eventLiveData = new MutableLiveData<>();
	public final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
	public final BedSink appRepository;

	public boolean visible;
	private final AppSettings playbackState;
	private final DisplayData displayData;
	/**
	 * True only when the data is a playlist and the caller passed true; the first pulse clears it.
	 */
	private boolean playlistFirstPass;

	private Disposable refreshDisposable;
	private Disposable hideDisposable;
	private final SingleLiveEvent refreshEvent = new SingleLiveEvent();
	private AppConfig config;
	private boolean networkReady;
	/**
	 * Counts retries of failed results; refresh resets it to zero.
	 */
	private int retryCount;
	private final NetworkMonitor eventBus;
	private final DownloadQueue loader;

	public DisplayViewModel(
			Context context,
			PageCache component,
			BedSink source,
			AppSettings homeState,
			DisplayData displayData,
			boolean playlistFirstPass,
			boolean visible
	) {
		super(context, component);
		this.appRepository = source;
		this.playbackState = homeState;
		this.displayData = displayData;
		// A non-playlist item never takes the first-pass path, whatever the caller passed.
		this.playlistFirstPass = displayData.isPlaylist() && playlistFirstPass;
		this.visible = visible;

		eventBus = new NetworkMonitor(component, this);
		// The loader runs its tasks on the main-thread scheduler and reports progress through
		// publishEvent.
		loader = new DownloadQueue(task -> component.mainThread().scheduleDirect(task), this::publishEvent);
	}

	@Override
	protected void onCleared() {
		super.onCleared();
		loader.dispose();
	}

	public Object getCurrentContent() {
		// The type match ignores case; any other type returns null.
		if ("asset".equalsIgnoreCase(displayData.currentType)) return displayData.asset;
		if ("playlist".equalsIgnoreCase(displayData.currentType)) return displayData.playlist;
		return null;
	}

	public SingleLiveEvent getRefreshEvent() {
		return refreshEvent;
	}

	private void disposeQuietly(Disposable disposable) {
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}
	}

	public void refresh() {
		// A manual refresh restores the full retry budget and loads with no delay.
		retryCount = 0;
		scheduleRefresh(0);
	}

	@Override
	public void create() {
		super.create();
		// config must be set before any result arrives, because handleResult reads the retry
		// interval from it.
		config = appRepository.getDeviceConfig().convertToAppConfig();
		// Sets the starting state; after this only onNetworkChanged updates it, and each load
		// passes it to the loader.
		networkReady = NetworkMonitor.isConnected(context);
		eventBus.register(context);
		refresh();
	}

	@Override
	public void destroy() {
		super.destroy();
		eventBus.unregister(context);
	}

	public void setConfig(AppConfig config) {
		this.config = config;
	}

	@SuppressWarnings("unchecked")
	private SingleSource<DisplaySlideData> buildContentSource(DisplayData displayData) {
		// The cast expects load to return a Single.
		return (Single<DisplaySlideData>) new DisplaySlideLoader(displayData, networkReady, loader).load();
	}

	private void hideLoadingIndicator() {
		loadingLiveData.postValue(false);
	}

	private void scheduleRefresh(int seconds) {
		// At most one refresh chain is live, because a new schedule disposes the previous one,
		// even while it is still in its delay.
		disposeQuietly(refreshDisposable);
		// onSubscribe clears any pulse before loading. Both the error path and the success path
		// hide the loading state, and only a successful result reaches handleResult, so an error
		// is never retried here.
		refreshDisposable = Single.just(displayData)
				.delay(seconds, TimeUnit.SECONDS)
				.flatMap(this::buildContentSource)
				.subscribeOn(dependencies.io())
				.observeOn(dependencies.mainThread())
				.doOnSubscribe(this::onSubscribe)
				.doOnError(this::onLoadError)
				.doOnSuccess(this::onLoadComplete)
				.subscribe(this::handleResult, this::onLoadError);
		addDisposable(refreshDisposable);
	}

	private void onLoadComplete(DisplaySlideData result) {
		hideLoadingIndicator();
	}

	private static void hideIndicator(ObservableBoolean observableBoolean) {
		observableBoolean.set(false);
	}

	private void onSubscribe(Disposable disposable) {
		stopPulse();
	}

	private void onLoadError(Throwable throwable) {
		hideLoadingIndicator();
	}

	private void handleResult(DisplaySlideData result) {
		startPulse();
		publishResult(result);
		// Every result is published, including failed ones. A failed result at retryCount 0 to 4
		// schedules another load; once the count reaches 5 it stops, so there are at most six
		// loads per refresh.
		if (!result.hasFailed || retryCount >= 5) return;
		retryCount++;
		// The interval is read as seconds, since scheduleRefresh delays in TimeUnit.SECONDS.
		scheduleRefresh(config.getDownloadRetryInterval());
	}

	private void publishResult(DisplaySlideData result) {
		resultLiveData.postValue(result);
	}

	private void startPulse() {
		if (!visible || !playbackState.isIndicatorEnabled()) return;

		final ObservableBoolean indicator;
		// The first pulse on a playlist's first pass uses playlistIndicator and clears the flag,
		// so every later pulse uses assetIndicator.
		if (playlistFirstPass) {
			indicator = playlistIndicator;
			playlistFirstPass = false;
		} else {
			indicator = assetIndicator;
		}
		indicator.set(true);
		// hideDisposable holds only the newest timer, so stopPulse cancels the latest hide and not
		// earlier ones.
		hideDisposable = Completable.timer(5, TimeUnit.SECONDS)
				.observeOn(dependencies.mainThread())
				.subscribe(() -> hideIndicator(indicator));
		addDisposable(hideDisposable);
	}

	private void stopPulse() {
		// This uses the same gate as startPulse, so when it is closed the indicators are left
		// untouched.
		if (!visible || !playbackState.isIndicatorEnabled()) return;

		disposeQuietly(hideDisposable);
		playlistIndicator.set(false);
		assetIndicator.set(false);
		loadingLiveData.postValue(false);
	}

	public void onNetworkChanged(boolean enabled) {
		// A repeated report of the same state is ignored, so only real transitions fire
		// refreshEvent.
		if (networkReady == enabled) return;
		// Online-only web slides drop out when the network goes and come back with it: reload either way.
		networkReady = enabled;
		refreshEvent.call();
	}

	public void publishEvent(SlideProgress event) {
		// Progress is dropped when hidden or when indicators are disabled, so loadingLiveData is
		// raised only in the same cases where it is later cleared.
		if (!(visible && playbackState.isIndicatorEnabled()) ) return;

		loadingLiveData.postValue(true);
		eventLiveData.postValue(event);
	}
}
