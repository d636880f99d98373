package app.di;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import app.settings.AppSettings;

import android.content.Context;

public final class ProvideStorageFactory implements Provider {
  private final AppModule module;

  private final Provider contextProvider;

  public ProvideStorageFactory(AppModule module, Provider contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ProvideStorageFactory create(AppModule module, Provider contextProvider) {
    return new ProvideStorageFactory(module, contextProvider);
  }

  public static AppSettings provideInstance(AppModule module, Provider contextProvider) {
    return proxyProvideStorage(module, (Context) contextProvider.get());
  }

  public static AppSettings proxyProvideStorage(AppModule instance, Context context) {
    return (AppSettings) Preconditions.checkNotNull(instance.provideStorage(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AppSettings get() {
    return provideInstance(module, contextProvider);
  }
}
