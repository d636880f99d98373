/*
 * A Glide app module whose only change to the builder is setting Glide's log level to 6 when Glide
 * is built.
 */
package com.melrizo.player.util;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

public class MyAppGlideModule extends com.bumptech.glide.module.AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setLogLevel(6);
    }
}
