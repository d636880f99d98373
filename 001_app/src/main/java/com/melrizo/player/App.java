/*
 * Starts the app process and holds app-wide state. In the main process onCreate initializes
 * Firebase, optionally installs a crash handler, builds the dependency graph, injects every
 * @Inject field, starts services and optionally schedules the update worker. A process whose
 * command line ends in ":ytdlp" skips all of that and only records the instance. Other code
 * reaches the injected fields through getInstance and fromActivity. scheduleLog keeps at most one
 * pending delayed launch in timerSubscription, and onTerminate disposes it.
 */
package com.melrizo.player;

import app.di.AppComponent;
import app.di.AppModule;
import app.di.DaggerAppComponent;

import app.di2.ContextModule;

import app.binding.WebViewRecovery;

import app.di3.AppDependencies;
import app.di3.AppStateManager;
import app.di3.DimenIds;

import app.settings.AppSettings;
import app.settings.NetworkClient;

import app.playback2.StorageCache;

import io.reactivex.Observable;

import app.api.NetworkMonitor;

import app.socket.DeviceApi;
import app.socket.WsServerProvider;

import app.tracking.Tracker;

import app.repository.BedSink;

import app.clock.Clock2;

import app.session.SessionManager;

import io.reactivex.disposables.Disposable;

import app.cache.PageCache;

import android.app.Application;
import android.util.Log;

import io.reactivex.plugins.RxJavaPlugins;

import androidx.work.Configuration;

import com.google.firebase.FirebaseApp;
import com.instacart.library.truetime.TrueTime;
import com.melrizo.player.data.RequestProxy;
import com.melrizo.player.data.remote.RestDataDomain;
import com.melrizo.player.data.updater.UpdateAppWorker;
import com.melrizo.player.util.PlaybackController;
import com.melrizo.player.util.Logger;
import com.melrizo.player.util.Preferences;
import com.melrizo.player.util.AppUtils2;
import com.melrizo.player.util.AppLauncher;
import com.melrizo.player.util.CallbackRegistry;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class App extends Application implements Configuration.Provider {

    static {
        // Runs once when the class loads, before onCreate, in every process including the lean
        // one; if the library cannot be loaded, UnsatisfiedLinkError stops class loading.
        System.loadLibrary("melrizo");
    }

    /**
     * Set by initialize in the main process or by the lean branch of onCreate; null before
     * onCreate runs.
     */
    private static App instance;
    /**
     * Written only in initialize, so it stays null in the lean process; volatile so other threads
     * see the assigned handler.
     */
    public volatile static Handler mainHandler;
    /**
     * Every injected field stays null until appComponent.inject runs in initialize, and none is
     * filled in the lean process.
     */
    @Inject
    public AppDependencies appDependencies;
    @Inject
    public CallbackRegistry callbackRegistry;
    @Inject
    public RequestProxy requestProxy;
    @Inject
    public StorageCache storageCache;
    private AppComponent appComponent;
    @Inject
    public WebViewRecovery webViewRecovery;
    @Inject
    public NetworkMonitor networkMonitor;
    @Inject
    public RestDataDomain restDataDomain;
    @Inject
    public PlaybackController esperClient;
    @Inject
    public AppStateManager appStateManager;
    @Inject
    public PageCache schedulerProvider;
    /**
     * Each new scheduleLog call disposes the previous timer, so at most one delayed launch is
     * pending.
     */
    private Disposable timerSubscription;
    @Inject
    public SessionManager sessionManager;
    @Inject
    public Preferences preferences;
    @Inject
    public BedSink deviceRepository;
    @Inject
    public NetworkClient networkClient;
    @Inject
    public DeviceApi deviceSocket;
    @Inject
    public Tracker tracker;
    @Inject
    public WsServerProvider wsServerProvider;
    @Inject
    public AppSettings settings;
    @Inject
    public Clock2 clock;

    /**
     * Order matters: instance and handler are set first, then injection. registerCallbacks must
     * follow inject because appStateManager is an injected field. Failures while setting up Logger
     * are swallowed so startup continues without it.
     */
    private void initialize() {
        instance = App.this;
        mainHandler = new Handler(instance.getMainLooper());
        try {
            Logger.init(getApplicationContext(), AppUtils2.getRootDirectory().getAbsolutePath());
        } catch (Exception ignored) {
        }

        // Build the dependency graph and inject this application's fields
        appComponent = DaggerAppComponent.builder()
                .rootModule(new ContextModule(this))
                .appModule(new AppModule())
                .build();
        appComponent.inject(App.this);
        appStateManager.registerCallbacks();
        if (settings.isDebuggable()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

    }

    /**
     * Works only while this class is the activity's application; any other Application type makes
     * the cast throw ClassCastException.
     */
    public static App fromActivity(Activity activity) {
        return (App) activity.getApplication();
    }

    public static synchronized App getInstance() {
        return instance;
    }

    /**
     * The command line's arguments are NUL-separated. trim strips NULs at the ends and replace
     * removes the rest before the suffix check. For example, "com.melrizo.player:ytdlp" followed
     * by a NUL yields true, while "com.melrizo.player" yields false. Any read error counts as not
     * that process.
     */
    private static boolean isYtdlpProcess() {
        try (BufferedReader reader =
                     new BufferedReader(new FileReader("/proc/self/cmdline"))) {
            String cmd = reader.readLine();
            return cmd != null
                    && cmd.trim().replace("\0", "").endsWith(":ytdlp");
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * The user-exit flag is read when the timer fires, not when it was scheduled, so an exit in
     * between suppresses the launch.
     */
    private void logDelayed(String info, Long timestamp) {
        if (!appStateManager.isUserExit()) {
            AppLauncher.launch(this, info);
        }
    }

    private void initServices() {
        // Prints each error RxJava cannot deliver, instead of leaving it to the default handling
        // that can crash the process.
        RxJavaPlugins.setErrorHandler(throwable -> throwable.printStackTrace());
        esperClient.initialize();
        TrueTime.build()
                .withLoggingEnabled(false)
                .withSharedPreferencesCache(this);
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder()
                .setMinimumLoggingLevel(Log.WARN)
                .build();
    }

    /**
     * timeout is in seconds. A positive value starts a timer whose callback runs on
     * schedulerProvider.mainThread(); zero or a negative value launches at once on the caller's
     * thread. Example: scheduleLog(30, "a") followed 5 seconds later by scheduleLog(10, "b")
     * disposes the first timer, so only "b" launches, 15 seconds after the first call.
     */
    public void scheduleLog(int timeout, String info) {
        if (timerSubscription != null) {
            timerSubscription.dispose();
        }
        if (timeout > 0) {
            timerSubscription = Observable
                    .timer(timeout, TimeUnit.SECONDS)
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe(aLong -> logDelayed(info, aLong));
        } else {
            if (!appStateManager.isUserExit()) {
                AppLauncher.launch(this, info);
            }
        }
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public long getClockTime() {
        return clock.now();
    }

    public boolean isFeatureEnabled() {
        return !appStateManager.isUserExit();
    }


    @Override
    public void onCreate() {
        // The lean process gets no Firebase, no injection and no services, so code running there
        // must not touch the injected fields or mainHandler.
        if (isYtdlpProcess()) {
            super.onCreate();
            instance = this;
            Logger.log("App::onCreate (:ytdlp, lean)");
            return;
        }
        FirebaseApp.initializeApp(this);
        super.onCreate();

        AppLauncher.init();
        if (getResources().getBoolean(DimenIds.defaultCrashHandler)) {
            AppUtils2.installCrashHandler(this);
        }
        initialize();
        Logger.log("App::onCreate");
        initServices();
        // Must come after initialize, since deviceRepository is injected there.
        if (getResources().getBoolean(DimenIds.enableUpdateWorker)) {
            UpdateAppWorker.schedule(this, deviceRepository.getAutoUpdate());
        }

    }

    @Override
    public void onTerminate() {
        // Android does not call onTerminate on production devices, so this cleanup runs only in
        // emulated processes.
        super.onTerminate();
        Logger.log("App::onTerminate");
        if (timerSubscription != null) {
            timerSubscription.dispose();
            timerSubscription = null;
        }
        appStateManager.unregisterCallbacks();
    }

    /**
     * Each native method returns a string from the library loaded in the static block; the values
     * are not visible in Java.
     */
    public native String accessKeyId();

    public native String secretAccessKey();

    public native String secretAccessKeyWeb();

    public native String accessKeyIdWeb();

    public native String accessKeyIdApiV5();

    public native String secretAccessKeyApiV5();

    public native String appUrlKeyApiV5();

    public native String aericastUrlKeyApiV5();

    public native String secretAccessKeyPoP();

    public native String accessKeyIdPoP();

    public native String secretAccessKeyMdm();

    public native String accessKeyIdMdm();

    public native String secretKeyX96();

    public native String secretKeyX96Prod();

    public native String provisioningKey();

    public native String provisioningIv();

    public native String testCrash();

    public native String aesPassword();

    public native String aesSalt();

    public native String aesIv();

}
