/*
 * A Glide RequestManager subclass that hands out AppGlideRequestBuilder instances and makes sure
 * any options it is given are stored as AppRequestOptions. The load methods narrow their return
 * types with casts, and l(Class) routes builder creation through requestAsType.
 */
package com.melrizo.player.util;

import a1.l;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

public class AppGlideRequests extends RequestManager {


    public AppGlideRequests(Glide glide, l lifecycle, a1.r treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void A(d1.c options) {
        // Options of any other type are copied into a fresh AppRequestOptions with applyOptions,
        // so super.A receives an AppRequestOptions on both branches.
        if (options instanceof AppRequestOptions) {
            super.A((AppRequestOptions) options);
        } else {
            super.A(new AppRequestOptions().applyOptions(options));
        }
    }



    /**
     * Passes the inherited fields n and o, along with this manager, to the package-private builder
     * constructor.
     */
    public AppGlideRequestBuilder requestAsType(Class resourceClass) {
        return new AppGlideRequestBuilder(this.n, this, resourceClass, this.o);
    }

    /**
     * l(Class) always yields an AppGlideRequestBuilder. The casts in m, n, s, t, u and v rely on
     * the superclass returning builders of that type.
     */
    public RequestBuilder l(Class resourceClass) {
        return requestAsType(resourceClass);
    }

    @Override
    public AppGlideRequestBuilder m() {
        return (AppGlideRequestBuilder)super.m();
    }

    @Override
    public AppGlideRequestBuilder n() {
        return (AppGlideRequestBuilder)super.n();
    }

    @Override
    public AppGlideRequestBuilder s(Drawable drawable) {
        return (AppGlideRequestBuilder)super.s(drawable);
    }

    @Override
    public AppGlideRequestBuilder t(File file) {
        return (AppGlideRequestBuilder)super.t(file);
    }

    @Override
    public AppGlideRequestBuilder u(Integer resourceId) {
        return (AppGlideRequestBuilder)super.u(resourceId);
    }

    @Override
    public AppGlideRequestBuilder v(Object model) {
        return (AppGlideRequestBuilder)super.v(model);
    }



}
