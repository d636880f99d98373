package app.di2;

import app.api.BackgroundMusicService;
import app.api.DeviceApi;
import app.api.DeviceRetrofitService;
import app.api.OptiSoundService;
import app.settings.AppSettings;
import com.melrizo.player.util.Preferences;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DataSourceImplProviderFactory implements Provider<DeviceApi> {
  private final DataModule module;

  private final Provider<Preferences> keysProvider;

  private final Provider<DeviceRetrofitService> deviceServiceProvider;

  private final Provider<BackgroundMusicService> musicServiceProvider;

  private final Provider<OptiSoundService> optiSoundServiceProvider;

  private final Provider<AppSettings> settingsProvider;

  public DataSourceImplProviderFactory(DataModule module, Provider<Preferences> keysProvider, Provider<DeviceRetrofitService> deviceServiceProvider, Provider<BackgroundMusicService> musicServiceProvider, Provider<OptiSoundService> optiSoundServiceProvider, Provider<AppSettings> settingsProvider) {
    this.module = module;
    this.keysProvider = keysProvider;
    this.deviceServiceProvider = deviceServiceProvider;
    this.musicServiceProvider = musicServiceProvider;
    this.optiSoundServiceProvider = optiSoundServiceProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public DeviceApi get() {
    return provideInstance(module, keysProvider, deviceServiceProvider, musicServiceProvider, optiSoundServiceProvider, settingsProvider);
  }

  public static DataSourceImplProviderFactory create(DataModule module, Provider<Preferences> keysProvider, Provider<DeviceRetrofitService> deviceServiceProvider, Provider<BackgroundMusicService> musicServiceProvider, Provider<OptiSoundService> optiSoundServiceProvider, Provider<AppSettings> settingsProvider) {
    return new DataSourceImplProviderFactory(module, keysProvider, deviceServiceProvider, musicServiceProvider, optiSoundServiceProvider, settingsProvider);
  }

  public static DeviceApi provideInstance(DataModule module, Provider<Preferences> keysProvider, Provider<DeviceRetrofitService> deviceServiceProvider, Provider<BackgroundMusicService> musicServiceProvider, Provider<OptiSoundService> optiSoundServiceProvider, Provider<AppSettings> settingsProvider) {
    return proxyProvideDataSourceImpl(module, keysProvider.get(), deviceServiceProvider.get(), musicServiceProvider.get(), optiSoundServiceProvider.get(), settingsProvider.get());
  }

  public static DeviceApi proxyProvideDataSourceImpl(DataModule instance, Preferences keys, DeviceRetrofitService deviceService, BackgroundMusicService musicService, OptiSoundService optiSoundService, AppSettings settings) {
    return Preconditions.checkNotNull(instance.provideDataSourceImpl(keys, deviceService, musicService, optiSoundService, settings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
