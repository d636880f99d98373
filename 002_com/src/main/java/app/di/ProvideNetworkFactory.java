package app.di;

import app.inject.Provider;
import app.internal.Preconditions;
import app.network.Network2;
import app.preferences.Preferences;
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

  public static Network2 provideInstance(AppModule module, Provider contextProvider,
      Provider preferencesProvider, Provider settingsProvider) {
    return proxyProvideNetwork(module, (Context) contextProvider.get(), (Preferences) preferencesProvider.get(), (AppSettings) settingsProvider.get());
  }

  public static Network2 proxyProvideNetwork(AppModule instance, Context context,
      Preferences preferences, AppSettings appSettings) {
    return (Network2) Preconditions.checkNotNull(instance.provideNetwork(context, preferences, appSettings), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Network2 get() {
    return provideInstance(module, contextProvider, preferencesProvider, settingsProvider);
  }
}
