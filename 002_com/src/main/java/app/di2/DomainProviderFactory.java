package app.di2;

import app.api.DeviceRetrofitService;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class DomainProviderFactory implements Provider<DeviceRetrofitService> {
  private final DataModule module;

  private final Provider<Retrofit> retrofitProvider;

  public DomainProviderFactory(DataModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DeviceRetrofitService get() {
    return provideInstance(module, retrofitProvider);
  }

  public static DomainProviderFactory create(DataModule module, Provider<Retrofit> retrofitProvider) {
    return new DomainProviderFactory(module, retrofitProvider);
  }

  public static DeviceRetrofitService provideInstance(DataModule module, Provider<Retrofit> retrofitProvider) {
    return proxyProvideDomain(module, retrofitProvider.get());
  }

  public static DeviceRetrofitService proxyProvideDomain(DataModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideDomain(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
