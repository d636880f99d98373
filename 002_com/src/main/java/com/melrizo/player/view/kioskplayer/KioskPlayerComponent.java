/*
 * Builds the dependency graph for KioskPlayerFragment. The Builder captures an AppComponent and
 * build() wraps it. onPlayerFragmentReady then copies five objects from that AppComponent into the
 * fragment through KioskPlayerFragmentInjector. The fragment creates this object in createData and
 * hands itself back in injectDependencies.
 */
package com.melrizo.player.view.kioskplayer;

import dagger.internal.Preconditions;

import app.di.AppComponent;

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

    /**
     * Each getter result passes through Preconditions.checkNotNull. A null from the AppComponent
     * therefore throws a NullPointerException with the given message instead of leaving a field
     * null, and the first null stops the remaining injections.
     */
    private KioskPlayerFragment injectFields(KioskPlayerFragment kioskPlayerFragment) {
        KioskPlayerFragmentInjector.injectContext(
                kioskPlayerFragment,
                Preconditions.checkNotNull(
                        appComponent.getContext(),
                        "Cannot return null from a non-@Nullable component method"
                )
        );

        KioskPlayerFragmentInjector.injectDataStore(
                kioskPlayerFragment,
                Preconditions.checkNotNull(
                        appComponent.getPreferences(),
                        "Cannot return null from a non-@Nullable component method"
                )
        );

        KioskPlayerFragmentInjector.injectDeviceSource(
                kioskPlayerFragment,
                Preconditions.checkNotNull(
                        appComponent.getRepository(),
                        "Cannot return null from a non-@Nullable component method"
                )
        );

        KioskPlayerFragmentInjector.injectRequestProxy(
                kioskPlayerFragment,
                Preconditions.checkNotNull(
                        appComponent.getRequestProxy(),
                        "Cannot return null from a non-@Nullable component method")
        );

        KioskPlayerFragmentInjector.injectCacheDatabase(
                kioskPlayerFragment,
                Preconditions.checkNotNull(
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

        /**
         * A package-private static accessor that lets the component's constructor read the
         * builder's field.
         */
        static AppComponent getAppComponent(Builder builder) {
            return builder.appComponent;
        }

        /**
         * A null argument throws here at once, so the check in build() fires only when this setter
         * was never called.
         */
        public Builder setAppComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        /**
         * Returns the listener interface rather than the concrete class, so callers see only
         * onPlayerFragmentReady.
         */
        public KioskPlayerListener build() {
            if (appComponent == null)
                throw new IllegalStateException(
                        AppComponent.class.getCanonicalName() + " must be set"
                );

            return new KioskPlayerComponent(this);
        }
    }
}
