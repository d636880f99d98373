package app.playback;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;

import app.repository.BedSink;
import app.cache.PageCache;
import app.session.SessionManager;
import app.socket.ResultCallback;
import app.socket.DeviceApi;
import app.socket.SocketListener;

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

import org.json.JSONObject;
import org.reactivestreams.Publisher;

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
public abstract class AssetPollingController implements TriggerController.Listener {

    public interface Callback {
        void onStarted();
        void onStopped();
        void onDataChanged(PlayerData data);
    }

    protected final Context context;
    private final RequestProxy requestProxy;
    private final PageCache schedulers;
    protected final BedSink config;
    private final DeviceApi assetRegistry;
    protected final SessionManager api;
    protected final TriggerController triggerController;
    private final Callback callback;

    protected String assetId;

    private boolean active;
    protected AssetSelection selection;

    private int pollingInterval;
    private Disposable pollSubscription;
    private Disposable assetSubscription;

    /** Socket events for the polled asset, handed to this controller's hooks. */
    private final SocketListener socketListener = new SocketListener() {
        @Override
        public void onConnected() {
            // Reconnected: rejoin the asset room and move to the ensure interval.
            refreshAsset();
        }

        @Override
        public void onDisconnected() {
            // Disconnected: move to the shorter interval.
            reschedulePolling();
        }

        @Override
        public void onDeviceChange() {
        }

        @Override
        public void onAssetChange(String changedAssetId) {
            refreshIfMatches(changedAssetId);
        }

        @Override
        public boolean onRefreshApp(ResultCallback resultCallback) {
            return handleEvent(resultCallback);
        }

        @Override
        public boolean onHdmiCec(boolean isOn) {
            // The flag is inverted, so isOn true reaches the hook as displayOff false.
            return handleDisplayChange(!isOn);
        }

        @Override
        public boolean onRs232Command(ComConnection comConnection, List data, ResultCallback resultCallback) {
            return handleConnection(comConnection, data, resultCallback);
        }

        @Override
        public void onFlashAsset(JSONObject data) {
            bind(data);
        }
    };

    public AssetPollingController(TriggerController triggerController,
                                  Callback callback) {
        // setListener only stores the reference, so no callback can reach this half-built object.
        triggerController.setListener(this);
        this.context = App.getInstance().getApplicationContext();
        this.requestProxy = App.getInstance().requestProxy;
        this.schedulers = App.getInstance().schedulerProvider;
        this.config = App.getInstance().deviceRepository;
        this.assetRegistry = App.getInstance().deviceSocket;
        this.api = App.getInstance().sessionManager;
        this.callback = callback;
        this.triggerController = triggerController;
    }

    /**
     * Interval used while the socket is connected. A zero, negative or unreadable device config
     * gives 300 seconds.
     */
    private int getEnsureAiPollingInterval() {
        int val = 0;
        try {
            val = config.getDeviceConfig().ensureAIPollingInterval;
        } catch (Exception ignored) {}
        return val <= 0 ? 300 : val;
    }

    /**
     * Interval used without the socket. A zero, negative or unreadable config gives 30 seconds,
     * ten times the rate of the connected default.
     */
    private int getAiPollingInterval() {
        int val = 0;
        try {
            val = config.getDeviceConfig().aiPollingInterval;
        } catch (Exception ignored) {}
        return val <= 0 ? 30 : val;
    }

    // ---- Polling ----

    private void schedulePolling(int intervalSec) {
        // Recorded so reschedulePolling and refreshAsset can leave a loop with the same interval
        // running.
        pollingInterval = intervalSec;
        // Only one polling loop may exist; the previous one is disposed before it is replaced.
        if (pollSubscription != null) {
            pollSubscription.dispose();
        }
        // The initial delay is 0, so a new asset is fetched at once and then every intervalSec
        // seconds. Ticks the downstream has not requested are dropped, not queued.
        pollSubscription = Flowable.interval(0L, intervalSec, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .flatMapSingle(this::fetchAssets)
                .retryWhen(errors -> retryAfterError(intervalSec, errors))
                .doOnNext(this::applyAssets)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(this::onAssetsLoaded);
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
    @SuppressWarnings("unchecked")
    private SingleSource<Assets> fetchAssets(Long ignored) {
        // Request errors become the fallback payload, so one failed request does not end the
        // interval stream.
        return ((Single<Assets>) requestProxy.fetchAsset(assetId))
                .onErrorReturn(this::onPollError);
    }

    /**
     * Timer that fires once after {@code intervalSec} seconds.
     */
    private static Publisher retryDelay(int intervalSec, Throwable ignored) {
        return Flowable.timer(intervalSec, TimeUnit.SECONDS);
    }

    /**
     * Retries the polling stream {@code intervalSec} seconds after each error
     * instead of terminating it.
     */
    private static Publisher<Long> retryAfterError(int intervalSec, Flowable<Throwable> errors) {
        // Each error starts a timer of intervalSec seconds. When it fires the stream is
        // resubscribed, and the zero initial delay fetches again at once.
        return errors.flatMap(throwable -> retryDelay(intervalSec, throwable));
    }

    // ---- Device-driven lifecycle ----

    /**
     * Starts polling the selection's asset, applies the selection, marks the
     * controller active and notifies the callback.
     */
    private void activate(AssetSelection selection) {
        // assetId is set and polling started before applySelection, so the hook sees the new id.
        // active becomes true last, and onAssetsLoaded drops any result delivered before that.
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
        // While connected, asset changes also arrive through socketListener, so the longer ensure
        // interval is used.
        if (assetRegistry.isConnected()) {
            intervalSec = getEnsureAiPollingInterval();
            assetRegistry.joinRoom("asset", assetId);
        } else {
            intervalSec = getAiPollingInterval();
        }
        schedulePolling(intervalSec);
    }

    private void startAsset(String newAssetId) {
        assetId = newAssetId;
        // Registered on every activation; releaseResources removes it again.
        assetRegistry.addListener(socketListener);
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
        // Captured before clearing so leaveRoom still gets the id.
        String currentAssetId = assetId;
        // Cleared first, so socket callbacks during teardown (refreshAsset, reschedulePolling,
        // refreshIfMatches, bind) find no asset and do nothing.
        assetId = null;
        triggerController.reset();
        if (pollSubscription != null) {
            pollSubscription.dispose();
            pollSubscription = null;
        }
        if (assetSubscription != null) {
            assetSubscription.dispose();
            assetSubscription = null;
        }
        if (currentAssetId != null) {
            assetRegistry.leaveRoom(currentAssetId);
        }
        assetRegistry.removeListener(socketListener);
    }

    private void updateAssetId(String newAssetId) {
        // newAssetId must not be null. The same id keeps the running loop; a new id restarts it
        // through startPolling.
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

    /**
     * applyAssets has already run in doOnNext by now. Only the hand-off to the trigger controller
     * is skipped when inactive.
     */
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

    /**
     * These hooks return false by default; subclasses override them to handle socket commands.
     */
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
        // Data changes that arrive after deactivation are not forwarded.
        if (!active) return;

        callback.onDataChanged(data);
    }

    public void onReset() {}

    @SuppressWarnings("unchecked")
    public void refreshIfMatches(String eventAssetId) {
        // A suffix match: the event id only has to end the current id. With no current asset, the
        // event is ignored. Errors end in onPollError, and its fallback payload is not applied
        // here.
        if (assetId != null && assetId.endsWith(eventAssetId)) {
            assetSubscription = ((Single<Assets>) requestProxy.fetchAsset(assetId))
                    .doOnSuccess(this::applyAssets)
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.mainThread())
                    .subscribe(this::onAssetsLoaded, this::onPollError);
        }
    }

    public void reschedulePolling() {
        // Restarts only if the interval differs or no live loop exists. Restarting would fetch at
        // once, because the initial delay is 0.
        int intervalSec = getAiPollingInterval();
        if (assetId != null
                && (pollingInterval != intervalSec
                || pollSubscription == null
                || pollSubscription.isDisposed())) {
            schedulePolling(intervalSec);
        }
    }

    public void refreshAsset() {
        if (assetId != null) {
            // The room is joined even when the loop is kept; the loop is rebuilt only on an
            // interval change or when none is running.
            assetRegistry.joinRoom("asset", assetId);
            int intervalSec = getEnsureAiPollingInterval();
            if (pollingInterval != intervalSec
                    || pollSubscription == null
                    || pollSubscription.isDisposed()) {
                schedulePolling(intervalSec);
            }
        }
    }

    /** A flashed asset pushed by the server: the polled asset, applied at once. */
    public void bind(JSONObject update) {
        // Applied only when _id equals the current assetId exactly, unlike the suffix match in
        // refreshIfMatches.
        Assets pushed = new com.google.gson.Gson().fromJson(update.toString(), Assets.class);
        if (pushed != null && assetId != null && assetId.equals(pushed._id)) {
            applyAssets(pushed);
            onAssetsLoaded(pushed);
        }
    }

    public void onDeviceChanged(Device device) {
        // Set before resolving, even when the result deactivates; deactivate then resets the
        // trigger controller, which clears the device again.
        triggerController.setDevice(device);

        AssetSelection evaluation = resolveSelection(device);
        if (evaluation != null) {
            // Assigned before activate or onSelectionChanged, so the hooks can read the field.
            selection = evaluation;
            if (active) {
                onSelectionChanged(evaluation);
            } else {
                activate(evaluation);
            }
        } else {
            // A null selection while inactive changes nothing.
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
