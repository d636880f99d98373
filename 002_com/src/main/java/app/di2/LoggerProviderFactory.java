package app.di2;

import app.logging.Logger;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LoggerProviderFactory implements Provider<Logger> {
  private final SessionModule module;

  public LoggerProviderFactory(SessionModule module) {
    this.module = module;
  }

  @Override
  public Logger get() {
    return provideInstance(module);
  }

  public static LoggerProviderFactory create(SessionModule module) {
    return new LoggerProviderFactory(module);
  }

  public static Logger provideInstance(SessionModule module) {
    return proxyProvideLogger(module);
  }

  public static Logger proxyProvideLogger(SessionModule instance) {
    return Preconditions.checkNotNull(instance.provideLogger(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
