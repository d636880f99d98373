package app.di;

import app.binding.WebViewRecovery;
import app.playback2.StorageCache;
import app.tracking.Tracker;
import app.di3.AppWiring;
import app.di3.AppDependencies;
import app.di3.AppStateManager;
import app.api.NetworkMonitor;
import app.di2.ApiProviderFactory;
import app.di2.CacheProviderFactory;
import app.di2.ContextModule;
import app.di2.ContextProviderFactory;
import app.di2.DataModule;
import app.di2.DataSourceImplProviderFactory;
import app.di2.DataSourceProviderFactory;
import app.di2.DomainProviderFactory;
import app.di2.LoggerProviderFactory;
import app.di2.RemoteProviderFactory;
import app.di2.RequestProviderFactory;
import app.di2.RequestProxyProviderFactory;
import app.di2.RestProviderFactory;
import app.di2.ServiceProviderFactory;
import app.di2.SessionModule;
import app.di2.SharedPrefsProviderFactory;
import app.di2.SyncServiceProviderFactory;
import app.di2.SyncTaskProviderFactory;
import javax.inject.Provider;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import app.clock.Clock2;
import app.cache.PageCache;
import app.repository.BedSink;
import app.session.SessionManager;
import app.settings.AppSettings;
import app.settings.DeviceIdentifierFactory;
import app.settings.NetworkClient;
import app.settings.DeviceInfoFactory;
import app.socket.DeviceApi;
import app.socket.WsServerProvider;

import android.content.Context;

import com.melrizo.player.App;
import com.melrizo.player.data.RequestProxy;
import com.melrizo.player.data.local.room.CacheDatabase;
import com.melrizo.player.data.remote.RestDataDomain;
import com.melrizo.player.util.CallbackRegistry;
import com.melrizo.player.util.PlaybackController;
import com.melrizo.player.util.Preferences;

public final class DaggerAppComponent implements AppComponent {
  private Provider syncTaskProvider;

  private Provider syncServiceProvider;

  private Provider storageFactoryProvider;

  private Provider remoteModuleProvider;

  private Provider apiProvider;

  private Provider requestProxyProvider;

  private Provider network2Provider;

  private Provider sessionManagerProvider;

  private Provider callbackRegistryProvider;

  private Provider webViewRecoveryProvider;

  private Provider loaderProvider;

  private Provider cacheDatabaseProvider;

  private Provider utilsProvider;

  private Provider preferencesProvider;

  private Provider settingsProvider;

  private Provider playbackServiceProvider;

  private Provider connectivityProvider;

  private Provider fileCacheProvider;

  private Provider bedSinkProvider;

  private Provider schedulerProvider;

  private Provider sharedPrefsProvider;

  private Provider statusReporterProvider;

  private Provider playbackControllerProvider;

  private Provider dataSourceProvider;

  private Provider cacheProvider;

  private Provider dataSourceImplProvider;

  private ContextProviderFactory contextProviderFactory;

  private LoggerProviderFactory loggerProvider;

  private ContextModule rootModule;

  private SessionModule sessionModule;

  private RestProviderFactory restFactory;

  private RequestProviderFactory requestFactory;

  private RemoteProviderFactory remoteFactory;

  private DomainProviderFactory domainFactory;

  private Provider dataSourceFactory;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private RestDataDomain createRestDataDomain() {
    return new RestDataDomain((app.api.DeviceApi) dataSourceImplProvider.get(), (NetworkMonitor) dataSourceProvider.get());
  }

  private void initialize(final Builder builder) {
    this.utilsProvider = DoubleCheck.provider(ProvideUtilsFactory.create(builder.appModule));
    this.preferencesProvider = DoubleCheck.provider(ProvideConfigFactory.create(builder.appModule));
    ContextProviderFactory contextProviderFactory = this.contextProviderFactory = ContextProviderFactory.create(builder.rootModule);
    this.settingsProvider = DoubleCheck.provider(ProvideStorageFactory.create(builder.appModule, contextProviderFactory));
    this.playbackServiceProvider = DoubleCheck.provider(ProvideAppFactory.create(builder.appModule, this.contextProviderFactory, this.settingsProvider, this.preferencesProvider));
    this.connectivityProvider = DoubleCheck.provider(ServiceProviderFactory.create(builder.dataModule, this.contextProviderFactory));
    this.loggerProvider = LoggerProviderFactory.create(builder.sessionModule);
    this.fileCacheProvider = DoubleCheck.provider(ProvideRouterFactory.create(builder.appModule));
    this.bedSinkProvider = DoubleCheck.provider(ProvideRepositoryFactory.create(builder.appModule, this.settingsProvider, this.loggerProvider, this.preferencesProvider, this.fileCacheProvider));
    this.schedulerProvider = this.preferencesProvider;
    this.sharedPrefsProvider = DoubleCheck.provider(SharedPrefsProviderFactory.create(builder.dataModule, this.schedulerProvider));
    this.statusReporterProvider = DoubleCheck.provider(DeviceIdentifierFactory.create(this.contextProviderFactory, this.settingsProvider, this.sharedPrefsProvider));
    this.playbackControllerProvider = DoubleCheck.provider(ProvideControllerFactory.create(builder.appModule, this.contextProviderFactory, this.settingsProvider));
    DataSourceProviderFactory dataSource = DataSourceProviderFactory.create(builder.sessionModule, this.settingsProvider, this.bedSinkProvider);
    this.dataSourceProvider = DoubleCheck.provider(dataSource);
    RequestProviderFactory request = RequestProviderFactory.create(builder.sessionModule, this.dataSourceProvider);
    this.requestFactory = request;
    RestProviderFactory rest = RestProviderFactory.create(builder.dataModule, request);
    this.restFactory = rest;
    DomainProviderFactory domain = DomainProviderFactory.create(builder.dataModule, rest);
    this.domainFactory = domain;
    RemoteProviderFactory remote = RemoteProviderFactory.create(builder.dataModule, rest);
    this.remoteFactory = remote;
    this.cacheProvider = DoubleCheck.provider(CacheProviderFactory.create(builder.dataModule, rest));
    DataSourceImplProviderFactory dataSourceImpl = DataSourceImplProviderFactory.create(builder.dataModule, this.utilsProvider, domain, remote, cacheProvider, this.settingsProvider);
    this.dataSourceImplProvider = DoubleCheck.provider(dataSourceImpl);
    this.dataSourceFactory = this::createRestDataDomain;
    SyncTaskProviderFactory syncTask = SyncTaskProviderFactory.create(builder.sessionModule, this.settingsProvider, this.bedSinkProvider, this.dataSourceProvider);
    this.syncTaskProvider = DoubleCheck.provider(syncTask);
    SyncServiceProviderFactory syncService = SyncServiceProviderFactory.create(builder.sessionModule, this.utilsProvider, this.preferencesProvider, this.syncTaskProvider);
    this.syncServiceProvider = DoubleCheck.provider(syncService);
    this.storageFactoryProvider = DoubleCheck.provider(DeviceInfoFactory.create(this.contextProviderFactory));
    this.remoteModuleProvider = DoubleCheck.provider(com.melrizo.player.data.RegisterDeviceBuilderFactory.create(this.contextProviderFactory, storageFactoryProvider));
    this.apiProvider = DoubleCheck.provider(ApiProviderFactory.create(builder.dataModule, this.remoteModuleProvider));
    this.requestProxyProvider = DoubleCheck.provider(RequestProxyProviderFactory.create(builder.dataModule, this.contextProviderFactory, this.dataSourceFactory, this.syncServiceProvider, this.statusReporterProvider, this.storageFactoryProvider, this.apiProvider, this.sharedPrefsProvider));
    this.network2Provider = DoubleCheck.provider(ProvideNetworkFactory.create(builder.appModule, this.contextProviderFactory, this.preferencesProvider, this.settingsProvider));
    this.sessionManagerProvider = DoubleCheck.provider(ProvideScopeFactory.create(builder.appModule));
    this.callbackRegistryProvider = DoubleCheck.provider(ProvideUiFactory.create(builder.appModule));
    this.webViewRecoveryProvider = DoubleCheck.provider(ProvideDisplayFactory.create(builder.appModule, this.contextProviderFactory));
    this.loaderProvider = DoubleCheck.provider(ProvideLoaderFactory.create(builder.appModule, this.contextProviderFactory));
    this.rootModule = builder.rootModule;
    this.sessionModule = builder.sessionModule;
    this.cacheDatabaseProvider = DoubleCheck.provider(ProvideDatabaseFactory.create(builder.appModule, this.contextProviderFactory));
  }

  private App injectApp(App instance) {
    AppWiring.setPreferences(instance, (Preferences) utilsProvider.get());
    AppWiring.setSchedulerProvider(instance, (PageCache) preferencesProvider.get());
    AppWiring.setSettings(instance, (AppSettings) settingsProvider.get());
    AppWiring.setAppStateManager(instance, (AppStateManager) playbackServiceProvider.get());
    AppWiring.setTracker(instance, (Tracker) connectivityProvider.get());
    AppWiring.setDeviceRepository(instance, (BedSink) bedSinkProvider.get());
    AppWiring.setNetworkClient(instance, (NetworkClient) statusReporterProvider.get());
    AppWiring.setEsperClient(instance, (PlaybackController) playbackControllerProvider.get());
    AppWiring.setRequestProxy(instance, (RequestProxy) requestProxyProvider.get());
    AppWiring.setWsServerProvider(instance, (WsServerProvider) syncTaskProvider.get());
    AppWiring.setDeviceSocket(instance, (DeviceApi) syncServiceProvider.get());
    AppWiring.setClock(instance, (Clock2) network2Provider.get());
    AppWiring.setSessionManager(instance, (SessionManager) sessionManagerProvider.get());
    AppWiring.setStorageCache(instance, (StorageCache) fileCacheProvider.get());
    AppWiring.setCallbackRegistry(instance, (CallbackRegistry) callbackRegistryProvider.get());
    AppWiring.setWebViewRecovery(instance, (WebViewRecovery) webViewRecoveryProvider.get());
    AppWiring.setNetworkMonitor(instance, (NetworkMonitor) dataSourceProvider.get());
    AppWiring.setRestDataDomain(instance, createRestDataDomain());
    AppWiring.setAppDependencies(instance, (AppDependencies) loaderProvider.get());
    return instance;
  }

  @Override
  public Context getContext() {
    return ContextProviderFactory.proxyProvideContext(rootModule);
  }

  @Override
  public PageCache getPreferences() {
    return (PageCache) preferencesProvider.get();
  }

  @Override
  public BedSink getRepository() {
    return (BedSink) bedSinkProvider.get();
  }

  @Override
  public AppSettings getStorage() {
    return (AppSettings) settingsProvider.get();
  }

  @Override
  public SessionManager getSessionManager() {
    return (SessionManager) sessionManagerProvider.get();
  }

  @Override
  public CallbackRegistry getDisplayUtils() {
    return (CallbackRegistry) callbackRegistryProvider.get();
  }

  @Override
  public PlaybackController getPlayerController() {
    return (PlaybackController) playbackControllerProvider.get();
  }

  @Override
  public void inject(final App app) {
    injectApp(app);
  }

  @Override
  public RequestProxy getRequestProxy() {
    return (RequestProxy) requestProxyProvider.get();
  }

  @Override
  public Tracker getConnectivity() {
    return (Tracker) connectivityProvider.get();
  }

  @Override
  public DeviceApi getSyncService() {
    return (DeviceApi) syncServiceProvider.get();
  }

  @Override
  public CacheDatabase getCacheDatabase() {
    return (CacheDatabase) cacheDatabaseProvider.get();
  }

  @Override
  public NetworkMonitor getDataSource() {
    return (NetworkMonitor) dataSourceProvider.get();
  }

  @Override
  public NetworkClient getStatusReporter() {
    return (NetworkClient) statusReporterProvider.get();
  }

  @Override
  public AppDependencies getLoader() {
    return (AppDependencies) loaderProvider.get();
  }

  @Override
  public AppStateManager getPlaybackService() {
    return (AppStateManager) playbackServiceProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;

    private DataModule dataModule;

    private ContextModule rootModule;

    private SessionModule sessionModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = (AppModule) Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder rootModule(ContextModule rootModule) {
      this.rootModule = (ContextModule) Preconditions.checkNotNull(rootModule);
      return this;
    }

    public AppComponent build() {
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      if (rootModule != null) {
        if (dataModule == null) {
          this.dataModule = new DataModule();
        }
        if (sessionModule == null) {
          this.sessionModule = new SessionModule();
        }
        return new DaggerAppComponent(this);
      }
      throw new IllegalStateException(ContextModule.class.getCanonicalName() + " must be set");
    }
  }
}
