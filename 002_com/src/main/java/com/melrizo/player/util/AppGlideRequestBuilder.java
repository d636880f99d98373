/*
 * A Glide RequestBuilder subclass whose overrides each call the matching superclass method and
 * cast the result back to AppGlideRequestBuilder. Because every chained option call keeps this
 * type, callers can chain calls without casting. Instances come from
 * AppGlideRequests.requestAsType. Each cast relies on the superclass returning an instance of this
 * class; if it returns any other type, a ClassCastException is thrown at that call.
 */
package com.melrizo.player.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

import java.io.File;

public class AppGlideRequestBuilder extends RequestBuilder implements Cloneable {

    /**
     * Package-private, so outside this package builders are obtained through AppGlideRequests and
     * not constructed directly.
     */
    AppGlideRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }


    /**
     * Delegates to super.s0, the same call that s0 below makes, so a(...) and s0(...) give the
     * same result for the same options.
     */
    @Override
    public AppGlideRequestBuilder a(BaseRequestOptions requestOptions) {
        return (AppGlideRequestBuilder) super.s0(requestOptions);
    }

    @Override
    public AppGlideRequestBuilder x0() {
        return (AppGlideRequestBuilder) super.x0();
    }

    @Override
    public AppGlideRequestBuilder g() {
        return (AppGlideRequestBuilder) super.g();
    }

    /**
     * Makes the same superclass call as x0(), so h() and x0() return the same thing.
     */
    @Override
    public AppGlideRequestBuilder h() {
        return (AppGlideRequestBuilder) super.x0();
    }

    /**
     * clone returns whatever x0() returns, already typed as AppGlideRequestBuilder, so Cloneable
     * callers get an object of this class.
     */
    @Override
    public Object clone() {
        return x0();
    }

    /**
     * The listener is handed to the superclass unchanged; only the return type is narrowed.
     */
    @Override
    public AppGlideRequestBuilder q0(d1.b requestListener) {
        return (AppGlideRequestBuilder) super.q0(requestListener);
    }

    @Override
    public AppGlideRequestBuilder s0(BaseRequestOptions requestOptions) {
        return (AppGlideRequestBuilder) super.s0(requestOptions);
    }

    @Override
    public AppGlideRequestBuilder i(Class resourceClass) {
        return (AppGlideRequestBuilder)super.i(resourceClass);
    }

    @Override
    public AppGlideRequestBuilder j(O0.a_2 diskCacheStrategy) {
        return (AppGlideRequestBuilder) super.j(diskCacheStrategy);
    }

    @Override
    public AppGlideRequestBuilder l(DownsampleStrategy strategy) {
        return (AppGlideRequestBuilder) super.l(strategy);
    }

    @Override
    public AppGlideRequestBuilder T() {
        return (AppGlideRequestBuilder) super.T();
    }

    @Override
    public AppGlideRequestBuilder m(int resourceId) {
        return (AppGlideRequestBuilder) super.m(resourceId);
    }

    @Override
    public AppGlideRequestBuilder U() {
        return (AppGlideRequestBuilder) super.U();
    }

    @Override
    public AppGlideRequestBuilder n(int errorId) {
        return (AppGlideRequestBuilder) super.n(errorId);
    }

    /**
     * Same pattern as q0: the work happens in the superclass, and this override only keeps the
     * chain typed.
     */
    @Override
    public AppGlideRequestBuilder F0(d1.b requestListener) {
        return (AppGlideRequestBuilder) super.F0(requestListener);
    }

    @Override
    public AppGlideRequestBuilder W() {
        return (AppGlideRequestBuilder) super.W();
    }

    @Override
    public AppGlideRequestBuilder G0(Drawable drawable) {
        return (AppGlideRequestBuilder) super.G0(drawable);
    }

    @Override
    public AppGlideRequestBuilder X() {
        return (AppGlideRequestBuilder) super.X();
    }

    /**
     * The load-source overrides (H0, I0, J0) follow the same cast pattern, each for its own model
     * type.
     */
    @Override
    public AppGlideRequestBuilder H0(File file) {
        return (AppGlideRequestBuilder) super.H0(file);
    }

    @Override
    public AppGlideRequestBuilder I0(Integer resourceId) {
        return (AppGlideRequestBuilder) super.I0(resourceId);
    }

    @Override
    public AppGlideRequestBuilder J0(Object model) {
        return (AppGlideRequestBuilder) super.J0(model);
    }

    @Override
    public AppGlideRequestBuilder a0(int width, int height) {
        return (AppGlideRequestBuilder) super.a0(width, height);
    }

    @Override
    public AppGlideRequestBuilder b0(Priority priority) {
        return (AppGlideRequestBuilder) super.b0(priority);
    }

    /**
     * The option key and value are passed through as given; their types are checked by the
     * superclass, not here.
     */
    @Override
    public AppGlideRequestBuilder f0(M0.c option, Object value) {
        return (AppGlideRequestBuilder) super.f0(option, value);
    }

    @Override
    public AppGlideRequestBuilder g0(M0.b decodeFormat) {
        return (AppGlideRequestBuilder) super.g0(decodeFormat);
    }

    @Override
    public AppGlideRequestBuilder h0(float sizeMultiplier) {
        return (AppGlideRequestBuilder) super.h0(sizeMultiplier);
    }

    @Override
    public AppGlideRequestBuilder k0(boolean isCacheable) {
        return (AppGlideRequestBuilder) super.k0(isCacheable);
    }

    @Override
    public AppGlideRequestBuilder l0(M0.g transformation) {
        return (AppGlideRequestBuilder) super.l0(transformation);
    }

    /**
     * The last override in the chain; any option method added to the superclass later returns the
     * plain superclass type unless it is overridden here as well.
     */
    @Override
    public AppGlideRequestBuilder p0(boolean enable) {
        return (AppGlideRequestBuilder) super.p0(enable);
    }

}
