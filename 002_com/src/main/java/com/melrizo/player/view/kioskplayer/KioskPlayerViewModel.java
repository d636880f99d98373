package com.melrizo.player.view.kioskplayer;

import T5.r;
import T5.v;

import repository.BedSink;

import W5.b;

import android.content.Context;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MutableLiveData;

import app.download.DownloadResult;

import task.AssetDownload;
import task.PlaylistDownload;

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

import store.DataStore;

public class KioskPlayerViewModel extends BaseViewModel<ScreenCallbacks> {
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

        public boolean isWebContent() {
            return this.url != null || (this.displayData != null && "asset".equals(this.displayData.currentType)
                    && this.displayData.asset != null && (this.displayData.asset.isWeb() || this.displayData.asset.isSplitScreen()));
        }
    }

    public final ObservableBoolean loading = new ObservableBoolean(false);
    public final MutableLiveData content = new MutableLiveData();
    public final MutableLiveData loadFailed = new MutableLiveData();

    private final BedSink deviceSource;
    private final RequestProxy requestProxy;
    private final CacheDatabase cacheDatabase;

    public final KioskPlayer kioskPlayer;

    public KioskPlayerViewModel(Context context, DataStore dataStore, BedSink deviceSource, RequestProxy requestProxy, CacheDatabase cacheDatabase, KioskPlayer kioskPlayer) {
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

    private r resolveContent() {
        DeviceData deviceData = getDeviceData();
        if (deviceData == null)
            return r.n(new Exception("Device data is null"));

        if ("asset".equals(kioskPlayer.type))
            return loadAsset(deviceData);

        if ("playlist".equals(kioskPlayer.type))
            return loadPlaylist(deviceData);

        return r.n(new Exception("Not support type: " + kioskPlayer.type));
    }

    // Fetches the asset, caches and downloads it; falls back to the cached copy on error.
    private r loadAsset(DeviceData deviceData) {
        if (kioskPlayer.asset != null) {
            return r.s(kioskPlayer.getDisplayData(deviceData));
        }

        return requestProxy.fetchAsset(kioskPlayer.id)
                .t(asset -> cacheAsset((Assets) asset))
                .q(asset -> prefetchAsset((Assets) asset))
                .x(e -> fallbackAsset((Throwable) e))
                .q(asset -> resolveAsset(deviceData, (Assets) asset));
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
    private r loadPlaylist(DeviceData deviceData) {
        if (kioskPlayer.playlist != null) {
            return r.s(kioskPlayer.getDisplayData(deviceData));
        }

        return requestProxy.fetchPlaylist(kioskPlayer.id)
                .t(playlist -> cachePlaylist((Playlists) playlist))
                .q(playlist -> prefetchPlaylist((Playlists) playlist))
                .x(e -> fallbackPlaylist((Throwable) e))
                .q(playlist -> resolvePlaylist(deviceData, (Playlists) playlist));
    }

    private Playlists findCachedPlaylist(String playlistId) {
        // 3: playlist cache type
        CacheObject cache = cacheDatabase.cacheDao().findCacheObject(playlistId, 3);
        return cache != null ? cache.toPlaylist() : null;
    }

    private static v prefetchAsset(Assets asset) {
        return new AssetDownload(asset, false)
                .execute()
                .t(result -> passAsset(asset, (DownloadResult) result));
    }

    private static Assets passAsset(Assets asset, DownloadResult result) {
        return asset;
    }

    private Assets fallbackAsset(Throwable e) {
        return findCachedAsset(kioskPlayer.id);
    }

    private v resolveAsset(DeviceData deviceData, Assets asset) {
        if (asset == null) {
            return r.n(new Exception("Asset not found in cache: " + kioskPlayer.id));
        }

        kioskPlayer.asset = asset;
        return r.s(kioskPlayer.getDisplayData(deviceData));
    }

    private static v prefetchPlaylist(Playlists playlist) {
        return new PlaylistDownload(playlist)
                .execute()
                .t(result -> passPlaylist(playlist, (Boolean) result));
    }

    private static Playlists passPlaylist(Playlists playlist, Boolean result) {
        return playlist;
    }

    private Playlists fallbackPlaylist(Throwable e) {
        return findCachedPlaylist(kioskPlayer.id);
    }

    private v resolvePlaylist(DeviceData deviceData, Playlists playlist) {
        if (playlist == null) {
            return r.n(new Exception("Playlist not found in cache: " + kioskPlayer.id));
        }

        kioskPlayer.playlist = playlist;
        return r.s(kioskPlayer.getDisplayData(deviceData));
    }

    private void showLoading(b subscription) {
        loading.set(true);
    }

    private void hideLoading() {
        loading.set(false);
    }

    private void postDisplay(DisplayData displayData) {
        content.j(ContentItem.ofDisplay(displayData));
    }

    private void onLoadError(Throwable e) {
        AppLog.error("KioskPlayerViewModel::loadContent: error loading content " + e);
        loadFailed.j(Boolean.TRUE);
    }

    private void loadContent() {
        if (kioskPlayer.isMelrizoContent()) {
            addDisposable(resolveContent()
                    .l(subscription -> showLoading((b) subscription))
                    .i(this::hideLoading)
                    .F(schedulers.io())
                    .v(schedulers.ui())
                    .D(
                            displayData -> postDisplay((DisplayData) displayData),
                            e -> onLoadError((Throwable) e)
                    ));
        } else if (kioskPlayer.isWebLink()) {
            content.j(ContentItem.ofUrl(kioskPlayer.url));
        }
    }

    @Override
    public void create() {
        super.create();
        loadContent();
    }
}
