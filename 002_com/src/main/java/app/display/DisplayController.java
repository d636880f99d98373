package app.display;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

import heartbeat.HeartbeatService;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The attached display: TV power over HDMI-CEC (HdmiHelper), volume/mute, and the HDMI hot-plug state
 * (sticky AudioManager.ACTION_HDMI_AUDIO_PLUG broadcast).
 */
public class DisplayController implements HdmiHelper.TvPowerListener, HeartbeatService {

    private final Context context;
    private final HdmiHelper hdmiHelper;
    private final BehaviorSubject<Boolean> connection = BehaviorSubject.createDefault(false);
    private Boolean tvPowerOn;
    private boolean started;
    private long lastHeartbeatAt;

    private final BroadcastReceiver plugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            connection.onNext(intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 1);
        }
    };

    public DisplayController(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.hdmiHelper = new HdmiHelper(this.context);
        hdmiHelper.setListener(this);
    }

    public void start() {
        if (started) return;
        started = true;
        Intent sticky = context.registerReceiver(plugReceiver, new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));
        if (sticky != null) plugReceiver.onReceive(context, sticky);
        hdmiHelper.queryDisplay();
    }

    public void stop() {
        if (!started) return;
        started = false;
        try {
            context.unregisterReceiver(plugReceiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    public void turnOn() {
        hdmiHelper.turnOnTv();
    }

    public void turnOff() {
        hdmiHelper.turnOffTv();
    }

    /** Makes the TV switch to this box's HDMI input (CEC one-touch play). */
    public void lockHdmiInput() {
        hdmiHelper.sendOneTouchPlay();
    }

    /** Sets the music stream to volume percent (0-100) and the mute state. */
    public void setAudio(boolean mute, int volume) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio == null) return;
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int level = Math.round(Math.max(0, Math.min(100, volume)) * max / 100f);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
    }

    public boolean isConnected() {
        return Boolean.TRUE.equals(connection.getValue());
    }

    public Observable<Boolean> observeConnection() {
        return connection.distinctUntilChanged();
    }

    @Override
    public Observable<Boolean> wsHeartbeats() {
        return observeConnection();
    }

    @Override
    public void markHeartbeatCall() {
        lastHeartbeatAt = System.currentTimeMillis();
    }

    public Map<String, Object> getDisplayInfo() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Map<String, Object> info = new HashMap<>();
        info.put("hdmiConnected", isConnected());
        info.put("tvPower", tvPowerOn == null ? "unknown" : (tvPowerOn ? "on" : "off"));
        info.put("width", metrics.widthPixels);
        info.put("height", metrics.heightPixels);
        return info;
    }

    @Override
    public void onTvPowerChanged(boolean on) {
        tvPowerOn = on;
    }

    /** The TV answered a CEC query, so its power can be controlled. */
    public boolean isPowerSupported() {
        return tvPowerOn != null;
    }

    /** 1 on, 2 standby, 0 unknown. */
    public int getPowerState() {
        return tvPowerOn == null ? 0 : (tvPowerOn ? 1 : 2);
    }
}
