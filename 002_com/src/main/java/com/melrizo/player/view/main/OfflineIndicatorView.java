/*
 * Wraps one inflated offline-indicator layout in a frame when it is built. It is inflated with
 * this view as parent but not attached, then added with wrap-content frame params that replace the
 * root size from the layout file.
 */
package com.melrizo.player.view.main;
import res.LayoutIds;


import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class OfflineIndicatorView extends FrameLayout {

    public OfflineIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addIndicatorView(context);
    }

    private void addIndicatorView(Context context) {
        addView(LayoutInflater.from(context).inflate(LayoutIds.OFFLINE_INDICATOR, this, false),
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
    }

}
