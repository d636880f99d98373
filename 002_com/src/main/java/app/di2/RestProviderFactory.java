package app.di2;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class RestProviderFactory implements Provider<Retrofit> {
  private final DataModule module;

  private final Provider<OkHttpClient> clientProvider;

  public RestProviderFactory(DataModule module, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public Retrofit get() {
    return provideInstance(module, clientProvider);
  }

  public static RestProviderFactory create(DataModule module, Provider<OkHttpClient> clientProvider) {
    return new RestProviderFactory(module, clientProvider);
  }

  public static Retrofit provideInstance(DataModule module, Provider<OkHttpClient> clientProvider) {
    return proxyProvideRest(module, clientProvider.get());
  }

  public static Retrofit proxyProvideRest(DataModule instance, OkHttpClient client) {
    return Preconditions.checkNotNull(instance.provideRest(client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
