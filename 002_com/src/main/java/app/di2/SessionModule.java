package app.di2;

import app.api.NetworkMonitor;
import app.api.RestClients;
import app.cache.PageCache;
import app.logging.Logger;
import app.repository.BedSink;
import app.settings.AppSettings;
import app.socket.DeviceApi;
import app.socket.SocketDeviceApi;
import app.socket.WsServerProvider;

import com.melrizo.player.util.Preferences;

import okhttp3.OkHttpClient;

/** Session-wide objects: the REST domain registry and HTTP client, the socket channel and its server choice. */
public class SessionModule {

  Logger provideLogger() {
    return new Logger();
  }

  NetworkMonitor provideDataSource(AppSettings settings, BedSink bedSink) {
    return new NetworkMonitor(settings, bedSink);
  }

  /** OkHttp for every REST call (domain per call from its @Tag, results reported to the domain registry). */
  OkHttpClient provideRequest(NetworkMonitor networkMonitor) {
    return RestClients.okHttpClient(networkMonitor);
  }

  WsServerProvider provideSyncTask(AppSettings settings, BedSink bedSink, NetworkMonitor networkMonitor) {
    return new WsServerProvider(settings, bedSink, networkMonitor);
  }

  DeviceApi provideSyncService(Preferences keys, PageCache schedulers, WsServerProvider serverProvider) {
    return new SocketDeviceApi(keys, schedulers, serverProvider);
  }
}
