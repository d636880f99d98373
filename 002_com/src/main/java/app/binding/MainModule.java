/*
 * Supplies the main screen's view model for dependency injection. The static provider method hands
 * its twelve dependencies, together with a MainViewModelLoader, to the loader's createViewModel
 * and returns the result after a null check.
 */
package app.binding;

import app.api.NetworkMonitor;
import app.di3.AppDependencies;
import app.settings.AppSettings;
import app.settings.NetworkClient;
import app.socket.DeviceApi;
import app.tracking.Tracker;

import android.content.Context;

import javax.inject.Provider;

import com.melrizo.player.data.RequestProxy;
import com.melrizo.player.util.CallbackRegistry;
import com.melrizo.player.util.PlaybackController;
import com.melrizo.player.view.main.MainViewModel;

import dagger.internal.Preconditions;

import app.repository.BedSink;

import app.cache.PageCache;

/**
 * DI Model that provides view model
 */
public abstract class MainModule implements Provider {

    /**
     * The loader holds the activity and adds that activity's scheduleHelper as the PlayerEventBus,
     * so this method never needs to receive that dependency itself.
     */
    public static MainViewModel provideMainViewModel(MainViewModelLoader loader,
                                                     Context context, PageCache deviceRepository,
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
        // Preconditions.checkNotNull throws a NullPointerException with this message if the loader
        // yields null; otherwise it returns the same view model unchanged.
        return Preconditions.checkNotNull(
                loader.createViewModel(context, deviceRepository, playerRepository,
                        appRepository, requestProxy, fileManager, settingsRepository,
                        networkUtil, preferences, activityState,analytics,logger),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
