/*
 * Builds the main screen's objects from a parent AppComponent and a MainViewModelLoader. The
 * Builder collects both, and build() refuses to finish until each is set. The component then hands
 * out parent bindings and assembles a MainViewModel from the loader plus twelve parent values.
 * inject() creates that view model and keeps it, so later getMainViewModel calls return the same
 * instance. It then pushes the view model and four more parent values into a MainActivity through
 * MainActivityInjector. Every value read from the parent passes a null check that throws
 * NullPointerException with the same message.
 */
package com.melrizo.player.view.main;

import app.binding.MainComponent;
import app.binding.MainModule;
import app.binding.MainViewModelLoader;
import app.di.AppComponent;

import app.settings.AppSettings;
import app.repository.BedSink;

import app.cache.PageCache;
import dagger.internal.Preconditions;

import android.content.Context;

public final class MainActivityComponent implements MainComponent {
    /**
     * Set once in initialize from the builder; every binding this component exposes is read from
     * it on each call, not stored.
     */
    private AppComponent appComponent;

    /**
     * Passed unchanged as the first argument to MainModule.provideMainViewModel.
     */
    private MainViewModelLoader module;

    /**
     * Only Builder.build calls this, after it has verified that both builder values are non-null.
     */
    private MainActivityComponent(Builder builder) {
        initialize(builder);

    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        this.appComponent = builder.appComponent;
        this.module = builder.module;
    }

    @Override
    public Context getContext() {
        // If the parent returns null, this throws NullPointerException here, so callers never
        // receive null.
        return Preconditions.checkNotNull(
                appComponent.getContext(),
                "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public PageCache getAppComponent() {
        // Exposes the parent's getPreferences value under the PageCache type.
        return Preconditions.checkNotNull(
                appComponent.getPreferences(),
                "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public BedSink getBedSink() {
        return Preconditions.checkNotNull(
                appComponent.getRepository(),
                "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public AppSettings getAppSettings() {
        return Preconditions.checkNotNull(
                appComponent.getStorage(),
                "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public MainViewModel getMainViewModel() {
        // Before inject has run, the field is null, so each call builds a new view model and does
        // not store it. After inject, it returns the instance the activity received.
        return mainViewModel != null ? mainViewModel : createViewModel();
    }

    /**
     * Written only by injectMembers; a second inject replaces it.
     */
    private MainViewModel mainViewModel;

    /**
     * Each call asks the module for a new view model. The parent getters are called in argument
     * order, so the first one that returns null throws, and the later ones are not called.
     */
    public MainViewModel createViewModel() {
        return MainModule.provideMainViewModel(
                module,
                Preconditions.checkNotNull(
                        appComponent.getContext(),
                        "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(
                        appComponent.getPreferences(),
                        "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(
                        appComponent.getRepository(),
                        "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(
                        appComponent.getStatusReporter(),
                        "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(
                        appComponent.getRequestProxy(),
                        "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(
                        appComponent.getConnectivity(),
                        "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(
                        appComponent.getStorage(),
                        "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(
                        appComponent.getDisplayUtils(),
                        "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(
                        appComponent.getPlayerController(),
                        "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(
                        appComponent.getSyncService(),
                        "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(
                        appComponent.getDataSource(),
                        "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(
                        appComponent.getLoader(),
                        "Cannot return null from a non-@Nullable component method"));
    }

    @Override
    public void inject(MainActivity activity) {
        injectMembers(activity);
    }

    /**
     * inject ignores the returned instance; the return value only allows chaining.
     */
    private MainActivity injectMembers(MainActivity instance) {
        // Created and stored before the setters run, so the activity and later getMainViewModel
        // calls share one instance.
        mainViewModel = createViewModel();
        MainActivityInjector.setViewModel(instance, mainViewModel);
        // Setter names and parent getters are paired as written: the settings receive getStorage,
        // the scheduler getPreferences, the app state manager getPlaybackService and the network
        // monitor getDataSource.
        MainActivityInjector.setSettings(instance, Preconditions.checkNotNull(
                        appComponent.getStorage(),
                        "Cannot return null from a non-@Nullable component method"));
        MainActivityInjector.setDeviceRepository(instance, Preconditions.checkNotNull(
                        appComponent.getRepository(),
                        "Cannot return null from a non-@Nullable component method"));
        MainActivityInjector.setScheduler(instance, Preconditions.checkNotNull(
                        appComponent.getPreferences(),
                        "Cannot return null from a non-@Nullable component method"));
        MainActivityInjector.setAppStateManager(instance, Preconditions.checkNotNull(
                        appComponent.getPlaybackService(),
                        "Cannot return null from a non-@Nullable component method"));
        MainActivityInjector.setNetworkMonitor(instance, Preconditions.checkNotNull(
                        appComponent.getDataSource(),
                        "Cannot return null from a non-@Nullable component method"));
        return instance;
    }
    /**
     * Setters return the builder for chaining. Each setter throws NullPointerException on null
     * right away, so the checks in build only catch values that were never set.
     */
    public static final class Builder {
        private AppComponent appComponent;

        private MainViewModelLoader module;

        private Builder() {
        }

        public Builder setAppComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        public Builder setModule(MainViewModelLoader mainViewModelLoader) {
            this.module = Preconditions.checkNotNull(mainViewModelLoader);
            return this;
        }

        /**
         * module is checked before appComponent, so when neither is set the error names
         * MainViewModelLoader.
         */
        public MainComponent build() {
            if (module == null) {
                throw new IllegalStateException(
                        MainViewModelLoader.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new MainActivityComponent(this);
        }
    }
}
