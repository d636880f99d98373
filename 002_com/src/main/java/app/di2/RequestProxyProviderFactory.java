package app.di2;

import android.content.Context;
import app.settings.ForeignIdChecker;
import app.settings.NetworkClient;
import app.socket.DeviceApi;
import com.melrizo.player.data.DeviceRegistrar;
import com.melrizo.player.data.RequestProxy;
import com.melrizo.player.data.remote.RestDataDomain;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import logging.ErrorLogger;

public final class RequestProxyProviderFactory implements Provider<RequestProxy> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  private final Provider<RestDataDomain> dataDomainProvider;

  private final Provider<DeviceApi> deviceApiProvider;

  private final Provider<NetworkClient> uuidGeneratorProvider;

  private final Provider<ForeignIdChecker> foreignIdCheckerProvider;

  private final Provider<DeviceRegistrar> deviceRegistrarProvider;

  private final Provider<ErrorLogger> loggerProvider;

  public RequestProxyProviderFactory(DataModule module, Provider<Context> contextProvider, Provider<RestDataDomain> dataDomainProvider, Provider<DeviceApi> deviceApiProvider, Provider<NetworkClient> uuidGeneratorProvider, Provider<ForeignIdChecker> foreignIdCheckerProvider, Provider<DeviceRegistrar> deviceRegistrarProvider, Provider<ErrorLogger> loggerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.dataDomainProvider = dataDomainProvider;
    this.deviceApiProvider = deviceApiProvider;
    this.uuidGeneratorProvider = uuidGeneratorProvider;
    this.foreignIdCheckerProvider = foreignIdCheckerProvider;
    this.deviceRegistrarProvider = deviceRegistrarProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public RequestProxy get() {
    return provideInstance(module, contextProvider, dataDomainProvider, deviceApiProvider, uuidGeneratorProvider, foreignIdCheckerProvider, deviceRegistrarProvider, loggerProvider);
  }

  public static RequestProxyProviderFactory create(DataModule module, Provider<Context> contextProvider, Provider<RestDataDomain> dataDomainProvider, Provider<DeviceApi> deviceApiProvider, Provider<NetworkClient> uuidGeneratorProvider, Provider<ForeignIdChecker> foreignIdCheckerProvider, Provider<DeviceRegistrar> deviceRegistrarProvider, Provider<ErrorLogger> loggerProvider) {
    return new RequestProxyProviderFactory(module, contextProvider, dataDomainProvider, deviceApiProvider, uuidGeneratorProvider, foreignIdCheckerProvider, deviceRegistrarProvider, loggerProvider);
  }

  public static RequestProxy provideInstance(DataModule module, Provider<Context> contextProvider, Provider<RestDataDomain> dataDomainProvider, Provider<DeviceApi> deviceApiProvider, Provider<NetworkClient> uuidGeneratorProvider, Provider<ForeignIdChecker> foreignIdCheckerProvider, Provider<DeviceRegistrar> deviceRegistrarProvider, Provider<ErrorLogger> loggerProvider) {
    return proxyProvideRequestProxy(module, contextProvider.get(), dataDomainProvider.get(), deviceApiProvider.get(), uuidGeneratorProvider.get(), foreignIdCheckerProvider.get(), deviceRegistrarProvider.get(), loggerProvider.get());
  }

  public static RequestProxy proxyProvideRequestProxy(DataModule instance, Context context, RestDataDomain dataDomain, DeviceApi deviceApi, NetworkClient uuidGenerator, ForeignIdChecker foreignIdChecker, DeviceRegistrar deviceRegistrar, ErrorLogger logger) {
    return Preconditions.checkNotNull(instance.provideRequestProxy(context, dataDomain, deviceApi, uuidGenerator, foreignIdChecker, deviceRegistrar, logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
