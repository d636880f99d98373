package app.di2;

import app.api.BackgroundMusicService;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class RemoteProviderFactory implements Provider<BackgroundMusicService> {
  private final DataModule module;

  private final Provider<Retrofit> retrofitProvider;

  public RemoteProviderFactory(DataModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public BackgroundMusicService get() {
    return provideInstance(module, retrofitProvider);
  }

  public static RemoteProviderFactory create(DataModule module, Provider<Retrofit> retrofitProvider) {
    return new RemoteProviderFactory(module, retrofitProvider);
  }

  public static BackgroundMusicService provideInstance(DataModule module, Provider<Retrofit> retrofitProvider) {
    return proxyProvideRemote(module, retrofitProvider.get());
  }

  public static BackgroundMusicService proxyProvideRemote(DataModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideRemote(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
