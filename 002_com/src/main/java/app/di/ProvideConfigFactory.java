package app.di;

import app.inject.Provider;
import app.internal.Preconditions;
import app.preferences.Preferences;

public final class ProvideConfigFactory implements Provider {
  private final AppModule module;

  public ProvideConfigFactory(AppModule module) {
    this.module = module;
  }

  public static ProvideConfigFactory create(AppModule module) {
    return new ProvideConfigFactory(module);
  }

  public static Preferences provideInstance(AppModule module) {
    return proxyProvideConfig(module);
  }

  public static Preferences proxyProvideConfig(AppModule instance) {
    return (Preferences) Preconditions.checkNotNull(instance.provideConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Preferences get() {
    return provideInstance(module);
  }
}
