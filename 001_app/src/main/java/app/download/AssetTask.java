package app.download;

import android.text.TextUtils;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.KioskAsset;

import app.task.CancelSignal;

/**
 * Base class for download tasks — one subclass per asset type.
 * Owns: download reporting, icon download.
 */
public abstract class AssetTask implements DownloadListener {

    protected final CancelSignal controller;
    protected final boolean internal;
    protected final AssetDownloadListener callback;
    protected final Assets assets;
    private boolean started;

    protected AssetTask(CancelSignal controller, boolean internal, AssetDownloadListener callback, Assets assets) {
        this.controller = controller;
        this.internal = internal;
        this.callback = callback;
        this.assets = assets;
    }

    // ── DownloadListener (delegates to AssetDownloadListener) ──

    @Override
    public void onProgress(float progress, long downloaded, long total) {
        // onStart fires once, just before the first progress report; a task that never reports
        // progress never calls onStart.
        if (callback != null && !started) {
            started = true;
            callback.onStart();
        }
        if (callback != null) callback.onProgress(progress, downloaded, total);
    }

    @Override
    public void onComplete() {
        if (callback != null) callback.onComplete();
    }

    @Override
    public void onError(String message) {
        // Errors go to DownloadReporter, not straight to the callback.
        DownloadReporter.report(this, message);
    }

    // ── Protocol shared methods ──

    /** Download the kiosk touch-screen icon, if the parent kiosk has one. */
    protected void enqueueIcon() {
        // The icon is fetched only when there is a parent kiosk flagged as having one and its icon
        // id is non-empty. Its result is ignored, and its progress and errors flow through this
        // task's listener methods, just as the main file's do.
        KioskAsset kiosk = assets.parentKiosk;
        if (kiosk != null && kiosk.isHaveKiosk()) {
            String iconId = kiosk.getKioskTouchScreenIconId();
            if (!TextUtils.isEmpty(iconId)) {
                new SignedAssetDownloader.SignedBuilder(iconId, controller)
                        .setSecret(kiosk.kioskBucket)
                        .setListener(this)
                        .setUseFileList(internal)
                        .build().download();
            }
        }
    }

    /** Download the main file. Returns the download result. */
    protected DownloadResult enqueueMain() {
        // Uses the asset's own id and bucket; the bucket is passed as the secret.
        return enqueueFile(assets.getAwss3Id(), assets.bucket);
    }

    /** Download a single file by id + bucket. */
    protected DownloadResult enqueueFile(String s3Id, String secret) {
        return new SignedAssetDownloader.SignedBuilder(s3Id, controller)
                .setSecret(secret)
                .setListener(this)
                .setUseFileList(internal)
                .build().download();
    }

    // ── Abstract ──

    public abstract DownloadResult start();

}
