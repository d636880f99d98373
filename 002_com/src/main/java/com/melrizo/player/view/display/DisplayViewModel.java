package com.melrizo.player.view.display;

import connectivity.NetworkMonitor;

import content.ContentLoadTask;
import content.ContentLoader;
import content.LoadEvent;
import content.LoadResult;

import reactive.CompletableTask;
import reactive.StreamSource;
import reactive.TimerStream;

import repository.BedSink;
import scheduling.AppComponent;
import app.settings.AppSettings;
import subscriptions.RefreshSubscription;

import android.content.Context;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MutableLiveData;

import com.melrizo.player.util.DeviceMac;
import com.melrizo.player.view.base.BaseViewModel;
import com.melrizo.player.view.base.ScreenCallbacks;
import com.melrizo.player.view.base.SingleLiveEvent;
import com.melrizo.player.vo.AppConfig;
import com.melrizo.player.vo.DisplayData;

import java.util.concurrent.TimeUnit;

public class DisplayViewModel extends BaseViewModel<ScreenCallbacks> implements ContentLoader.Callback, NetworkMonitor.Listener {

	public final ObservableBoolean playlistIndicator = new ObservableBoolean();
	public final ObservableBoolean assetIndicator = new ObservableBoolean();
	public final MutableLiveData<LoadResult> resultLiveData = new MutableLiveData<>();
	public final MutableLiveData<LoadEvent> eventLiveData = new MutableLiveData<>();
	public final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
	public final BedSink appRepository;

	public boolean visible;
	private final AppSettings playbackState;
	private final DisplayData displayData;
	private boolean playlistFirstPass;

	private RefreshSubscription refreshDisposable;
	private RefreshSubscription hideDisposable;
	private final SingleLiveEvent refreshEvent = new SingleLiveEvent();
	private AppConfig config;
	private boolean networkReady;
	private int retryCount;
	private final NetworkMonitor eventBus;
	private final ContentLoader loader;

	public DisplayViewModel(
			Context context,
			AppComponent component,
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
		this.playlistFirstPass = displayData.isPlaylist() && playlistFirstPass;
		this.visible = visible;

		eventBus = new NetworkMonitor(component, this);
		loader = new ContentLoader(component.getScheduler(), this);
	}

	@Override
	protected void onCleared() {
		super.onCleared();
		loader.release();
	}

	public Object getCurrentContent() {
		if ("asset".equalsIgnoreCase(displayData.currentType)) return displayData.asset;
		if ("playlist".equalsIgnoreCase(displayData.currentType)) return displayData.playlist;
		return null;
	}

	public SingleLiveEvent getRefreshEvent() {
		return refreshEvent;
	}

	private void disposeQuietly(RefreshSubscription disposable) {
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}
	}

	public void refresh() {
		retryCount = 0;
		scheduleRefresh(0);
	}

	@Override
	public void create() {
		super.create();
		config = appRepository.getSettings().convertToAppConfig();
		networkReady = DeviceMac.isNetworkAvailable();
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

	private StreamSource buildContentSource(DisplayData displayData) {
		return new ContentLoadTask(displayData, networkReady, loader).create();
	}

	private void hideLoadingIndicator() {
		loadingLiveData.j(false);
	}

	private void scheduleRefresh(int seconds) {
		disposeQuietly(refreshDisposable);
		refreshDisposable = TimerStream.just(displayData)
				.delay(seconds, TimeUnit.SECONDS)
				.flatMap(this::buildContentSource)
				.subscribeOn(AppSchedulers.background())
				.observeOn(AppSchedulers.ui())
				.doOnSubscribe(this::onSubscribe)
				.doOnError(this::onLoadError)
				.doOnSuccess(this::onLoadComplete)
				.subscribe(this::handleResult);
		addDisposable(refreshDisposable);
	}

	private void onLoadComplete(LoadResult result) {
		hideLoadingIndicator();
	}

	private static void hideIndicator(ObservableBoolean observableBoolean) {
		observableBoolean.i(false);
	}

	private void onSubscribe(RefreshSubscription disposable) {
		stopPulse();
	}

	private void onLoadError(Throwable throwable) {
		hideLoadingIndicator();
	}

	private void handleResult(LoadResult result) {
		startPulse();
		publishResult(result);
		if (!result.retryable || retryCount >= 5) return;
		retryCount++;
		scheduleRefresh(config.getDownloadRetryInterval());
	}

	private void publishResult(LoadResult result) {
		resultLiveData.j(result);
	}

	private void startPulse() {
		if (!visible || !playbackState.isIndicatorEnabled()) return;

		final ObservableBoolean indicator;
		if (playlistFirstPass) {
			indicator = playlistIndicator;
			playlistFirstPass = false;
		} else {
			indicator = assetIndicator;
		}
		indicator.i(true);
		hideDisposable = CompletableTask.timer(5, TimeUnit.SECONDS)
				.observeOn(AppSchedulers.ui())
				.subscribe(() -> hideIndicator(indicator));
		addDisposable(hideDisposable);
	}

	private void stopPulse() {
		if (!visible || !playbackState.isIndicatorEnabled()) return;

		disposeQuietly(hideDisposable);
		playlistIndicator.i(false);
		assetIndicator.i(false);
		loadingLiveData.j(false);
	}

	public void onNetworkChanged(boolean enabled) {
		if (networkReady == enabled) return;
		if (!enabled) {
			refreshEvent.call();
		}
	}

	public void publishEvent(LoadEvent event) {
		if (!(visible && playbackState.isIndicatorEnabled()) ) return;

		loadingLiveData.j(true);
		eventLiveData.j(event);
	}
}
