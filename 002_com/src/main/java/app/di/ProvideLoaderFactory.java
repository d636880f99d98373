package app.di;

import app.di3.AppDependencies;
import javax.inject.Provider;
import dagger.internal.Preconditions;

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

  public static AppDependencies provideInstance(AppModule module, Provider contextProvider) {
    return proxyProvideLoader(module, (Context) contextProvider.get());
  }

  public static AppDependencies proxyProvideLoader(AppModule instance, Context context) {
    return (AppDependencies) Preconditions.checkNotNull(instance.provideLoader(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AppDependencies get() {
    return provideInstance(module, contextProvider);
  }
}
