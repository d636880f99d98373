/*
 * Thin static wrappers over Glide.with, one for each host type (Context, View, Fragment,
 * FragmentActivity). The host passed in decides which lifecycle the returned RequestManager is
 * tied to.
 */
package com.melrizo.player.util;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public abstract class GlideUtils {

    public static RequestManager getGlideForContext(Context context) {
        return Glide.with(context);
    }

    public static RequestManager getGlideForView(View view) {
        return Glide.with(view);
    }

    public static RequestManager getGlideForFragment(Fragment f) {
        return Glide.with(f);
    }

    public static RequestManager getGlideForActivity(FragmentActivity activity) {
        return Glide.with(activity);
    }

}
