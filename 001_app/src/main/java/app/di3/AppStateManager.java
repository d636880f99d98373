package app.di3;

import app.settings.AppSettings;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melrizo.player.App;
import com.melrizo.player.crash.AppRecoverManager;
import com.melrizo.player.util.AppLauncher;
import com.melrizo.player.util.AppUtils2;
import com.melrizo.player.util.Logger;
import com.melrizo.player.vo.UserExitType;

import java.util.concurrent.TimeUnit;

import receiver.ScreenReceiver;
import app.cache.PageCache;

/**
 * Follows the main activity's start and stop. In the background it may schedule a timer that
 * brings the app back to the top, and it turns recovery off. In the foreground it sets recovery
 * from config.
 */
public class AppStateManager {

    private final Application application;
    private final AppSettings config;
    private final PageCache dispatcher;

    private ScreenReceiver screenReceiver;
    private Disposable backgroundTask;
    private int timeoutSeconds;
    private UserExitType userExitType = UserExitType.NONE;

    public AppStateManager(App application, AppSettings config, PageCache dispatcher) {
        this.application = application;
        this.config = config;
        this.dispatcher = dispatcher;
    }

    private final ActivityTracker lifecycleTracker = new ActivityTracker() {
        @Override
        public void onMainActivityStarted() {
            Logger.info("AppController::onForeground");
            onForegrounded();
        }

        @Override
        public void onMainActivityStopped() {
            Logger.info("AppController::onBackground"
                    + " isUserExit: " + userExitType
                    + ", keepOnTop: " + config.isKeepOnTop());
            onBackgrounded();
        }
    };

    /**
     * When app goes to background, schedule the keep-on-top work and disable recovery.
     */
    private void onBackgrounded() {
        scheduleBackgroundWork();
        setRecoveryEnabled(false);
    }

    /**
     * When app comes back to foreground:
     * Reset user exit state, cancel any pending work, and set recovery from the config
     */
    private void onForegrounded() {
        // The only place the sticky START_3RD_PARTY state is cleared, along with its timeout.
        userExitType = UserExitType.NONE;
        timeoutSeconds = 0;
        cancelBackgroundWork();
        setRecoveryEnabled(config.isAutoRecover());
    }

    private boolean shouldKeepAppTop() {
        // screenReceiver is created in registerCallbacks, so this must not run before that.
        return screenReceiver.screenOn
                && !userExitType.isUserExit()
                && config.isKeepOnTop()
                && AppUtils2.isKeepOnTopAllowed(application);
    }

    /**
     * Force the app back to foreground
     */
    private void keepAppTop() {
        Logger.info("AppController::keepAppTop");
        AppLauncher.prepareAppTop(application);
        AppLauncher.bringAppTop(application);
    }

    /**
     * Bring the app back to foreground if it should still be kept on top.
     */
    private void keepAppTopIfNeeded() {
        if (shouldKeepAppTop()) {
            keepAppTop();
        }
    }

    /**
     * Schedule a delayed task that will attempt to bring the app back to foreground
     * after the keep-on-top timeout expires. If a pending task exists, we cancel it.
     * If the user regains app focus within this window, we also cancel it.
     */
    private void scheduleBackgroundWork() {
        // Cancelling first keeps at most one timer pending.
        cancelBackgroundWork();

        // The same check runs again when the timer fires, because screen, exit type or settings
        // may change during the delay.
        if (shouldKeepAppTop()) {
            // Use the timeout given with the exit type if set, otherwise use config value
            int delay = (timeoutSeconds > 0) ? timeoutSeconds : config.getKeepOnTopTimeout();
            Logger.info("AppController::runBackgroundWork timeout: " + delay);
            // The tick is handled on the dispatcher's scheduler, not the timer thread.
            backgroundTask = Observable.timer(delay, TimeUnit.SECONDS)
                    .observeOn(dispatcher.getScheduler())
                    .subscribe(tick -> keepAppTopIfNeeded());
        }
    }

    public void setRecoveryEnabled(boolean enabled) {
        Context ctx = application.getApplicationContext();
        if (enabled) {
            AppRecoverManager.requestRecover(ctx);
        } else {
            AppRecoverManager.cancelRecover(ctx);
        }
    }

    public UserExitType getUserExitType() {
        return userExitType;
    }

    public boolean isActivityDestroyed() {
        return lifecycleTracker.destroyed;
    }

    public boolean isAppInBackground() {
        return !lifecycleTracker.started;
    }

    public boolean isUserExit() {
        return userExitType.isUserExit();
    }

    public void registerCallbacks() {
        screenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        application.registerReceiver(screenReceiver, filter);
        application.registerActivityLifecycleCallbacks(lifecycleTracker);
    }

    public void setUserExitType(UserExitType exitType) {
        updateExitState(exitType, 0);
        App.getInstance().appDependencies.logAppExit(exitType.name().toLowerCase(java.util.Locale.ROOT)); // app_exit (MainActivity's back / exit / leave hint)
    }

    public void updateExitState(UserExitType exitType, int timeout) {
        // Once a 3rd party app was started, keep that exit state and its timeout
        if (this.userExitType != UserExitType.START_3RD_PARTY) {
            this.userExitType = exitType;
            this.timeoutSeconds = timeout;
        }
    }

    public void cancelBackgroundWork() {
        if (backgroundTask != null) {
            backgroundTask.dispose();
            backgroundTask = null;
        }
    }

    public void unregisterCallbacks() {
        cancelBackgroundWork();
        // unregisterReceiver throws if registerCallbacks did not run first.
        application.unregisterReceiver(screenReceiver);
        application.unregisterActivityLifecycleCallbacks(lifecycleTracker);
    }
}
