/*
 * A provider that creates a new ForeignIdChecker on every get() call, passing it the Context from
 * the wrapped provider.
 */
package app.settings;

import javax.inject.Provider;

import android.content.Context;

public final class DeviceInfoFactory implements Provider {
  private final Provider provider;

  public DeviceInfoFactory(Provider provider) {
    this.provider = provider;
  }

  public static DeviceInfoFactory create(Provider provider) {
    return new DeviceInfoFactory(provider);
  }

  public static ForeignIdChecker createInstance(Provider provider) {
    // The cast throws ClassCastException if the provider yields anything other than a Context.
    return new ForeignIdChecker((Context) provider.get());
  }

  public ForeignIdChecker createDeviceInfo() { return createInstance(provider); }

  @Override
  public Object get() { return createDeviceInfo(); }
}
