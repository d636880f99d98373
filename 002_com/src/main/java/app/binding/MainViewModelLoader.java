package app.binding;

import app.api.DataSource2;
import app.di3.Loader;
import app.settings.AppSettings;
import app.settings.StatusReporter;
import app.socket.SyncService;
import app.network.Connectivity;

import android.content.Context;

import androidx.lifecycle.ViewModelProviders;

import com.melrizo.player.data.RequestProxy;
import com.melrizo.player.util.CallbackRegistry;
import com.melrizo.player.util.PlaybackController;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.view.main.MainViewModel;

import app.data.BedSink;

import app.component.AppComponent;

public class MainViewModelLoader {

    private final MainActivity activity;

    public MainViewModelLoader(MainActivity activity) {
        this.activity = activity;
    }

    MainViewModel createViewModel(Context context,
                                  AppComponent deviceRepository,
                                  BedSink playerRepository,
                                  StatusReporter appRepository,
                                  RequestProxy requestProxy,
                                  Connectivity fileManager,
                                  AppSettings settingsRepository,
                                  CallbackRegistry networkUtil,
                                  PlaybackController preferences,
                                  SyncService activityState,
                                  DataSource2 analytics,
                                  Loader logger
    ) {
        MainViewModelFactory factory = new MainViewModelFactory(context, deviceRepository,
                playerRepository, appRepository, requestProxy,
                fileManager, settingsRepository, networkUtil,
                preferences, activityState,analytics, activity.scheduleHelper,
                logger);
        return ViewModelProviders.of(activity, factory).get(MainViewModel.class);
    }

}
