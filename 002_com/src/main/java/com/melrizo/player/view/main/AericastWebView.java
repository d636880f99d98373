/*
 * Hosts one WebView inside a FrameLayout, loads pages into it, and lets page script post JSON
 * messages back to native code. load creates and attaches the WebView on first use. release and
 * renderer recovery both clear the field and hand the WebView to WebViewRecovery.detachWebView, so
 * the next load builds a new one. After each page finishes, a script defines
 * window.sendMessageToHost, which forwards to the JsBridge registered as "Android". The bridge
 * posts each message to the main thread, and a sendDataToPlayer event with command ASK_TOUCH makes
 * the view synthesize a tap at the WebView's center.
 */
package com.melrizo.player.view.main;

import app.binding.WebViewRecovery;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.melrizo.player.util.AppUtils;
import com.melrizo.player.util.DeviceInfoUtils;
import com.melrizo.player.view.base.RenderSafeWebViewClient;

import json.JsonConfig;

import org.json.JSONException;

public class AericastWebView extends FrameLayout {

    /**
     * Null before the first load and after the WebView has been detached.
     */
    private WebView webView;

    public AericastWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void release() {
        // Passing false means WebViewRecovery is not asked to force a recreate.
        destroyWebView(false);
    }

    public void load(String url) {
        // Creating the WebView lazily lets load work again after release or renderer recovery, and
        // nothing from the detached instance is reused.
        if (webView == null) {
            webView = createWebView();
            addView(webView);
        }
        webView.loadUrl(url);
    }

    private void destroyWebView(boolean forceRecreate) {
        WebView webView = this.webView;
        if (webView == null) {
            return;
        }
        // The field is cleared before detaching, so onPageFinished and handleMessage, which both
        // check it, skip the old instance.
        this.webView = null;
        WebViewRecovery.detachWebView(webView, forceRecreate);
    }

    private WebView createWebView() {
        WebView webView = new WebView(getContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);

        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setWebViewClient(new PageClient());
        // Exposes JsBridge to page script as the global Android object, which the script injected
        // in onPageFinished calls.
        webView.addJavascriptInterface(new JsBridge(), "Android");
        DeviceInfoUtils.configureWebView(webView, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Ties renderer priority to the app's priority, and the true argument lowers it while
            // the view is not visible.
            webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);
        }
        return webView;
    }

    private class PageClient extends RenderSafeWebViewClient {

        @Override
        public void onRenderRecover() {
            // When the renderer needs recovery, this passes true so WebViewRecovery forces a
            // recreate.
            destroyWebView(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (webView != null) {
                injectBridge();
            }
        }

        // Lets the page send messages to the player through window.sendMessageToHost
        private void injectBridge() {
            String js = new StringBuilder()
                    .append("javascript:")
                    .append("(function() {")
                    .append("window.sendMessageToHost = function (msg) {\n")
                    .append("Android.receiveMessage(msg);\n")
                    .append("};")
                    .append("})()")
                    .toString();
            // This runs on every finished page because each navigation gives a fresh window object
            // that lacks the function.
            webView.evaluateJavascript(js, null);
        }
    }

    private class JsBridge {

        @JavascriptInterface
        public void receiveMessage(String msg) {
            // JavascriptInterface methods run on a WebView background thread, so the message is
            // posted to the main thread before any view is touched.
            AppUtils.postToMainThread(() -> dispatchMessage(msg));
        }

        private void dispatchMessage(String msg) {
            handleMessage(msg);
        }

        private void handleMessage(String msg) {
            // If this is null, the WebView was released before the posted message ran, and the
            // message is dropped.
            final WebView currWebView = webView;
            if (currWebView == null) {
                return;
            }


            try {
                // Expected shape, for example
                // {"event":"sendDataToPlayer","data":{"command":"ASK_TOUCH"}}. A message without a
                // data object is ignored, and a JSONException is only printed.
                JsonConfig upper = new JsonConfig(msg);
                String event = upper.optString("event");
                JsonConfig jData = upper.optObject("data");
                if (jData == null) {
                    return;
                }
                if ("sendDataToPlayer".equals(event) && "ASK_TOUCH".equals(jData.optString("command"))) {
                    simulateTap(webView);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void simulateTap(View view) {
        view.requestFocus();
        // Both events share downTime, and the up event is stamped 100 later, so the pair reads as
        // one short press at the center. For a 1080x1920 view that is (540, 960).
        final long downTime = SystemClock.uptimeMillis();
        final long upTime = SystemClock.uptimeMillis() + 100;
        final float x = view.getWidth() / 2f;
        final float y = view.getHeight() / 2f;

        MotionEvent downEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent upEvent = MotionEvent.obtain(downTime, upTime, MotionEvent.ACTION_UP, x, y, 0);

        view.dispatchTouchEvent(downEvent);
        view.dispatchTouchEvent(upEvent);
    }
}
