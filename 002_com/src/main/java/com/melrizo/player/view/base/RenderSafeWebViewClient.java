/*
 * WebView client that handles a lost renderer by logging whether it crashed or was killed to
 * reclaim memory. It counts the loss in the app's dependencies and then calls the subclass's
 * onRenderRecover.
 */
package com.melrizo.player.view.base;

import android.os.Build;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrizo.player.App;
import com.melrizo.player.util.AppLog;

public abstract class RenderSafeWebViewClient extends WebViewClient {

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Below API 26 the detail is never queried, so every loss there is logged as a crash.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !detail.didCrash()) {
            AppLog.log("BaseWebViewClient::onRenderProcessGone System killed the WebView rendering process to reclaim memory. Recreating...");
        } else {
            AppLog.log("BaseWebViewClient::onRenderProcessGone The WebView rendering process crashed!");
        }

        App.getInstance().appDependencies.incrementWebViewKilledCount();
        onRenderRecover();

        // The renderer loss is handled here, so the app is not killed.
        return true;
    }
    public abstract void onRenderRecover();
}
