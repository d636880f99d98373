package app.di2;

import app.cache.PageCache;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import logging.ErrorLogger;

public final class SharedPrefsProviderFactory implements Provider<ErrorLogger> {
  private final DataModule module;

  private final Provider<PageCache> schedulersProvider;

  public SharedPrefsProviderFactory(DataModule module, Provider<PageCache> schedulersProvider) {
    this.module = module;
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public ErrorLogger get() {
    return provideInstance(module, schedulersProvider);
  }

  public static SharedPrefsProviderFactory create(DataModule module, Provider<PageCache> schedulersProvider) {
    return new SharedPrefsProviderFactory(module, schedulersProvider);
  }

  public static ErrorLogger provideInstance(DataModule module, Provider<PageCache> schedulersProvider) {
    return proxyProvideSharedPrefs(module, schedulersProvider.get());
  }

  public static ErrorLogger proxyProvideSharedPrefs(DataModule instance, PageCache schedulers) {
    return Preconditions.checkNotNull(instance.provideSharedPrefs(schedulers), "Cannot return null from a non-@Nullable @Provides method");
  }
}
