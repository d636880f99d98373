package app.di;

import app.inject.Provider;
import app.internal.Preconditions;

import com.melrizo.player.util.Utils;

public final class ProvideUtilsFactory implements Provider {
  private final AppModule module;

  public ProvideUtilsFactory(AppModule module) {
    this.module = module;
  }

  public static ProvideUtilsFactory create(AppModule module) {
    return new ProvideUtilsFactory(module);
  }

  public static Utils provideInstance(AppModule module) {
    return proxyProvideUtils(module);
  }

  public static Utils proxyProvideUtils(AppModule instance) {
    return (Utils) Preconditions.checkNotNull(instance.provideUtils(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Utils get() {
    return provideInstance(module);
  }
}
