package app.playback;

import T5.v;

import W5.b;

import app.config.BedSink;
import app.json.JsonConfig;
import app.schedulers.AppComponent;
import app.session.SessionManager;
import app.socket.ResultCallback;
import app.socket.SyncListener;
import app.socket.SyncService;
import app.socket.SyncUtil;

import android.content.Context;

import com.melrizo.player.App;
import com.melrizo.player.data.RequestProxy;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.ComConnection;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.PlayerData;
import com.melrizo.player.vo.TriggerRule;

import java.util.List;
import java.util.concurrent.TimeUnit;

import async.reactive.Publisher;

/**
 * Base controller that polls the asset of the current device selection and
 * passes it to a {@link TriggerController}.
 *
 * <pre>
 * onDeviceChanged(newDevice)
 *   → resolveSelection
 *   → not active yet: activate
 *   → already active: onSelectionChanged
 *   → no selection while active: deactivate
 *
 * activate(selection):
 *   → start polling the asset
 *   → apply selection
 *   → mark active
 *   → notify started
 *
 * deactivate():
 *   → release resources
 *   → clear state
 *   → mark inactive
 *   → notify stopped
 * </pre>
 */
public abstract class AssetPollingController implements SyncListener, TriggerController.Listener {

    public interface Callback {
        void onStarted();
        void onStopped();
        void onDataChanged(PlayerData data);
    }

    protected final Context context;
    private final RequestProxy requestProxy;
    private final AppComponent schedulers;
    protected final BedSink config;
    private final SyncService assetRegistry;
    protected final SessionManager api;
    protected final TriggerController triggerController;
    private final Callback callback;

    protected String assetId;

    private boolean active;
    protected AssetSelection selection;

    private int pollingInterval;
    private b pollSubscription;
    private b assetSubscription;

    public AssetPollingController(TriggerController triggerController,
                                  Callback callback) {
        triggerController.setListener(this);
        this.context = App.getInstance().getApplicationContext();
        this.requestProxy = App.getInstance().requestProxy;
        this.schedulers = App.getInstance().schedulerProvider;
        this.config = App.getInstance().updateConfig;
        this.assetRegistry = App.getInstance().localConfig;
        this.api = App.getInstance().deviceInfo;
        this.callback = callback;
        this.triggerController = triggerController;
    }

    private int getEnsureAiPollingInterval() {
        int val = 0;
        try {
            val = config.getSettings().ensureAIPollingInterval;
        } catch (Exception ignored) {}
        return val <= 0 ? 300 : val;
    }

    private int getAiPollingInterval() {
        int val = 0;
        try {
            val = config.getSettings().aiPollingInterval;
        } catch (Exception ignored) {}
        return val <= 0 ? 30 : val;
    }

    // ---- Polling ----

    private void schedulePolling(int intervalSec) {
        pollingInterval = intervalSec;
        if (pollSubscription != null) {
            pollSubscription.g();
        }
        pollSubscription = T5.g.r(0L, intervalSec, TimeUnit.SECONDS)
                .z()
                .p(this::fetchAssets)
                .D(errors -> retryAfterError(intervalSec, errors))
                .g(this::applyAssets)
                .K(schedulers.io())
                .u(schedulers.mainThread())
                .F(this::onAssetsLoaded);
    }

    /**
     * Replaces a failed asset request with the fallback payload, so polling
     * always receives an {@link Assets} instance.
     */
    private Assets onPollError(Throwable e) {
        return getFallbackAssets();
    }

    /**
     * Requests the current asset from {@link RequestProxy}; errors are replaced
     * by {@link #onPollError(Throwable)}.
     */
    private v fetchAssets(Long ignored) {
        return requestProxy.fetchAsset(assetId)
                .x(this::onPollError);
    }

    /**
     * Timer that fires once after {@code intervalSec} seconds.
     */
    private static Publisher retryDelay(int intervalSec, Throwable ignored) {
        return T5.g.M(intervalSec, TimeUnit.SECONDS);
    }

    /**
     * Retries the polling stream {@code intervalSec} seconds after each error
     * instead of terminating it.
     */
    private static Publisher retryAfterError(int intervalSec, T5.g errors) {
        return errors.n(throwable -> retryDelay(intervalSec, throwable));
    }

    // ---- Device-driven lifecycle ----

    /**
     * Starts polling the selection's asset, applies the selection, marks the
     * controller active and notifies the callback.
     */
    private void activate(AssetSelection selection) {
        startAsset(selection.assetId);
        applySelection(selection);
        active = true;
        callback.onStarted();
    }

    /**
     * Starts the polling loop. While the sync service is connected the ensure
     * interval is used and the asset is subscribed for updates.
     */
    private void startPolling() {
        int intervalSec;
        if (assetRegistry.isConnected()) {
            intervalSec = getEnsureAiPollingInterval();
            assetRegistry.subscribe("asset", assetId);
        } else {
            intervalSec = getAiPollingInterval();
        }
        schedulePolling(intervalSec);
    }

    private void startAsset(String newAssetId) {
        assetId = newAssetId;
        assetRegistry.addListener(this);
        startPolling();
    }

    /**
     * Releases resources, clears subclass state, marks the controller inactive
     * and notifies the callback.
     */
    private void deactivate() {
        releaseResources();
        clearState();
        active = false;
        selection = null;
        callback.onStopped();
    }

    /**
     * Stops polling, resets the trigger controller and unsubscribes from the
     * sync service.
     */
    private void releaseResources() {
        String currentAssetId = assetId;
        assetId = null;
        triggerController.reset();
        if (pollSubscription != null) {
            pollSubscription.g();
            pollSubscription = null;
        }
        if (assetSubscription != null) {
            assetSubscription.g();
            assetSubscription = null;
        }
        if (currentAssetId != null) {
            assetRegistry.unsubscribe(currentAssetId);
        }
        assetRegistry.removeListener(this);
    }

    private void updateAssetId(String newAssetId) {
        if (!newAssetId.equals(assetId)) {
            assetId = newAssetId;
            startPolling();
        }
    }

    public void stop() {
        if (active) {
            deactivate();
        }
    }

    public PlayerData getPlayerData() {
        return triggerController.getCurrentData();
    }

    protected void onAssetsLoaded(Assets assets) {
        if (!active) return;
        triggerController.setAssets(assets);
    }

    public boolean isActive() {
        return active;
    }

    protected void attach(PlaybackSession session) {
        triggerController.start(session);
    }

    public boolean handleConnection(ComConnection connection, List mac, ResultCallback resultCallback) {
        return false;
    }

    public boolean handleEvent(ResultCallback callback) {
        return false;
    }

    public boolean handleDisplayChange(boolean displayOff) {
        return false;
    }

    @Override
    public void onDataChanged(TriggerRule matchedRule, PlayerData data) {
        if (!active) return;

        callback.onDataChanged(data);
    }

    public void onReset() {}

    public void refreshIfMatches(String eventAssetId) {
        if (assetId != null && assetId.endsWith(eventAssetId)) {
            assetSubscription = requestProxy.fetchAsset(assetId)
                    .m(this::applyAssets)
                    .F(schedulers.io())
                    .v(schedulers.mainThread())
                    .C(this::onAssetsLoaded);
        }
    }

    public void reschedulePolling() {
        int intervalSec = getAiPollingInterval();
        if (assetId != null
                && (pollingInterval != intervalSec
                || pollSubscription == null
                || pollSubscription.d())) {
            schedulePolling(intervalSec);
        }
    }

    public void refreshAsset() {
        if (assetId != null) {
            assetRegistry.subscribe("asset", assetId);
            int intervalSec = getEnsureAiPollingInterval();
            if (pollingInterval != intervalSec
                    || pollSubscription == null
                    || pollSubscription.d()) {
                schedulePolling(intervalSec);
            }
        }
    }

    public void bind(JsonConfig update) {
        SyncUtil.bind(this, update);
    }

    public void onDeviceChanged(Device device) {
        triggerController.setDevice(device);

        AssetSelection evaluation = resolveSelection(device);
        if (evaluation != null) {
            selection = evaluation;
            if (active) {
                onSelectionChanged(evaluation);
            } else {
                activate(evaluation);
            }
        } else {
            if (active) {
                deactivate();
            }
        }
    }

    /**
     * Called when the device gets a new selection while the controller is
     * already active. Default delegates to {@link #updateAssetId}.
     */
    protected void onSelectionChanged(AssetSelection selection) {
        updateAssetId(selection.assetId);
    }

    // ---- Abstract hooks for subclasses ----

    /**
     * Returns the selection for the device, or null if nothing should be active.
     */
    protected abstract AssetSelection resolveSelection(Device device);

    /**
     * Applies a selection after polling for its asset has started.
     */
    protected abstract void applySelection(AssetSelection selection);

    /**
     * Releases subclass state during deactivation, after polling has stopped
     * and the assetId has been cleared.
     */
    protected abstract void clearState();

    /**
     * Returns the payload used when the asset request fails.
     */
    protected abstract Assets getFallbackAssets();

    /**
     * Handles a loaded asset (or the error fallback from
     * {@link #onPollError(Throwable)}) before it is passed to the trigger controller.
     */
    protected abstract void applyAssets(Assets assets);
}
