package app.di;

import app.binding.WebViewRecovery;
import app.playback2.FileCache;
import app.connectivity.Connectivity;
import app.di3.AppInjector;
import app.di3.Loader;
import app.di3.PlaybackService;
import app.api.DataSource2;
import app.api.DataSourceFactory;
import app.api.DataSourceImpl;
import app.di2.ApiProviderFactory;
import app.di2.AppInfoProviderFactory;
import app.di2.CacheProviderFactory;
import app.di2.ClockProviderFactory;
import app.di2.ContextModule;
import app.di2.ContextProviderFactory;
import app.di2.DataModule;
import app.di2.DataProviderFactory;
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
import app.inject.Provider;
import app.internal.DoubleCheck;
import app.internal.Preconditions;
import app.network.Network2;
import app.preferences.Preferences;
import app.repository.BedSink;
import app.scheduler.ThreadScheduler;
import app.session.SessionManager;
import app.settings.AppSettings;
import app.settings.PreferencesFactory;
import app.settings.StatusReporter;
import app.settings.StorageFactory;
import app.socket.SyncService;
import app.socket.SyncTask;
import app.task.Task;
import app.task.TaskInjector;

import android.content.Context;

import com.melrizo.player.App;
import com.melrizo.player.data.RequestProxy;
import com.melrizo.player.data.local.room.CacheDatabase;
import com.melrizo.player.data.remote.RestDataDomain;
import com.melrizo.player.util.CallbackRegistry;
import com.melrizo.player.util.PlaybackController;
import com.melrizo.player.util.Utils;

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

  private DataProviderFactory dataFactory;

  private ClockProviderFactory clockFactory;

  private AppInfoProviderFactory appInfoFactory;

  private DomainProviderFactory domainFactory;

  private DataSourceFactory dataSourceFactory;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private RestDataDomain createRestDataDomain() {
    return new RestDataDomain((DataSourceImpl) dataSourceImplProvider.get(), (DataSource2) dataSourceProvider.get());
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
    this.schedulerProvider = DoubleCheck.provider(ThreadScheduler.create());
    this.sharedPrefsProvider = DoubleCheck.provider(SharedPrefsProviderFactory.create(builder.dataModule, this.schedulerProvider));
    this.statusReporterProvider = DoubleCheck.provider(PreferencesFactory.create(this.contextProviderFactory, this.settingsProvider, this.sharedPrefsProvider));
    this.playbackControllerProvider = DoubleCheck.provider(ProvideControllerFactory.create(builder.appModule, this.contextProviderFactory, this.settingsProvider));
    this.dataFactory = DataProviderFactory.create(builder.dataModule, this.contextProviderFactory);
    this.clockFactory = ClockProviderFactory.create(builder.sessionModule);
    AppInfoProviderFactory appInfo = AppInfoProviderFactory.create(builder.sessionModule, this.clockFactory);
    this.appInfoFactory = appInfo;
    DataSourceProviderFactory dataSource = DataSourceProviderFactory.create(builder.sessionModule, this.settingsProvider, this.bedSinkProvider);
    this.dataSourceProvider = DoubleCheck.provider(dataSource);
    RequestProviderFactory request = RequestProviderFactory.create(builder.sessionModule, this.appInfoFactory, this.settingsProvider, this.dataSourceProvider);
    this.requestFactory = request;
    RestProviderFactory rest = RestProviderFactory.create(builder.dataModule, this.dataFactory, request, this.loggerProvider);
    this.restFactory = rest;
    DomainProviderFactory domain = DomainProviderFactory.create(builder.dataModule, rest);
    this.domainFactory = domain;
    RemoteProviderFactory remote = RemoteProviderFactory.create(builder.dataModule, this.contextProviderFactory, this.appInfoFactory, this.dataSourceProvider, this.loggerProvider);
    this.remoteFactory = remote;
    this.cacheProvider = DoubleCheck.provider(CacheProviderFactory.create(builder.dataModule, this.appInfoFactory, this.loggerProvider, this.dataSourceProvider));
    DataSourceImplProviderFactory dataSourceImpl = DataSourceImplProviderFactory.create(builder.dataModule, this.utilsProvider, domain, remote, cacheProvider, this.settingsProvider);
    this.dataSourceImplProvider = DoubleCheck.provider(dataSourceImpl);
    this.dataSourceFactory = DataSourceFactory.create(dataSourceImplProvider, this.dataSourceProvider);
    SyncTaskProviderFactory syncTask = SyncTaskProviderFactory.create(builder.sessionModule, this.settingsProvider, this.bedSinkProvider, this.dataSourceProvider);
    this.syncTaskProvider = DoubleCheck.provider(syncTask);
    SyncServiceProviderFactory syncService = SyncServiceProviderFactory.create(builder.sessionModule, this.utilsProvider, this.preferencesProvider, this.syncTaskProvider);
    this.syncServiceProvider = DoubleCheck.provider(syncService);
    this.storageFactoryProvider = DoubleCheck.provider(StorageFactory.create(this.contextProviderFactory));
    this.remoteModuleProvider = DoubleCheck.provider(com.melrizo.player.data.RemoteModule.create(this.contextProviderFactory, storageFactoryProvider));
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
    AppInjector.injectUtils(instance, (Utils) utilsProvider.get());
    AppInjector.injectPreferences(instance, (Preferences) preferencesProvider.get());
    AppInjector.injectAppSettings(instance, (AppSettings) settingsProvider.get());
    AppInjector.injectPlaybackService(instance, (PlaybackService) playbackServiceProvider.get());
    AppInjector.injectConnectivity(instance, (Connectivity) connectivityProvider.get());
    AppInjector.injectRepository(instance, (BedSink) bedSinkProvider.get());
    AppInjector.injectStatusReporter(instance, (StatusReporter) statusReporterProvider.get());
    AppInjector.injectPlaybackController(instance, (PlaybackController) playbackControllerProvider.get());
    AppInjector.injectRequestProxy(instance, (RequestProxy) requestProxyProvider.get());
    AppInjector.injectSyncTask(instance, (SyncTask) syncTaskProvider.get());
    AppInjector.injectSyncService(instance, (SyncService) syncServiceProvider.get());
    AppInjector.injectNetwork(instance, (Network2) network2Provider.get());
    AppInjector.injectSessionManager(instance, (SessionManager) sessionManagerProvider.get());
    AppInjector.injectFileCache(instance, (FileCache) fileCacheProvider.get());
    AppInjector.injectCallbackRegistry(instance, (CallbackRegistry) callbackRegistryProvider.get());
    AppInjector.injectWebViewRecovery(instance, (WebViewRecovery) webViewRecoveryProvider.get());
    AppInjector.injectDataSource(instance, (DataSource2) dataSourceProvider.get());
    AppInjector.injectRestDataDomain(instance, createRestDataDomain());
    AppInjector.injectLoader(instance, (Loader) loaderProvider.get());
    return instance;
  }

  private Task injectTaskDependencies(Task instance) {
    TaskInjector.injectAppSettings(instance, (AppSettings) settingsProvider.get());
    TaskInjector.injectPlaybackService(instance, (PlaybackService) playbackServiceProvider.get());
    return instance;
  }

  @Override
  public Context getContext() {
    return ContextProviderFactory.proxyProvideContext(rootModule);
  }

  @Override
  public Preferences getPreferences() {
    return (Preferences) preferencesProvider.get();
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
  public Connectivity getConnectivity() {
    return (Connectivity) connectivityProvider.get();
  }

  @Override
  public SyncService getSyncService() {
    return (SyncService) syncServiceProvider.get();
  }

  @Override
  public CacheDatabase getCacheDatabase() {
    return (CacheDatabase) cacheDatabaseProvider.get();
  }

  @Override
  public DataSource2 getDataSource() {
    return (DataSource2) dataSourceProvider.get();
  }

  @Override
  public StatusReporter getStatusReporter() {
    return (StatusReporter) statusReporterProvider.get();
  }

  @Override
  public void injectTask(final Task task) {
    injectTaskDependencies(task);
  }

  @Override
  public Loader getLoader() {
    return (Loader) loaderProvider.get();
  }

  @Override
  public PlaybackService getPlaybackService() {
    return (PlaybackService) playbackServiceProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;

    private DataModule dataModule;

    private ContextModule rootModule;

    private SessionModule sessionModule;

    private Builder() {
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
