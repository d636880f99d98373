package app.slideshow;

import app.playback2.AssetDownloadTask;
import app.download.DownloadResult;

import com.melrizo.player.App;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DeviceConfig;

import java.io.File;
import java.util.concurrent.TimeUnit;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Keeps a "screenCaptureApp" image slide current: polls the backend for the asset every
 * screenCaptureAppPollingInterval seconds and, when it names a new capture file, downloads it and
 * hands it to the slide.
 */
public class ScreenCaptureHelper {

    public interface Callback {
        void onAssetReady(Assets assets, File file);
    }

    private static final long DEFAULT_INTERVAL_SECONDS = 30L;

    private final Callback callback;
    private Disposable polling;

    public ScreenCaptureHelper(Callback callback) {
        this.callback = callback;
    }

    public boolean isRunning() {
        return polling != null && !polling.isDisposed();
    }

    public void start(Assets assets) {
        stop();
        long interval = pollingIntervalSeconds();
        polling = Observable.interval(interval, interval, TimeUnit.SECONDS, Schedulers.io())
                .flatMapSingle(tick -> fetch(assets._id))
                .filter(assets::isScreenCaptureChange)
                .flatMapMaybe(fresh -> download(assets, fresh))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> callback.onAssetReady(assets, file), this::onError);
    }

    public void stop() {
        if (polling != null) {
            polling.dispose();
            polling = null;
        }
    }

    @SuppressWarnings("unchecked")
    private Single<Assets> fetch(String assetId) {
        return (Single<Assets>) App.getInstance().requestProxy.fetchAsset(assetId);
    }

    @SuppressWarnings("unchecked")
    private Maybe<File> download(Assets assets, Assets fresh) {
        return ((Single<DownloadResult>) new AssetDownloadTask(fresh.aWSS3ID, fresh.bucket).load())
                .filter(result -> result.file != null && result.file.exists())
                .map(result -> {
                    assets.updateScreenCapture(fresh);
                    return result.file;
                });
    }

    private static long pollingIntervalSeconds() {
        try {
            DeviceConfig config = App.getInstance().deviceRepository.getDeviceConfig();
            if (config != null && config.screenCaptureAppPollingInterval > 0) {
                return config.screenCaptureAppPollingInterval;
            }
        } catch (RuntimeException ignored) {
        }
        return DEFAULT_INTERVAL_SECONDS;
    }

    private void onError(Throwable error) {
        // A failed poll or download keeps the image on screen; the next start polls again.
        polling = null;
    }
}
