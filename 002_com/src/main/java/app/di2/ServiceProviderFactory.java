package app.di2;

import android.content.Context;

import app.inject.Provider;

import app.inject.util.Preconditions;

import app.network.Connectivity;

public final class ServiceProviderFactory implements Provider<Connectivity> {
  private final ServiceModule module;

  private final Provider<Context> contextProvider;

  public ServiceProviderFactory(ServiceModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Connectivity get() {
    return provideService(module, contextProvider);
  }

  public static ServiceProviderFactory create(ServiceModule module,
      Provider<Context> contextProvider) {
    return new ServiceProviderFactory(module, contextProvider);
  }

  public static Connectivity provideService(ServiceModule instance,
      Provider<Context> contextProvider) {
    return proxyProvideService(instance, contextProvider.get());
  }

  public static Connectivity proxyProvideService(ServiceModule instance, Context context) {
    return (Connectivity) Preconditions.checkNotNull(instance.provideService(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
