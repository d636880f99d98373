package app.di;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import app.clock.Clock2;
import app.cache.PageCache;
import app.settings.AppSettings;

import android.content.Context;

public final class ProvideNetworkFactory implements Provider {
  private final AppModule module;

  private final Provider contextProvider;

  private final Provider preferencesProvider;

  private final Provider settingsProvider;

  public ProvideNetworkFactory(AppModule module, Provider contextProvider,
      Provider preferencesProvider, Provider settingsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.settingsProvider = settingsProvider;
  }

  public static ProvideNetworkFactory create(AppModule module, Provider contextProvider,
      Provider preferencesProvider, Provider settingsProvider) {
    return new ProvideNetworkFactory(module, contextProvider, preferencesProvider, settingsProvider);
  }

  public static Clock2 provideInstance(AppModule module, Provider contextProvider,
      Provider preferencesProvider, Provider settingsProvider) {
    return proxyProvideNetwork(module, (Context) contextProvider.get(), (PageCache) preferencesProvider.get(), (AppSettings) settingsProvider.get());
  }

  public static Clock2 proxyProvideNetwork(AppModule instance, Context context,
      PageCache preferences, AppSettings appSettings) {
    return (Clock2) Preconditions.checkNotNull(instance.provideNetwork(context, preferences, appSettings), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Clock2 get() {
    return provideInstance(module, contextProvider, preferencesProvider, settingsProvider);
  }
}
