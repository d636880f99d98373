package com.melrizo.player.util;

import android.util.Log;

import app.cache.PageCache;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

/**
 * Keeps one asset fresh: fetches it when polling starts, then again every polling interval, and hands
 * each result to the subclass (on the main thread). Subclasses also receive flash signals.
 */
public abstract class AssetSyncController {

    /** Set before the subclass constructor body runs. */
    protected final PageCache schedulers = new PageCache();

    private PollingConfig config;
    private Disposable pollSubscription;

    public static class PollingConfig {
        final int pollSec;
        final int ensureSec;
        final String assetId;

        /** Intervals in seconds (DeviceConfig.backgroundMusicApp(Ensure)PollingInterval); the ensure one is the fallback. */
        public PollingConfig(int pollSec, int ensureSec, String assetId) {
            this.pollSec = pollSec;
            this.ensureSec = ensureSec;
            this.assetId = assetId;
        }

        long intervalSec() {
            if (pollSec > 0) return pollSec;
            return ensureSec > 0 ? ensureSec : 60;
        }
    }

    public boolean isPolling() {
        return config != null;
    }

    public void startPolling(PollingConfig pollingConfig) {
        stopPolling();
        config = pollingConfig;
        long interval = pollingConfig.intervalSec();
        pollSubscription = Observable.interval(0L, interval, TimeUnit.SECONDS, schedulers.io())
                .concatMapSingle(tick -> fetchOnce(pollingConfig.assetId))
                .filter(result -> result.length == 1)
                .observeOn(schedulers.mainThread())
                .subscribe(result -> onAssetReceived(result[0]),
                        error -> Log.w("AssetSync", "polling stopped: " + error));
    }

    /** One fetch; a failed fetch gives an empty array so polling goes on. */
    @SuppressWarnings("unchecked")
    private Single<Object[]> fetchOnce(String assetId) {
        Single<Object> fetched = fetchAsset(assetId);
        return fetched.subscribeOn(schedulers.io())
                .map(asset -> new Object[]{asset})
                .onErrorReturn(error -> {
                    Log.w("AssetSync", "fetch " + assetId + " failed: " + error);
                    return new Object[0];
                });
    }

    private void stopPolling() {
        if (pollSubscription != null) {
            pollSubscription.dispose();
            pollSubscription = null;
        }
    }

    protected void stopPlaybackAndSync() {
        stopPolling();
        config = null;
    }

    protected abstract Single fetchAsset(String assetId);

    protected abstract void onAssetReceived(Object asset);

    /** A flash announcement pushed by the server (socket restapi[flashAsset]). */
    public void onFlashSignal(JSONObject signal) {
    }
}
