/*
 * Slide fragment that shows web content in a ConfigurableWebView. The view allows mixed content,
 * cookies and third-party cookies, and has geolocation turned off. The factory stores the slide
 * data, index and count as fragment arguments, and the layout comes from LayoutRes.advancedWeb.
 */
package app.slide;

import android.os.Bundle;
import android.view.View;

import app.di3.LayoutRes;

import com.melrizo.player.view.base.ConfigurableWebView;
import com.melrizo.player.view.slide.data.AdvancedWebSlideData;

public class AdvancedWebSlideFragment extends DashboardSlideFragment<AdvancedWebSlideData, ConfigurableWebView> {
  public static AdvancedWebSlideFragment newInstance(AdvancedWebSlideData advancedWebSlideData, int index, int count) {
    AdvancedWebSlideFragment advancedWebSlideFragment = new AdvancedWebSlideFragment();
    advancedWebSlideFragment.setArguments(BaseSlideFragment.createArguments(advancedWebSlideData, index, count));
    return advancedWebSlideFragment;
  }

  @Override
  protected int getLayoutId() {
    return LayoutRes.advancedWeb;
  }

  @Override
  protected void configureWebView(android.webkit.WebView webView) {
    // The base configuration runs first, so the four settings below are applied after it.
    super.configureWebView(webView);
    ConfigurableWebView configurableWebView = (ConfigurableWebView) webView;
    configurableWebView.setGeolocationEnabled(false);
    configurableWebView.setMixedContentAllowed(true);
    configurableWebView.setCookiesEnabled(true);
    configurableWebView.setThirdPartyCookiesEnabled(true);
  }

  @Override
  protected ConfigurableWebView createWebView(View view) {
    // The view argument is ignored; a new web view is built from the fragment's context each time.
    return new ConfigurableWebView(getContext());
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
  }
}
