package app.di;

import app.di3.PlaybackService;
import app.inject.Provider;
import app.internal.Preconditions;
import app.preferences.Preferences;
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

  public static PlaybackService provideInstance(AppModule module, Provider contextProvider,
      Provider settingsProvider, Provider preferencesProvider) {
    return proxyProvideApp(module, (Context) contextProvider.get(), (AppSettings) settingsProvider.get(), (Preferences) preferencesProvider.get());
  }

  public static PlaybackService proxyProvideApp(AppModule instance, Context context,
      AppSettings appSettings, Preferences preferences) {
    return (PlaybackService) Preconditions.checkNotNull(instance.provideApp(context, appSettings, preferences), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PlaybackService get() {
    return provideInstance(module, contextProvider, settingsProvider, preferencesProvider);
  }
}
