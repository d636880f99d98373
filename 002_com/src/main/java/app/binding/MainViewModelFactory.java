package app.binding;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.api.DataSource2;
import app.di3.Loader;
import app.settings.AppSettings;
import app.settings.StatusReporter;
import app.socket.SyncService;
import app.network.Connectivity;

import com.melrizo.player.data.RequestProxy;
import com.melrizo.player.util.CallbackRegistry;
import com.melrizo.player.util.PlayerEventBus;
import com.melrizo.player.util.PlaybackController;
import com.melrizo.player.view.main.MainViewModel;

import app.data.BedSink;

import app.component.AppComponent;

/**
 * Factory class to create view model MainViewModel
 */
public class MainViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private final Context context;
    private final AppComponent deviceRepository;
    private final BedSink playerRepository;
    private final StatusReporter appRepository;
    private final RequestProxy requestProxy;
    private final Connectivity fileManager;
    private final AppSettings settingsRepository;
    private final CallbackRegistry networkUtil;
    private final PlaybackController preferences;
    private final SyncService activityState;
    private final DataSource2 analytics;
    private final PlayerEventBus helper;
    private final Loader logger;

    public MainViewModelFactory(Context context,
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
                                PlayerEventBus helper,
                                Loader logger
    ) {
        this.context = context;
        this.deviceRepository = deviceRepository;
        this.playerRepository = playerRepository;
        this.appRepository = appRepository;
        this.requestProxy = requestProxy;
        this.fileManager = fileManager;
        this.settingsRepository = settingsRepository;
        this.networkUtil = networkUtil;
        this.preferences = preferences;
        this.activityState = activityState;
        this.analytics = analytics;
        this.helper = helper;
        this.logger = logger;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new MainViewModel(context, deviceRepository, playerRepository, appRepository,
                requestProxy, fileManager, settingsRepository, networkUtil, preferences, activityState,analytics, helper,logger);
    }
}
