package app.di;

import app.connectivity.Connectivity;
import app.di3.Loader;
import app.di3.PlaybackService;
import app.api.DataSource2;
import app.preferences.Preferences;
import app.repository.BedSink;
import app.session.SessionManager;
import app.settings.AppSettings;
import app.settings.StatusReporter;
import app.socket.SyncService;
import app.task.Task;

import android.content.Context;

import com.melrizo.player.App;
import com.melrizo.player.data.RequestProxy;
import com.melrizo.player.data.local.room.CacheDatabase;
import com.melrizo.player.util.CallbackRegistry;
import com.melrizo.player.util.PlaybackController;

public interface AppComponent {

    Context getContext();

    Preferences getPreferences();

    BedSink getRepository();

    AppSettings getStorage();

    SessionManager getSessionManager();

    CallbackRegistry getDisplayUtils();

    PlaybackController getPlayerController();

    void inject(App application);

    RequestProxy getRequestProxy();

    Connectivity getConnectivity();

    SyncService getSyncService();

    CacheDatabase getCacheDatabase();

    DataSource2 getDataSource();

    StatusReporter getStatusReporter();

    void injectTask(Task task);

    Loader getLoader();

    PlaybackService getPlaybackService();
}
