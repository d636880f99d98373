package app.di2;

import com.melrizo.player.data.DeviceRegistrar;
import com.melrizo.player.data.RegisterDeviceBuilder;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApiProviderFactory implements Provider<DeviceRegistrar> {
  private final DataModule module;

  private final Provider<RegisterDeviceBuilder> builderProvider;

  public ApiProviderFactory(DataModule module, Provider<RegisterDeviceBuilder> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public DeviceRegistrar get() {
    return provideInstance(module, builderProvider);
  }

  public static ApiProviderFactory create(DataModule module, Provider<RegisterDeviceBuilder> builderProvider) {
    return new ApiProviderFactory(module, builderProvider);
  }

  public static DeviceRegistrar provideInstance(DataModule module, Provider<RegisterDeviceBuilder> builderProvider) {
    return proxyProvideApi(module, builderProvider.get());
  }

  public static DeviceRegistrar proxyProvideApi(DataModule instance, RegisterDeviceBuilder builder) {
    return Preconditions.checkNotNull(instance.provideApi(builder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
