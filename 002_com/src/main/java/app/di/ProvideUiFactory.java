package app.di;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import com.melrizo.player.util.CallbackRegistry;

public final class ProvideUiFactory implements Provider {
  private final AppModule module;

  public ProvideUiFactory(AppModule module) {
    this.module = module;
  }

  public static ProvideUiFactory create(AppModule module) {
    return new ProvideUiFactory(module);
  }

  public static CallbackRegistry provideInstance(AppModule module) {
    return proxyProvideUi(module);
  }

  public static CallbackRegistry proxyProvideUi(AppModule instance) {
    return (CallbackRegistry) Preconditions.checkNotNull(instance.provideUi(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public CallbackRegistry get() {
    return provideInstance(module);
  }
}
