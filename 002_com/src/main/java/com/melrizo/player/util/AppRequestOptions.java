/*
 * A final subclass of d1.c whose overrides each call the superclass and cast the result to
 * AppRequestOptions, so option chains keep this type. applyOptions is the entry point
 * AppGlideRequests uses to copy other options into an instance of this class. Each cast relies on
 * the superclass returning an AppRequestOptions; any other type throws ClassCastException.
 */
package com.melrizo.player.util;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

public final class AppRequestOptions extends d1.c implements Cloneable {

    /**
     * Calls super.a directly. Calling this.a here would loop forever, because a below calls
     * applyOptions.
     */
    public AppRequestOptions applyOptions(BaseRequestOptions toApply) {
        return (AppRequestOptions) super.a(toApply);
    }

    /**
     * Redirects to applyOptions, so both names merge options through the same single superclass
     * call.
     */
    @Override
    public AppRequestOptions a(BaseRequestOptions toApply) {
        return applyOptions(toApply);
    }

    @Override
    public AppRequestOptions e() {
        return (AppRequestOptions) super.e();
    }

    @Override
    public AppRequestOptions h() {
        return (AppRequestOptions) super.h();
    }

    /**
     * clone returns the result of h(), already typed as AppRequestOptions.
     */
    @Override
    public Object clone() {
        return h();
    }

    @Override
    public AppRequestOptions i(Class resourceClass) {
        return (AppRequestOptions) super.i(resourceClass);
    }

    @Override
    public AppRequestOptions j(O0.a_2 diskCacheStrategy) {
        return (AppRequestOptions) super.j(diskCacheStrategy);
    }

    /**
     * Each remaining override has no logic of its own; behavior changes belong in the superclass,
     * not here.
     */
    @Override
    public  AppRequestOptions k() {
        return (AppRequestOptions) super.k();
    }

    @Override
    public AppRequestOptions l(DownsampleStrategy downsampleStrategy) {
        return (AppRequestOptions) super.l(downsampleStrategy);
    }

    @Override
    public AppRequestOptions m(int resourceId) {
        return (AppRequestOptions) super.m(resourceId);
    }

    @Override
    public AppRequestOptions n(int resourceId) {
        return (AppRequestOptions) super.n(resourceId);
    }

    @Override
    public AppRequestOptions T() {
        return (AppRequestOptions) super.T();
    }

    @Override
    public AppRequestOptions U() {
        return (AppRequestOptions) super.U();
    }

    @Override
    public AppRequestOptions W() {
        return (AppRequestOptions) super.W();
    }

    @Override
    public AppRequestOptions X() {
        return (AppRequestOptions) super.X();
    }

    @Override
    public AppRequestOptions a0(int width, int height) {
        return (AppRequestOptions) super.a0(width, height);
    }

    @Override
    public AppRequestOptions b0(Priority priority) {
        return (AppRequestOptions) super.b0(priority);
    }

    @Override
    public AppRequestOptions f0(M0.c option, Object value) {
        return (AppRequestOptions) super.f0(option, value);
    }

    @Override
    public AppRequestOptions g0(M0.b decodeFormat) {
        return (AppRequestOptions) super.g0(decodeFormat);
    }

    @Override
    public AppRequestOptions h0(float sizeMultiplier) {
        return (AppRequestOptions) super.h0(sizeMultiplier);
    }

    @Override
    public AppRequestOptions k0(boolean isCacheable) {
        return (AppRequestOptions) super.k0(isCacheable);
    }

    @Override
    public AppRequestOptions l0(M0.g t) {
        return (AppRequestOptions) super.l0(t);
    }

    public AppRequestOptions p0(boolean enable) {
        return (AppRequestOptions) super.p0(enable);
    }
}
