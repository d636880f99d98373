package app.di2;

import app.api.OptiSoundService;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class CacheProviderFactory implements Provider<OptiSoundService> {
  private final DataModule module;

  private final Provider<Retrofit> retrofitProvider;

  public CacheProviderFactory(DataModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public OptiSoundService get() {
    return provideInstance(module, retrofitProvider);
  }

  public static CacheProviderFactory create(DataModule module, Provider<Retrofit> retrofitProvider) {
    return new CacheProviderFactory(module, retrofitProvider);
  }

  public static OptiSoundService provideInstance(DataModule module, Provider<Retrofit> retrofitProvider) {
    return proxyProvideCache(module, retrofitProvider.get());
  }

  public static OptiSoundService proxyProvideCache(DataModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideCache(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
