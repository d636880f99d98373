/*
 * Keeps a snapshot of the available audio outputs and applies the output id stored in AppSettings.
 * start registers an AudioDeviceCallback whose added and removed events feed the changes subject.
 * After a two second debounce, refresh runs on the scheduler from the PageCache:
 * applyCurrentOutput rebuilds the snapshot through detectOutputs and re-selects the stored id, and
 * then listeners are notified. selectOutput stores a new id and switches at once. Until start or a
 * refresh has run, outputState is null and the getters return an empty list, null or an empty
 * label. stop disposes the subscription and the callback but keeps the last snapshot and the
 * listeners.
 */
package app.bgmusic;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import androidx.mediarouter.media.MediaRouter;

import app.settings.AppSettings;
import com.melrizo.player.App;
import app.cache.PageCache;
import io.reactivex.disposables.Disposable;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Tracks the available audio outputs and applies the stored output selection.
 */
public class AudioOutputManager {

    private final MediaRouter router;
    private final AudioManager audioManager;

    /**
     * Debounced subscription to changes; replaced on each start and cleared by stop.
     */
    private Disposable refreshSubscription;
    private AudioDeviceCallback deviceCallback;
    /**
     * Latest snapshot from detectOutputs, replaced as a whole on every applyCurrentOutput.
     */
    private AudioOutputState outputState;

    private final List<OutputListener> outputs = new ArrayList<>();
    /**
     * Carries one signal per device add or remove event; the value itself is ignored.
     */
    private final PublishSubject<Boolean> changes = PublishSubject.create();
    private final AppSettings preferences = App.getInstance().settings;
    private final PageCache playerConfig = App.getInstance().schedulerProvider;

    public AudioOutputManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        router = MediaRouter.getInstance(context);
    }

    private void onRefreshTick(Boolean tick) {
        refresh();
    }

    private void notifyListeners() {
        for (OutputListener listener : outputs) {
            listener.onOutputsChanged();
        }
    }

    private void refresh() {
        applyCurrentOutput();
        notifyListeners();
    }

    /**
     * Null listeners and ones already registered are ignored, so each listener is called once per
     * change.
     */
    public void addListener(OutputListener listener) {
        if (listener != null) {
            if (!outputs.contains(listener)) outputs.add(listener);
        }
    }

    /**
     * Builds a fresh snapshot whose first entry is always the local output. On API 23 and up that
     * is the last wired, headphone or USB headset device reported; otherwise it is the default
     * route. Every non-default router route follows it, and a selected one replaces the local
     * output as current, the last selected one winning. For example, a wired headset plus a
     * selected non-default route gives two entries with that route as current.
     */
    public AudioOutputState detectOutputs() {
        MediaRouter.RouteInfo defRoute = router.getDefaultRoute();
        List<MediaRouter.RouteInfo> routes = router.getRoutes();
        boolean isHdmi = false;

        TypedAudioOutput wiredOutput = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (AudioDeviceInfo device : devices) {
                int type = device.getType();
                if (type == AudioDeviceInfo.TYPE_HDMI) {
                    isHdmi = true;
                }
                if (type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_USB_HEADSET) {
                    if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                        wiredOutput = new WiredHeadsetOutput(defRoute, String.valueOf(device.getProductName()));
                    } else if (type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES) {
                        wiredOutput = new WiredHeadphonesOutput(defRoute, String.valueOf(device.getProductName()));
                    } else if (type == AudioDeviceInfo.TYPE_USB_HEADSET) {
                        wiredOutput = new UsbAudioOutput(defRoute, String.valueOf(device.getProductName()));
                    }
                }
            }
        }

        List<AudioOutput> itemList = new ArrayList<>();
        AudioOutput currentOutput;
        if (wiredOutput != null) {
            // The device product name becomes the label only when an HDMI output was also found.
            wiredOutput.setConnected(isHdmi);
            currentOutput = wiredOutput;
        } else {
            currentOutput = new DefaultAudioOutput(defRoute);
        }
        itemList.add(currentOutput);
        for (MediaRouter.RouteInfo dv : routes) {
            if (dv.isDefault()) {
                continue;
            }
            RouteAudioOutput out = new RouteAudioOutput(dv);
            if (dv.isSelected()) {
                currentOutput = out;
            }
            itemList.add(out);
        }

        return new AudioOutputState(isHdmi, wiredOutput != null, itemList, currentOutput);
    }

    public List<AudioOutput> getOutputs() {
        if (outputState != null) {
            return outputState.getOutputs();
        }
        return new ArrayList<>();
    }

    public AudioOutput getCurrentRoute() {
        return outputState != null ? outputState.getCurrentOutput() : null;
    }

    public String getCurrentName() {
        return outputState != null ? outputState.getCurrentOutput().getLabel() : "";
    }

    public void removeListener(OutputListener listener) {
        if (listener != null) {
            outputs.remove(listener);
        }
    }

    public void start() {
        if (refreshSubscription != null) {
            refreshSubscription.dispose();
        }
        // Bursts of device events collapse into one refresh two seconds after the last event.
        // Disposing the old subscription first keeps a repeated start from leaving two
        // subscriptions.
        refreshSubscription = changes.debounce(2L, TimeUnit.SECONDS)
                .observeOn(playerConfig.observeScheduler())
                .subscribe(this::onRefreshTick);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            deviceCallback = new AudioDeviceCallback() {
                @Override
                public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                    changes.onNext(true);
                }

                @Override
                public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                    changes.onNext(true);
                }
            };
            audioManager.registerAudioDeviceCallback(deviceCallback, App.mainHandler);
        }
        // Reset audio mode.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
        // Applies the stored output now rather than waiting for the first device event.
        applyCurrentOutput();
    }

    public void stop() {
        if (refreshSubscription != null) {
            refreshSubscription.dispose();
            refreshSubscription = null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (deviceCallback != null) {
                audioManager.unregisterAudioDeviceCallback(deviceCallback);
                deviceCallback = null;
            }
        }
    }

    /**
     * The id is stored even when no snapshot exists yet, so the next applyCurrentOutput selects
     * it.
     */
    public void selectOutput(AudioOutput output) {
        preferences.setAudioOutputId(output.getId());
        if (outputState != null) {
            outputState.switchTo(audioManager, output);
            notifyListeners();
        }
    }

    /**
     * Reads the stored id before re-detecting. selectByName switches only when that id differs
     * from the detected current output and matches one of the new entries.
     */
    private void applyCurrentOutput() {
        String selectedName = preferences.getAudioOutputId();
        outputState = detectOutputs();
        outputState.selectByName(audioManager, selectedName);
    }

    // *********************************************************************
    // Listener
    // *********************************************************************
    public interface OutputListener {
        /**
         * Called after the outputs are refreshed or another output is selected.
         */
        void onOutputsChanged();
    }
}
