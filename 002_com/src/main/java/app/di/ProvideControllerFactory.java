package app.di;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import app.settings.AppSettings;

import android.content.Context;

import com.melrizo.player.util.PlaybackController;

public final class ProvideControllerFactory implements Provider {
  private final AppModule module;

  private final Provider contextProvider;

  private final Provider settingsProvider;

  public ProvideControllerFactory(AppModule module, Provider contextProvider,
      Provider settingsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  public static ProvideControllerFactory create(AppModule module, Provider contextProvider,
      Provider settingsProvider) {
    return new ProvideControllerFactory(module, contextProvider, settingsProvider);
  }

  public static PlaybackController provideInstance(AppModule module, Provider contextProvider,
      Provider settingsProvider) {
    return proxyProvideController(module, (Context) contextProvider.get(), (AppSettings) settingsProvider.get());
  }

  public static PlaybackController proxyProvideController(AppModule instance, Context context,
      AppSettings appSettings) {
    return (PlaybackController) Preconditions.checkNotNull(instance.provideController(context, appSettings), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PlaybackController get() {
    return provideInstance(module, contextProvider, settingsProvider);
  }
}
