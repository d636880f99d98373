package app.di;

import app.binding.WebViewRecovery;
import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.content.Context;

public final class ProvideDisplayFactory implements Provider {
  private final AppModule module;

  private final Provider contextProvider;

  public ProvideDisplayFactory(AppModule module, Provider contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ProvideDisplayFactory create(AppModule module, Provider contextProvider) {
    return new ProvideDisplayFactory(module, contextProvider);
  }

  public static WebViewRecovery provideInstance(AppModule module, Provider contextProvider) {
    return proxyProvideDisplay(module, (Context) contextProvider.get());
  }

  public static WebViewRecovery proxyProvideDisplay(AppModule instance, Context context) {
    return (WebViewRecovery) Preconditions.checkNotNull(instance.provideDisplay(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public WebViewRecovery get() {
    return provideInstance(module, contextProvider);
  }
}
