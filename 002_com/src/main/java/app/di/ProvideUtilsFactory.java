package app.di;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import com.melrizo.player.util.Preferences;

public final class ProvideUtilsFactory implements Provider {
  private final AppModule module;

  public ProvideUtilsFactory(AppModule module) {
    this.module = module;
  }

  public static ProvideUtilsFactory create(AppModule module) {
    return new ProvideUtilsFactory(module);
  }

  public static Preferences provideInstance(AppModule module) {
    return proxyProvideUtils(module);
  }

  public static Preferences proxyProvideUtils(AppModule instance) {
    return (Preferences) Preconditions.checkNotNull(instance.provideUtils(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Preferences get() {
    return provideInstance(module);
  }
}
