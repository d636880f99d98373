/*
 * Supplies a Tracker by asking DataModule for one, built from a Context taken from its provider on
 * each get call. The static methods give the same result without an instance, and the proxy method
 * rejects a null result.
 */
package app.di2;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import app.tracking.Tracker;

public final class ServiceProviderFactory implements Provider<Tracker> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  public ServiceProviderFactory(DataModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Tracker get() {
    return provideService(module, contextProvider);
  }

  public static ServiceProviderFactory create(DataModule module,
      Provider<Context> contextProvider) {
    return new ServiceProviderFactory(module, contextProvider);
  }

  public static Tracker provideService(DataModule instance,
      Provider<Context> contextProvider) {
    return proxyProvideService(instance, contextProvider.get());
  }

  public static Tracker proxyProvideService(DataModule instance, Context context) {
    // Fails with this message when the module returns null, so get never returns null.
    return (Tracker) Preconditions.checkNotNull(instance.provideService(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
