package app.di2;

import app.cache.PageCache;
import app.socket.DeviceApi;
import app.socket.WsServerProvider;
import com.melrizo.player.util.Preferences;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SyncServiceProviderFactory implements Provider<DeviceApi> {
  private final SessionModule module;

  private final Provider<Preferences> keysProvider;

  private final Provider<PageCache> schedulersProvider;

  private final Provider<WsServerProvider> serverProviderProvider;

  public SyncServiceProviderFactory(SessionModule module, Provider<Preferences> keysProvider, Provider<PageCache> schedulersProvider, Provider<WsServerProvider> serverProviderProvider) {
    this.module = module;
    this.keysProvider = keysProvider;
    this.schedulersProvider = schedulersProvider;
    this.serverProviderProvider = serverProviderProvider;
  }

  @Override
  public DeviceApi get() {
    return provideInstance(module, keysProvider, schedulersProvider, serverProviderProvider);
  }

  public static SyncServiceProviderFactory create(SessionModule module, Provider<Preferences> keysProvider, Provider<PageCache> schedulersProvider, Provider<WsServerProvider> serverProviderProvider) {
    return new SyncServiceProviderFactory(module, keysProvider, schedulersProvider, serverProviderProvider);
  }

  public static DeviceApi provideInstance(SessionModule module, Provider<Preferences> keysProvider, Provider<PageCache> schedulersProvider, Provider<WsServerProvider> serverProviderProvider) {
    return proxyProvideSyncService(module, keysProvider.get(), schedulersProvider.get(), serverProviderProvider.get());
  }

  public static DeviceApi proxyProvideSyncService(SessionModule instance, Preferences keys, PageCache schedulers, WsServerProvider serverProvider) {
    return Preconditions.checkNotNull(instance.provideSyncService(keys, schedulers, serverProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
