package com.melrizo.player.view.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** The player's WebView: scripts, storage and media autoplay on; errors of a dying renderer do not reach the app. */
public class SafeWebView extends WebView {

    public SafeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public void destroy() {
        try {
            super.destroy();
        } catch (RuntimeException ignore) {
            // already destroyed with its renderer
        }
    }
}
