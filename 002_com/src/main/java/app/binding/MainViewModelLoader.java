/*
 * Creates or retrieves the MainViewModel scoped to one MainActivity. createViewModel wraps its
 * arguments, plus the activity's scheduleHelper, in a MainViewModelFactory and asks the activity's
 * ViewModelProvider for MainViewModel.
 */
package app.binding;

import app.api.NetworkMonitor;
import app.di3.AppDependencies;
import app.settings.AppSettings;
import app.settings.NetworkClient;
import app.socket.DeviceApi;
import app.tracking.Tracker;

import android.content.Context;

import androidx.lifecycle.ViewModelProviders;

import com.melrizo.player.data.RequestProxy;
import com.melrizo.player.util.CallbackRegistry;
import com.melrizo.player.util.PlaybackController;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.view.main.MainViewModel;

import app.repository.BedSink;

import app.cache.PageCache;

public class MainViewModelLoader {

    /**
     * Serves both as the ViewModelStore owner and as the source of scheduleHelper; that field is
     * read when createViewModel runs, so it must be set by then.
     */
    private final MainActivity activity;

    public MainViewModelLoader(MainActivity activity) {
        this.activity = activity;
    }

    MainViewModel createViewModel(Context context,
                                  PageCache deviceRepository,
                                  BedSink playerRepository,
                                  NetworkClient appRepository,
                                  RequestProxy requestProxy,
                                  Tracker fileManager,
                                  AppSettings settingsRepository,
                                  CallbackRegistry networkUtil,
                                  PlaybackController preferences,
                                  DeviceApi activityState,
                                  NetworkMonitor analytics,
                                  AppDependencies logger
    ) {
        // A new factory is built on every call. ViewModelProviders.of(...).get still returns the
        // instance already held in the activity's ViewModelStore when one exists. The arguments
        // therefore only take effect on the first call for that store; for example, a MainActivity
        // recreated after rotation receives the existing view model and its original dependencies.
        MainViewModelFactory factory = new MainViewModelFactory(context, deviceRepository,
                playerRepository, appRepository, requestProxy,
                fileManager, settingsRepository, networkUtil,
                preferences, activityState,analytics, activity.scheduleHelper,
                logger);
        return ViewModelProviders.of(activity, factory).get(MainViewModel.class);
    }

}
