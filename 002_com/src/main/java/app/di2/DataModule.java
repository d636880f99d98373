package app.di2;

import android.content.Context;

import app.api.BackgroundMusicService;
import app.api.DeviceApi;
import app.api.DeviceApiClient;
import app.api.DeviceRetrofitService;
import app.api.NetworkMonitor;
import app.api.OptiSoundService;
import app.api.RestClients;
import app.cache.PageCache;
import app.settings.AppSettings;
import app.settings.ForeignIdChecker;
import app.settings.NetworkClient;
import app.tracking.Tracker;

import com.melrizo.player.data.DeviceRegistrar;
import com.melrizo.player.data.RegisterDeviceBuilder;
import com.melrizo.player.data.RequestProxy;
import com.melrizo.player.data.remote.RestDataDomain;
import com.melrizo.player.util.Preferences;

import logging.ErrorLogger;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/** REST side: OkHttp, the Retrofit services, the REST client, the request proxy and the update checker. */
public class DataModule {

  Tracker provideService(Context context) {
    return new Tracker(context);
  }

  ErrorLogger provideSharedPrefs(PageCache schedulers) {
    return new ErrorLogger(schedulers);
  }

  Retrofit provideRest(OkHttpClient client) {
    return RestClients.retrofit(client);
  }

  DeviceRetrofitService provideDomain(Retrofit retrofit) {
    return retrofit.create(DeviceRetrofitService.class);
  }

  BackgroundMusicService provideRemote(Retrofit retrofit) {
    return retrofit.create(BackgroundMusicService.class);
  }

  OptiSoundService provideCache(Retrofit retrofit) {
    return retrofit.create(OptiSoundService.class);
  }

  DeviceApi provideDataSourceImpl(Preferences keys, DeviceRetrofitService deviceService,
      BackgroundMusicService musicService, OptiSoundService optiSoundService, AppSettings settings) {
    return new DeviceApiClient(keys, deviceService, musicService, optiSoundService, settings);
  }

  DeviceRegistrar provideApi(RegisterDeviceBuilder builder) {
    return builder;
  }

  RequestProxy provideRequestProxy(Context context, RestDataDomain dataDomain,
      app.socket.DeviceApi deviceApi, NetworkClient uuidGenerator, ForeignIdChecker foreignIdChecker,
      DeviceRegistrar deviceRegistrar, ErrorLogger logger) {
    return new RequestProxy(context, dataDomain, deviceApi, uuidGenerator, foreignIdChecker,
        deviceRegistrar, logger);
  }
}
