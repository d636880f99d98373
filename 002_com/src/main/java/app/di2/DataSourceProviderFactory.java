package app.di2;

import app.api.NetworkMonitor;
import app.repository.BedSink;
import app.settings.AppSettings;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DataSourceProviderFactory implements Provider<NetworkMonitor> {
  private final SessionModule module;

  private final Provider<AppSettings> settingsProvider;

  private final Provider<BedSink> bedSinkProvider;

  public DataSourceProviderFactory(SessionModule module, Provider<AppSettings> settingsProvider, Provider<BedSink> bedSinkProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.bedSinkProvider = bedSinkProvider;
  }

  @Override
  public NetworkMonitor get() {
    return provideInstance(module, settingsProvider, bedSinkProvider);
  }

  public static DataSourceProviderFactory create(SessionModule module, Provider<AppSettings> settingsProvider, Provider<BedSink> bedSinkProvider) {
    return new DataSourceProviderFactory(module, settingsProvider, bedSinkProvider);
  }

  public static NetworkMonitor provideInstance(SessionModule module, Provider<AppSettings> settingsProvider, Provider<BedSink> bedSinkProvider) {
    return proxyProvideDataSource(module, settingsProvider.get(), bedSinkProvider.get());
  }

  public static NetworkMonitor proxyProvideDataSource(SessionModule instance, AppSettings settings, BedSink bedSink) {
    return Preconditions.checkNotNull(instance.provideDataSource(settings, bedSink), "Cannot return null from a non-@Nullable @Provides method");
  }
}
