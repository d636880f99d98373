package app.di;

import app.binding.WebViewRecovery;
import app.playback2.StorageCache;
import app.di3.BoolResourceIds;
import app.di3.AppDependencies;
import app.di3.AppStateManager;
import app.logging.Logger;
import app.clock.Clock2;
import app.cache.PageCache;
import app.repository.BedSink;
import app.repository.RepositoryImpl;
import app.session.SessionManager;
import app.settings.AppSettings;

import android.content.Context;

import androidx.room.Room;

import com.melrizo.player.App;
import com.melrizo.player.data.local.room.CacheDatabase;
import com.melrizo.player.util.CallbackRegistry;
import com.melrizo.player.util.NullPlayerController;
import com.melrizo.player.util.PlaybackController;
import com.melrizo.player.util.Preferences;

import java.lang.reflect.Constructor;

public class AppModule {

    public AppSettings provideStorage(Context context) {
        return new AppSettings(context);
    }

    public Preferences provideUtils() {
        return new Preferences();
    }

    SessionManager provideScope() {
        return new SessionManager();
    }

    AppDependencies provideLoader(Context context) {
        return new AppDependencies(context);
    }

    AppStateManager provideApp(Context context,
                               AppSettings appSettings,
                               PageCache preferences) {
        return new AppStateManager((App) context, appSettings, preferences);
    }

    CacheDatabase provideDatabase(Context context) {
        return Room.databaseBuilder(context,
                CacheDatabase.class, "cache-database").build();
    }

    CallbackRegistry provideUi() {
        return new CallbackRegistry();
    }

    BedSink provideRepository(AppSettings appSettings,
                              Logger logger,
                              PageCache preferences,
                              StorageCache fileCache) {
        return new RepositoryImpl(appSettings, logger, preferences, fileCache);
    }

    StorageCache provideRouter() {
        return new StorageCache();
    }

    PlaybackController provideController(Context context, AppSettings appSettings) {
        // The Esper controller is loaded reflectively only when the resource flag enables it
        if (context.getResources().getBoolean(BoolResourceIds.esperEnabled)) {
            try {
                Class<?> controllerClass = Class.forName("com.melrizo.player.util.EsperController");
                Constructor<?> controllerConstructor = controllerClass.getConstructor(Context.class, AppSettings.class);
                return (PlaybackController) controllerConstructor.newInstance(context, appSettings);
            } catch (Exception ignore) {
                // Ignore exception
            }
        }
        return new NullPlayerController();
    }

    PageCache provideConfig() {
        return new PageCache();
    }

    Clock2 provideNetwork(Context context,
                            PageCache preferences,
                            AppSettings appSettings) {
        return new Clock2(context, preferences, appSettings);
    }

    WebViewRecovery provideDisplay(Context context) {
        return new WebViewRecovery(context);
    }
}
