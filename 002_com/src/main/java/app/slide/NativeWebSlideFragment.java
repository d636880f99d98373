/*
 * Web slide whose view is a plain WebView built from the fragment context. The layout and the rest
 * of the behaviour come from DashboardSlideFragment. This class only adds cookie and mixed-content
 * settings on top of the base background step.
 */
package app.slide;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.di3.LayoutRes;

import com.melrizo.player.view.slide.data.NativeWebSlideData;

public class NativeWebSlideFragment
    extends DashboardSlideFragment<NativeWebSlideData, WebView> {

  public static NativeWebSlideFragment newInstance(
      NativeWebSlideData slideData, int posInPlaylist, int playlistSize) {
    NativeWebSlideFragment fragment = new NativeWebSlideFragment();
    fragment.setArguments(createArguments(slideData, posInPlaylist, playlistSize));
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected int getLayoutId() {
    return LayoutRes.nativeWebSlide;
  }

  @Override
  protected WebView createWebView(View view) {
    Context context = getContext();

    return new WebView(context);
  }

  @Override
  protected void applyBackground(WebView webview) {
    // Base background setup runs first, then the settings below are applied to the same view.
    // Third-party cookies are enabled for this view only, and compatibility mode allows some
    // insecure subresources on secure pages.
    super.applyBackground(webview);

    // Allow third-party cookies and mixed content in the web view.
    CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
    webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
  }
}
