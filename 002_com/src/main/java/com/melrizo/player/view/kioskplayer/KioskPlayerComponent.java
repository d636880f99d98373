package com.melrizo.player.view.kioskplayer;

import S5.b;

import di.AppComponent;

import app.kiosk.KioskPlayerListener;

public final class KioskPlayerComponent implements KioskPlayerListener {
    private AppComponent appComponent;

    private KioskPlayerComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(Builder builder) {
        this.appComponent = Builder.getAppComponent(builder);
    }

    @Override
    public void onPlayerFragmentReady(KioskPlayerFragment kioskPlayerFragment) {
        injectFields(kioskPlayerFragment);
    }

    private KioskPlayerFragment injectFields(KioskPlayerFragment kioskPlayerFragment) {
        KioskPlayerFragmentInjector.injectContext(
                kioskPlayerFragment,
                b.b(
                        appComponent.getContext(),
                        "Cannot return null from a non-@Nullable component method"
                )
        );

        KioskPlayerFragmentInjector.injectDataStore(
                kioskPlayerFragment,
                b.b(
                        appComponent.getPreferences(),
                        "Cannot return null from a non-@Nullable component method"
                )
        );

        KioskPlayerFragmentInjector.injectDeviceSource(
                kioskPlayerFragment,
                b.b(
                        appComponent.getRepository(),
                        "Cannot return null from a non-@Nullable component method"
                )
        );

        KioskPlayerFragmentInjector.injectRequestProxy(
                kioskPlayerFragment,
                b.b(
                        appComponent.getRequestProxy(),
                        "Cannot return null from a non-@Nullable component method")
        );

        KioskPlayerFragmentInjector.injectCacheDatabase(
                kioskPlayerFragment,
                b.b(
                        appComponent.getCacheDatabase(),
                        "Cannot return null from a non-@Nullable component method"
                )
        );

        return kioskPlayerFragment;
    }

    public static final class Builder {
        private AppComponent appComponent;

        private Builder() {
        }

        static AppComponent getAppComponent(Builder builder) {
            return builder.appComponent;
        }

        public Builder setAppComponent(AppComponent appComponent) {
            this.appComponent = (AppComponent) b.a(appComponent);
            return this;
        }

        public KioskPlayerListener build() {
            if (appComponent == null)
                throw new IllegalStateException(
                        AppComponent.class.getCanonicalName() + " must be set"
                );

            return new KioskPlayerComponent(this);
        }
    }
}
