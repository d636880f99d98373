package app.di;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import app.cache.PageCache;

public final class ProvideConfigFactory implements Provider {
  private final AppModule module;

  public ProvideConfigFactory(AppModule module) {
    this.module = module;
  }

  public static ProvideConfigFactory create(AppModule module) {
    return new ProvideConfigFactory(module);
  }

  public static PageCache provideInstance(AppModule module) {
    return proxyProvideConfig(module);
  }

  public static PageCache proxyProvideConfig(AppModule instance) {
    return (PageCache) Preconditions.checkNotNull(instance.provideConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PageCache get() {
    return provideInstance(module);
  }
}
