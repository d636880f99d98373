package app.di;

import app.playback2.StorageCache;
import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ProvideRouterFactory implements Provider {
  private final AppModule module;

  public ProvideRouterFactory(AppModule module) {
    this.module = module;
  }

  public static ProvideRouterFactory create(AppModule module) {
    return new ProvideRouterFactory(module);
  }

  public static StorageCache provideInstance(AppModule module) {
    return proxyProvideRouter(module);
  }

  public static StorageCache proxyProvideRouter(AppModule instance) {
    return (StorageCache) Preconditions.checkNotNull(instance.provideRouter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public StorageCache get() {
    return provideInstance(module);
  }
}
