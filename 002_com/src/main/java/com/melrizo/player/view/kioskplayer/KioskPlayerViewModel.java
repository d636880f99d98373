/*
 * Turns one KioskPlayer into content for KioskPlayerFragment. create() calls loadContent, which
 * posts web links as a URL item at once and sends the app's own assets and playlists through
 * resolveContent on the io scheduler. An asset or playlist the player already holds is used
 * directly. Otherwise it is fetched, written to the cache database and downloaded, and on any
 * error the cached copy is used instead. The resulting DisplayData is posted to content, or
 * loadFailed is set true, while loading stays true for the duration.
 */
package com.melrizo.player.view.kioskplayer;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import app.repository.BedSink;

import io.reactivex.disposables.Disposable;

import android.content.Context;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MutableLiveData;

import app.download.DownloadResult;

import app.playback2.AssetSlideLoader;
import app.playback2.PlaylistSyncTask;

import com.melrizo.player.data.RequestProxy;
import com.melrizo.player.data.local.room.CacheDatabase;
import com.melrizo.player.data.local.room.CacheObject;
import com.melrizo.player.util.AppLog;
import com.melrizo.player.view.base.BaseViewModel;
import com.melrizo.player.view.base.ScreenCallbacks;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.DeviceData;
import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.KioskPlayer;
import com.melrizo.player.vo.Playlists;

import app.cache.PageCache;

public class KioskPlayerViewModel extends BaseViewModel<ScreenCallbacks> {
    /**
     * Through ofDisplay or ofUrl, exactly one of the two fields is set.
     */
    static class ContentItem {
        final String url;
        final DisplayData displayData;

        ContentItem(String url, DisplayData displayData) {
            this.url = url;
            this.displayData = displayData;
        }

        static ContentItem ofDisplay(DisplayData displayData) {
            return new ContentItem(null, displayData);
        }

        static ContentItem ofUrl(String url) {
            return new ContentItem(url, null);
        }

        /**
         * True for any URL item, and for display data whose current type is "asset" with a web or
         * split-screen asset. A playlist display, or an asset of any other kind, gives false.
         */
        public boolean isWebContent() {
            return this.url != null || (this.displayData != null && "asset".equals(this.displayData.currentType)
                    && this.displayData.asset != null && (this.displayData.asset.isWeb() || this.displayData.asset.isSplitScreen()));
        }
    }

    /**
     * loadFailed is only ever posted true, and the fragment reacts to it by calling closeKiosk.
     */
    public final ObservableBoolean loading = new ObservableBoolean(false);
    public final MutableLiveData content = new MutableLiveData();
    public final MutableLiveData loadFailed = new MutableLiveData();

    private final BedSink deviceSource;
    private final RequestProxy requestProxy;
    private final CacheDatabase cacheDatabase;

    /**
     * Public and mutable. resolveAsset and resolvePlaylist store the fetched item in it, so a
     * later resolveContent on the same player skips the network.
     */
    public final KioskPlayer kioskPlayer;

    public KioskPlayerViewModel(Context context, PageCache dataStore, BedSink deviceSource, RequestProxy requestProxy, CacheDatabase cacheDatabase, KioskPlayer kioskPlayer) {
        super(context, dataStore);
        this.deviceSource = deviceSource;
        this.requestProxy = requestProxy;
        this.cacheDatabase = cacheDatabase;
        this.kioskPlayer = kioskPlayer;
    }

    private Assets cacheAsset(Assets asset) {
        insertCache(CacheObject.fromAsset(asset));
        return asset;
    }

    /**
     * Failures when writing the cache are swallowed, so a database problem does not stop the load
     * chain.
     */
    private void insertCache(CacheObject cacheObject) {
        try {
            cacheDatabase.cacheDao().insertCacheObjects(cacheObject);
        } catch (Exception ignored) {
        }
    }

    private Playlists cachePlaylist(Playlists playlist) {
        insertCache(CacheObject.fromPlaylist(playlist));
        return playlist;
    }

    /**
     * getDeviceData runs as soon as this method is called, on the caller's thread, not when the
     * Single is subscribed. A missing device or an unknown type becomes an error Single.
     */
    private Single resolveContent() {
        DeviceData deviceData = getDeviceData();
        if (deviceData == null)
            return Single.error(new Exception("Device data is null"));

        if ("asset".equals(kioskPlayer.type))
            return loadAsset(deviceData);

        if ("playlist".equals(kioskPlayer.type))
            return loadPlaylist(deviceData);

        return Single.error(new Exception("Not support type: " + kioskPlayer.type));
    }

    // Fetches the asset, caches and downloads it; falls back to the cached copy on error.
    private Single loadAsset(DeviceData deviceData) {
        // A player that already carries its asset skips the fetch, cache and download steps.
        if (kioskPlayer.asset != null) {
            return Single.just(kioskPlayer.getDisplayData(deviceData));
        }

        // onErrorReturn sits after the download step, so a failed fetch, cache write or download
        // all fall back to the cached asset. resolveAsset then fails if nothing was cached.
        return requestProxy.fetchAsset(kioskPlayer.id)
                .map(asset -> cacheAsset((Assets) asset))
                .flatMap(asset -> prefetchAsset((Assets) asset))
                .onErrorReturn(e -> fallbackAsset((Throwable) e))
                .flatMap(asset -> resolveAsset(deviceData, (Assets) asset));
    }

    private Assets findCachedAsset(String assetId) {
        // 2: asset cache type
        CacheObject cache = cacheDatabase.cacheDao().findCacheObject(assetId, 2);
        return cache != null ? cache.toAsset() : null;
    }

    private DeviceData getDeviceData() {
        Device device = deviceSource.getDevice();
        return device == null ? null : DeviceData.fromKioskPlayer(device);
    }

    // Fetches the playlist, caches and downloads it; falls back to the cached copy on error.
    private Single loadPlaylist(DeviceData deviceData) {
        if (kioskPlayer.playlist != null) {
            return Single.just(kioskPlayer.getDisplayData(deviceData));
        }

        // Follows the same order as loadAsset. A fetch or sync failure falls back to the cached
        // playlist, and resolvePlaylist reports a missing one as an error.
        return requestProxy.fetchPlaylist(kioskPlayer.id)
                .map(playlist -> cachePlaylist((Playlists) playlist))
                .flatMap(playlist -> prefetchPlaylist((Playlists) playlist))
                .onErrorReturn(e -> fallbackPlaylist((Throwable) e))
                .flatMap(playlist -> resolvePlaylist(deviceData, (Playlists) playlist));
    }

    private Playlists findCachedPlaylist(String playlistId) {
        // 3: playlist cache type
        CacheObject cache = cacheDatabase.cacheDao().findCacheObject(playlistId, 3);
        return cache != null ? cache.toPlaylist() : null;
    }

    /**
     * The chain waits for AssetSlideLoader to finish. passAsset then drops the DownloadResult and
     * forwards the asset itself.
     */
    private static SingleSource prefetchAsset(Assets asset) {
        return new AssetSlideLoader(asset, false)
                .load()
                .map(result -> passAsset(asset, (DownloadResult) result));
    }

    private static Assets passAsset(Assets asset, DownloadResult result) {
        return asset;
    }

    private Assets fallbackAsset(Throwable e) {
        return findCachedAsset(kioskPlayer.id);
    }

    private SingleSource resolveAsset(DeviceData deviceData, Assets asset) {
        if (asset == null) {
            return Single.error(new Exception("Asset not found in cache: " + kioskPlayer.id));
        }

        kioskPlayer.asset = asset;
        return Single.just(kioskPlayer.getDisplayData(deviceData));
    }

    /**
     * Like prefetchAsset, the chain waits for PlaylistSyncTask to complete, and passPlaylist
     * discards its Boolean result.
     */
    private static SingleSource prefetchPlaylist(Playlists playlist) {
        return new PlaylistSyncTask(playlist)
                .load()
                .map(result -> passPlaylist(playlist, (Boolean) result));
    }

    private static Playlists passPlaylist(Playlists playlist, Boolean result) {
        return playlist;
    }

    private Playlists fallbackPlaylist(Throwable e) {
        return findCachedPlaylist(kioskPlayer.id);
    }

    private SingleSource resolvePlaylist(DeviceData deviceData, Playlists playlist) {
        if (playlist == null) {
            return Single.error(new Exception("Playlist not found in cache: " + kioskPlayer.id));
        }

        kioskPlayer.playlist = playlist;
        return Single.just(kioskPlayer.getDisplayData(deviceData));
    }

    /**
     * The subscription argument is unused; only the loading flag changes.
     */
    private void showLoading(Disposable subscription) {
        loading.set(true);
    }

    private void hideLoading() {
        loading.set(false);
    }

    private void postDisplay(DisplayData displayData) {
        content.postValue(ContentItem.ofDisplay(displayData));
    }

    private void onLoadError(Throwable e) {
        AppLog.error("KioskPlayerViewModel::loadContent: error loading content " + e);
        loadFailed.postValue(Boolean.TRUE);
    }

    /**
     * doOnSubscribe and doFinally bracket the whole chain, and doFinally also runs on error or
     * disposal. addDisposable registers the subscription with the base view model. A player that
     * is neither app content nor a web link leaves content empty.
     */
    private void loadContent() {
        if (kioskPlayer.isMelrizoContent()) {
            addDisposable(resolveContent()
                    .doOnSubscribe(subscription -> showLoading((Disposable) subscription))
                    .doFinally(this::hideLoading)
                    .subscribeOn(dependencies.io())
                    .observeOn(dependencies.ui())
                    .subscribe(
                            displayData -> postDisplay((DisplayData) displayData),
                            e -> onLoadError((Throwable) e)
                    ));
        } else if (kioskPlayer.isWebLink()) {
            content.postValue(ContentItem.ofUrl(kioskPlayer.url));
        }
    }

    @Override
    public void create() {
        super.create();
        loadContent();
    }
}
