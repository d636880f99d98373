package app.di2;

import app.api.NetworkMonitor;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class RequestProviderFactory implements Provider<OkHttpClient> {
  private final SessionModule module;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  public RequestProviderFactory(SessionModule module, Provider<NetworkMonitor> networkMonitorProvider) {
    this.module = module;
    this.networkMonitorProvider = networkMonitorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module, networkMonitorProvider);
  }

  public static RequestProviderFactory create(SessionModule module, Provider<NetworkMonitor> networkMonitorProvider) {
    return new RequestProviderFactory(module, networkMonitorProvider);
  }

  public static OkHttpClient provideInstance(SessionModule module, Provider<NetworkMonitor> networkMonitorProvider) {
    return proxyProvideRequest(module, networkMonitorProvider.get());
  }

  public static OkHttpClient proxyProvideRequest(SessionModule instance, NetworkMonitor networkMonitor) {
    return Preconditions.checkNotNull(instance.provideRequest(networkMonitor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
