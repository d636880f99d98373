package app.di2;

import app.api.NetworkMonitor;
import app.repository.BedSink;
import app.settings.AppSettings;
import app.socket.WsServerProvider;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SyncTaskProviderFactory implements Provider<WsServerProvider> {
  private final SessionModule module;

  private final Provider<AppSettings> settingsProvider;

  private final Provider<BedSink> bedSinkProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  public SyncTaskProviderFactory(SessionModule module, Provider<AppSettings> settingsProvider, Provider<BedSink> bedSinkProvider, Provider<NetworkMonitor> networkMonitorProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.bedSinkProvider = bedSinkProvider;
    this.networkMonitorProvider = networkMonitorProvider;
  }

  @Override
  public WsServerProvider get() {
    return provideInstance(module, settingsProvider, bedSinkProvider, networkMonitorProvider);
  }

  public static SyncTaskProviderFactory create(SessionModule module, Provider<AppSettings> settingsProvider, Provider<BedSink> bedSinkProvider, Provider<NetworkMonitor> networkMonitorProvider) {
    return new SyncTaskProviderFactory(module, settingsProvider, bedSinkProvider, networkMonitorProvider);
  }

  public static WsServerProvider provideInstance(SessionModule module, Provider<AppSettings> settingsProvider, Provider<BedSink> bedSinkProvider, Provider<NetworkMonitor> networkMonitorProvider) {
    return proxyProvideSyncTask(module, settingsProvider.get(), bedSinkProvider.get(), networkMonitorProvider.get());
  }

  public static WsServerProvider proxyProvideSyncTask(SessionModule instance, AppSettings settings, BedSink bedSink, NetworkMonitor networkMonitor) {
    return Preconditions.checkNotNull(instance.provideSyncTask(settings, bedSink, networkMonitor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
