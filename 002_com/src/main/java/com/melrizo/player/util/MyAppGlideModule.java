package com.melrizo.player.util;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

public class MyAppGlideModule extends b1.a_2 {
    @Override
    public void b(Context context, GlideBuilder builder) {
        builder.b(6);
    }
}
