package app.di;

import app.tracking.Tracker;
import app.di3.AppDependencies;
import app.di3.AppStateManager;
import app.api.NetworkMonitor;
import app.cache.PageCache;
import app.repository.BedSink;
import app.session.SessionManager;
import app.settings.AppSettings;
import app.settings.NetworkClient;
import app.socket.DeviceApi;

import android.content.Context;

import com.melrizo.player.App;
import com.melrizo.player.data.RequestProxy;
import com.melrizo.player.data.local.room.CacheDatabase;
import com.melrizo.player.util.CallbackRegistry;
import com.melrizo.player.util.PlaybackController;

public interface AppComponent {

    Context getContext();

    PageCache getPreferences();

    BedSink getRepository();

    AppSettings getStorage();

    SessionManager getSessionManager();

    CallbackRegistry getDisplayUtils();

    PlaybackController getPlayerController();

    void inject(App application);

    RequestProxy getRequestProxy();

    Tracker getConnectivity();

    DeviceApi getSyncService();

    CacheDatabase getCacheDatabase();

    NetworkMonitor getDataSource();

    NetworkClient getStatusReporter();

    AppDependencies getLoader();

    AppStateManager getPlaybackService();
}
