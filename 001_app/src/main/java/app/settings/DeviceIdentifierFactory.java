/*
 * A provider that builds a new NetworkClient on each get() call, taking the Context, AppSettings
 * and ErrorLogger from its three injected providers. The first client built in the process
 * resolves the device UUID and keeps it in a static field, and later clients reuse it.
 */
package app.settings;

import android.content.Context;

import javax.inject.Provider;
import logging.ErrorLogger;

public final class DeviceIdentifierFactory implements Provider {
  private final Provider contextProvider;
  private final Provider storeProvider;
  private final Provider loggerProvider;

  public DeviceIdentifierFactory(Provider contextProvider, Provider storeProvider, Provider loggerProvider) {
    this.contextProvider = contextProvider;
    this.storeProvider = storeProvider;
    this.loggerProvider = loggerProvider;
  }

  public static DeviceIdentifierFactory create(Provider contextProvider, Provider storeProvider, Provider loggerProvider) {
    return new DeviceIdentifierFactory(contextProvider, storeProvider, loggerProvider);
  }

  public static NetworkClient createInstance(Provider contextProvider, Provider storeProvider, Provider loggerProvider) {
    // These casts are unchecked, so a provider that yields the wrong type throws
    // ClassCastException here.
    return new NetworkClient((Context) contextProvider.get(), (AppSettings) storeProvider.get(), (ErrorLogger) loggerProvider.get());
  }

  public NetworkClient createIdentifier() { return createInstance(contextProvider, storeProvider, loggerProvider); }

  @Override
  public Object get() { return createIdentifier(); }
}
