package com.melrizo.player.util;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public abstract class GlideUtils {

    public static AppGlideRequests getGlideForContext(Context context) {
        return (AppGlideRequests) Glide.with(context);
    }

    public static AppGlideRequests getGlideForView(View view) {
        return (AppGlideRequests) Glide.with(view);
    }

    public static AppGlideRequests getGlideForFragment(Fragment f) {
        return (AppGlideRequests) Glide.with(f);
    }

    public static AppGlideRequests getGlideForActivity(FragmentActivity activity) {
        return (AppGlideRequests) Glide.with(activity);
    }

}
