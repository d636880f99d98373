/*
 * Shows one web page, whose address comes from the arguments, in a WebView built in code once the
 * view exists. A fullscreen view from the page is laid over it in a black frame until the page or
 * a pause ends it. When printing is enabled, a bridge named Android is registered and window.print
 * is redirected to it after each load, ending in the activity's print. Renderer recovery and view
 * teardown both go through destroyWebView, and creation and destruction are reported to the app's
 * WebViewRecovery.
 */
package app.kiosk;

import app.di3.LayoutRes;

import app.ui.binding.WebPageBinding;

import app.binding.WebViewRecovery;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melrizo.player.App;
import com.melrizo.player.util.AppUtils;
import com.melrizo.player.view.base.PermissionWebChromeClient;
import com.melrizo.player.view.base.RenderSafeWebViewClient;
import com.melrizo.player.view.base.SafeWebView;
import com.melrizo.player.view.kioskplayer.KioskPlayerFragment;
import com.melrizo.player.view.main.MainActivity;

public class WebPageFragment extends  Fragment {
  private static final String KEY_LINK = "LINK_KEY";
  private WebView webView;
  /**
   * customView, customViewContainer and customViewCallback are set together in onShowCustomView
   * and cleared together by exitCustomView.
   */
  private FrameLayout customViewContainer;
  private View customView;
  private WebChromeClient.CustomViewCallback customViewCallback;
  private WebPageBinding binding;
  private String url;
  private boolean javascriptEnabled;

  /**
   * Does nothing when no custom view is showing. Otherwise it removes the view and its frame and
   * tells the page once that fullscreen ended, ignoring any exception from that callback.
   */
  private void exitCustomView() {
    if (customView == null) {
      return;
    }
    if (customViewContainer != null) {
      customViewContainer.removeView(customView);
      if (binding != null) {
        binding.container.removeView(customViewContainer);
      }
      customViewContainer = null;
    }
    customView = null;
    if (customViewCallback != null) {
      try { customViewCallback.onCustomViewHidden(); } catch (Exception ignored) {}
      customViewCallback = null;
    }
  }

  public static WebPageFragment newInstance(String uri) {
    Bundle args = new Bundle();
    args.putString(KEY_LINK, uri);
    WebPageFragment fragment = new WebPageFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Needs the binding from onCreateView, so it runs from onViewCreated; without a context it
   * creates nothing and webView stays null.
   */
  private void setUpWebView() {
    if (getContext() == null) {
      return;
    }

    webView = new SafeWebView(getContext());
    if (javascriptEnabled) {
      // Registered before any page loads; the name must match the Android.print call that
      // printPage injects.
      webView.addJavascriptInterface(new PrintBridge(), "Android");
    }

    webView.setWebViewClient(new RenderSafeWebViewClient() {
      @Override
      public void onRenderRecover() {
        destroyWebView(true);
      }

      @Override
      public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        Fragment fragment = getParentFragment();
        if (fragment instanceof KioskPlayerFragment) {
          ((KioskPlayerFragment) fragment).updateWebNav();
        }
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        // Injected again on every finished page, since each new page starts with its own
        // window.print.
        if (webView != null && javascriptEnabled) {
          printPage();
        }
      }
    });

    webView.setWebChromeClient(new PermissionWebChromeClient() {
      @Override
      public void onPermissionRequest(PermissionRequest request) {
        if (webView != null) {
          FragmentActivity activity = getActivity();
          if (activity instanceof MainActivity) {
            handlePermissionRequest((MainActivity) activity, request);
          }
        }
      }

      @Override
      public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view is shown at a time. A second request, or one that arrives after the
        // view is gone, is refused at once by calling onCustomViewHidden.
        if (customView != null) {
          callback.onCustomViewHidden();
          return;
        }
        if (binding == null || getContext() == null) {
          callback.onCustomViewHidden();
          return;
        }

        customView = view;
        customViewCallback = callback;

        customViewContainer = new FrameLayout(getContext());
        customViewContainer.setBackgroundColor(Color.BLACK);
        customViewContainer.addView(customView, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));

        binding.container.addView(customViewContainer, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
      }

      @Override
      public void onHideCustomView() {
        exitCustomView();
      }
    });

    binding.container.addView(webView, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    webView.loadUrl(url);

    App.getInstance().webViewRecovery.onWebViewCreated();
  }

  /**
   * Clears webView before detaching it, so callbacks and the print bridge, which all check it for
   * null, stop acting on the old instance. The recovery report is made only if a WebView existed.
   */
  private void destroyWebView(boolean exclusively) {
    exitCustomView();
    if (webView != null) {
      WebView wv = webView;
      webView = null;
      WebViewRecovery.detachWebView(wv, exclusively);
      App.getInstance().webViewRecovery.onWebViewDestroyed();
    }
  }

  private void printPage() {
    if (webView != null) {
      webView.evaluateJavascript("javascript:(function() {" +
          "window.print = function() { Android.print(); };" +
          "})()", null);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setUpWebView();
  }

  public WebView getWebViewInstance() {
    return webView;
  }

  /**
   * Pausing, or forcing, first leaves fullscreen. Resuming with force also clears history and
   * reloads the original address, so setPaused(false, true) returns to the start page while
   * setPaused(true, true) only pauses.
   */
  public void setPaused(boolean paused, boolean force) {
    if (webView != null) {
      if (paused || force) {
        exitCustomView();
      }

      if (paused) {
        webView.onPause();
      } else {
        webView.onResume();
        if (force) {
          webView.clearHistory();
          webView.loadUrl(url);
        }
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    url =  requireArguments().getString(KEY_LINK);
    javascriptEnabled = App.getInstance().settings.isPrintEnabled();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, LayoutRes.fragment_web_page, container, false);
    binding.setLifecycleOwner(getViewLifecycleOwner());

    return binding.getRoot();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Tears the WebView down together with the view; if the view is created again, onViewCreated
    // builds a new one.
    destroyWebView(false);
  }

  private class PrintBridge {
    private void callActivityPrint() {
      FragmentActivity activity = getActivity();
      if (activity instanceof MainActivity && webView != null) {
        ((MainActivity) activity).printWebView(webView);
      }
    }

    @JavascriptInterface
    public void print() {
      // Script calls arrive on a WebView background thread, so the print is posted to the main
      // thread, where webView is checked again in case it was destroyed meanwhile.
      AppUtils.postToMainThread(this::callActivityPrint);
    }
  }
}
