package com.melrizo.player.util;

import android.text.TextUtils;

import com.melrizo.player.App;
import com.melrizo.player.vo.LaunchReason;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The daily time of the settings menu ("h:m", AppSettings dailyTime): while enabled, the player is relaunched
 * once a day at that time.
 */
public class TimeSettings {
    private Disposable timer;
    private boolean enabled;
    private String selector;

    /** Re-arms the timer from the saved settings (activity start). */
    public void start() {
        try {
            enabled = App.getInstance().settings.isDailyTimeEnabled();
            selector = App.getInstance().settings.getDailyTime();
        } catch (RuntimeException e) {
            enabled = false;
        }
        arm();
    }

    public void stop() {
        if (timer != null) {
            timer.dispose();
            timer = null;
        }
    }

    /** Turns the daily timer on at {@code selector} ("h:m"), or off. */
    public void schedule(boolean enabled, String selector) {
        this.enabled = enabled;
        if (selector != null) {
            this.selector = selector;
        }
        arm();
    }

    /** The set time as {hour, minute}; now when none was set. */
    public String[] getTimeParts() {
        if (!TextUtils.isEmpty(selector) && selector.contains(":")) {
            String[] parts = selector.split(":");
            if (parts.length == 2) {
                return parts;
            }
        }
        Calendar now = Calendar.getInstance();
        return new String[]{String.valueOf(now.get(Calendar.HOUR_OF_DAY)), String.valueOf(now.get(Calendar.MINUTE))};
    }

    /** Milliseconds from {@code now} to the next h:m. */
    public static long delayUntil(Calendar now, int hour, int minute) {
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minute);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (!next.after(now)) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        return next.getTimeInMillis() - now.getTimeInMillis();
    }

    private void arm() {
        stop();
        if (!enabled || TextUtils.isEmpty(selector)) {
            return;
        }
        String[] parts = getTimeParts();
        long delay = delayUntil(Calendar.getInstance(), Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
        timer = Observable.timer(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> onDailyTime());
    }

    private void onDailyTime() {
        AppLog.log("TimeSettings::onDailyTime " + selector);
        DeviceInfoUtils.restartApp(App.getInstance(), LaunchReason.REFRESH_APP.getValue());
        arm();
    }
}
