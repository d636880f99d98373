package app.di;

import app.di3.Loader;
import app.inject.Provider;
import app.internal.Preconditions;

import android.content.Context;

public final class ProvideLoaderFactory implements Provider {
  private final AppModule module;

  private final Provider contextProvider;

  public ProvideLoaderFactory(AppModule module, Provider contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ProvideLoaderFactory create(AppModule module, Provider contextProvider) {
    return new ProvideLoaderFactory(module, contextProvider);
  }

  public static Loader provideInstance(AppModule module, Provider contextProvider) {
    return proxyProvideLoader(module, (Context) contextProvider.get());
  }

  public static Loader proxyProvideLoader(AppModule instance, Context context) {
    return (Loader) Preconditions.checkNotNull(instance.provideLoader(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Loader get() {
    return provideInstance(module, contextProvider);
  }
}
