package app.di;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import app.session.SessionManager;

public final class ProvideScopeFactory implements Provider {
  private final AppModule module;

  public ProvideScopeFactory(AppModule module) {
    this.module = module;
  }

  public static ProvideScopeFactory create(AppModule module) {
    return new ProvideScopeFactory(module);
  }

  public static SessionManager provideInstance(AppModule module) {
    return proxyProvideScope(module);
  }

  public static SessionManager proxyProvideScope(AppModule instance) {
    return (SessionManager) Preconditions.checkNotNull(instance.provideScope(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SessionManager get() {
    return provideInstance(module);
  }
}
