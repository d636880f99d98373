package app.di;

import app.binding.WebViewRecovery;
import app.playback2.FileCache;
import app.di3.BoolResourceIds;
import app.di3.Loader;
import app.di3.PlaybackService;
import app.logging.Logger;
import app.network.Network2;
import app.preferences.DefaultPreferences;
import app.preferences.Preferences;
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
import com.melrizo.player.util.Utils;

import java.lang.reflect.Constructor;

public class AppModule {

    public AppSettings provideStorage(Context context) {
        return new AppSettings(context);
    }

    public Utils provideUtils() {
        return new Utils();
    }

    SessionManager provideScope() {
        return new SessionManager();
    }

    Loader provideLoader(Context context) {
        return new Loader(context);
    }

    PlaybackService provideApp(Context context,
                               AppSettings appSettings,
                               Preferences preferences) {
        return new PlaybackService((App) context, appSettings, preferences);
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
                              Preferences preferences,
                              FileCache fileCache) {
        return new RepositoryImpl(appSettings, logger, preferences, fileCache);
    }

    FileCache provideRouter() {
        return new FileCache();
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

    Preferences provideConfig() {
        return new DefaultPreferences();
    }

    Network2 provideNetwork(Context context,
                            Preferences preferences,
                            AppSettings appSettings) {
        return new Network2(context, preferences, appSettings);
    }

    WebViewRecovery provideDisplay(Context context) {
        return new WebViewRecovery(context);
    }
}
