package app.di;

import app.di3.AppStateManager;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import app.cache.PageCache;
import app.settings.AppSettings;

import android.content.Context;

public final class ProvideAppFactory implements Provider {
  private final AppModule module;

  private final Provider contextProvider;

  private final Provider settingsProvider;

  private final Provider preferencesProvider;

  public ProvideAppFactory(AppModule module, Provider contextProvider,
      Provider settingsProvider, Provider preferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static ProvideAppFactory create(AppModule module, Provider contextProvider,
      Provider settingsProvider, Provider preferencesProvider) {
    return new ProvideAppFactory(module, contextProvider, settingsProvider, preferencesProvider);
  }

  public static AppStateManager provideInstance(AppModule module, Provider contextProvider,
      Provider settingsProvider, Provider preferencesProvider) {
    return proxyProvideApp(module, (Context) contextProvider.get(), (AppSettings) settingsProvider.get(), (PageCache) preferencesProvider.get());
  }

  public static AppStateManager proxyProvideApp(AppModule instance, Context context,
      AppSettings appSettings, PageCache preferences) {
    return (AppStateManager) Preconditions.checkNotNull(instance.provideApp(context, appSettings, preferences), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AppStateManager get() {
    return provideInstance(module, contextProvider, settingsProvider, preferencesProvider);
  }
}
