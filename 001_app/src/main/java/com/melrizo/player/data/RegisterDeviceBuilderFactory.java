/*
 * Provider that builds a new RegisterDeviceBuilder on every get, resolving the Context and
 * ForeignIdChecker providers at that moment, for javax.inject-style wiring.
 */
package com.melrizo.player.data;

import javax.inject.Provider;

import app.settings.ForeignIdChecker;

import android.content.Context;

public final class RegisterDeviceBuilderFactory implements Provider<RegisterDeviceBuilder> {
    private final Provider<Context> contextProvider;
    private final Provider<ForeignIdChecker> sourceProvider;

    public RegisterDeviceBuilderFactory(Provider<Context> contextProvider, Provider<ForeignIdChecker> sourceProvider) {
        this.contextProvider = contextProvider;
        this.sourceProvider = sourceProvider;
    }

    public static RegisterDeviceBuilderFactory create(Provider<Context> contextProvider, Provider<ForeignIdChecker> sourceProvider) {
        return new RegisterDeviceBuilderFactory(contextProvider, sourceProvider);
    }

    /**
     * Both providers are resolved on each call, so each builder gets whatever they supply then.
     */
    public static RegisterDeviceBuilder newBuilder(Provider<Context> contextProvider, Provider<ForeignIdChecker> sourceProvider) {
        return new RegisterDeviceBuilder(contextProvider.get(), sourceProvider.get());
    }

    @Override
    public RegisterDeviceBuilder get() {
        return newBuilder(contextProvider, sourceProvider);
    }
}
