/*
 * Holds the thirteen collaborators a MainViewModel needs and builds one whenever a
 * ViewModelProvider asks. MainViewModelLoader creates a fresh factory on each request and passes
 * it, with the activity, to ViewModelProviders. The provider calls create only when the activity's
 * ViewModelStore does not already hold a MainViewModel, so these stored references matter only for
 * that first construction.
 */
package app.binding;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.api.NetworkMonitor;
import app.di3.AppDependencies;
import app.settings.AppSettings;
import app.settings.NetworkClient;
import app.socket.DeviceApi;
import app.tracking.Tracker;

import com.melrizo.player.data.RequestProxy;
import com.melrizo.player.util.CallbackRegistry;
import com.melrizo.player.util.PlayerEventBus;
import com.melrizo.player.util.PlaybackController;
import com.melrizo.player.view.main.MainViewModel;

import app.repository.BedSink;

import app.cache.PageCache;

/**
 * Factory class to create view model MainViewModel
 */
public class MainViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    /**
     * Stored exactly as passed, with no null checks; each goes straight into the MainViewModel
     * constructor in create, in the same order as the constructor parameters.
     */
    private final Context context;
    private final PageCache deviceRepository;
    private final BedSink playerRepository;
    private final NetworkClient appRepository;
    private final RequestProxy requestProxy;
    private final Tracker fileManager;
    private final AppSettings settingsRepository;
    private final CallbackRegistry networkUtil;
    private final PlaybackController preferences;
    private final DeviceApi activityState;
    private final NetworkMonitor analytics;
    private final PlayerEventBus helper;
    private final AppDependencies logger;

    public MainViewModelFactory(Context context,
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
                                PlayerEventBus helper,
                                AppDependencies logger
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

    /**
     * modelClass is never read: every call builds a new MainViewModel and casts it unchecked to T.
     * The result therefore matches T only when T is MainViewModel or one of its supertypes. Every
     * instance this factory creates shares the same stored dependency objects.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new MainViewModel(context, deviceRepository, playerRepository, appRepository,
                requestProxy, fileManager, settingsRepository, networkUtil, preferences, activityState,analytics, helper,logger);
    }
}
