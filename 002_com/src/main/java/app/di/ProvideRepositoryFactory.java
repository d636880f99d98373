package app.di;

import app.playback2.StorageCache;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import app.logging.Logger;
import app.cache.PageCache;
import app.repository.BedSink;
import app.settings.AppSettings;

public final class ProvideRepositoryFactory implements Provider {
  private final AppModule module;

  private final Provider settingsProvider;

  private final Provider loggerProvider;

  private final Provider preferencesProvider;

  private final Provider fileCacheProvider;

  public ProvideRepositoryFactory(AppModule module, Provider settingsProvider,
      Provider loggerProvider, Provider preferencesProvider,
      Provider fileCacheProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.loggerProvider = loggerProvider;
    this.preferencesProvider = preferencesProvider;
    this.fileCacheProvider = fileCacheProvider;
  }

  public static ProvideRepositoryFactory create(AppModule module, Provider settingsProvider,
      Provider loggerProvider, Provider preferencesProvider,
      Provider fileCacheProvider) {
    return new ProvideRepositoryFactory(module, settingsProvider, loggerProvider, preferencesProvider, fileCacheProvider);
  }

  public static BedSink provideInstance(AppModule module, Provider settingsProvider,
      Provider loggerProvider, Provider preferencesProvider,
      Provider fileCacheProvider) {
    return proxyProvideRepository(module, (AppSettings) settingsProvider.get(), (Logger) loggerProvider.get(), (PageCache) preferencesProvider.get(), (StorageCache) fileCacheProvider.get());
  }

  public static BedSink proxyProvideRepository(AppModule instance, AppSettings appSettings, Logger logger,
      PageCache preferences, StorageCache fileCache) {
    return (BedSink) Preconditions.checkNotNull(instance.provideRepository(appSettings, logger, preferences, fileCache), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public BedSink get() {
    return provideInstance(module, settingsProvider, loggerProvider, preferencesProvider, fileCacheProvider);
  }
}
