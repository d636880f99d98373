package app.di;

import app.playback2.FileCache;
import app.inject.Provider;
import app.internal.Preconditions;

public final class ProvideRouterFactory implements Provider {
  private final AppModule module;

  public ProvideRouterFactory(AppModule module) {
    this.module = module;
  }

  public static ProvideRouterFactory create(AppModule module) {
    return new ProvideRouterFactory(module);
  }

  public static FileCache provideInstance(AppModule module) {
    return proxyProvideRouter(module);
  }

  public static FileCache proxyProvideRouter(AppModule instance) {
    return (FileCache) Preconditions.checkNotNull(instance.provideRouter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public FileCache get() {
    return provideInstance(module);
  }
}
