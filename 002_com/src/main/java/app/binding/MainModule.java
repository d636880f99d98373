package app.binding;

import app.api.DataSource2;
import app.di3.Loader;
import app.settings.AppSettings;
import app.settings.StatusReporter;
import app.socket.SyncService;
import app.network.Connectivity;

import android.content.Context;

import app.provider.Provider;

import com.melrizo.player.data.RequestProxy;
import com.melrizo.player.util.CallbackRegistry;
import com.melrizo.player.util.PlaybackController;
import com.melrizo.player.view.main.MainViewModel;

import app.checks.Preconditions;

import app.data.BedSink;

import app.component.AppComponent;

/**
 * DI Model that provides view model
 */
public abstract class MainModule implements Provider {

    public static MainViewModel provideMainViewModel(MainViewModelLoader loader,
                                                     Context context, AppComponent deviceRepository,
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
        return Preconditions.checkNotNull(
                loader.createViewModel(context, deviceRepository, playerRepository,
                        appRepository, requestProxy, fileManager, settingsRepository,
                        networkUtil, preferences, activityState,analytics,logger),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
