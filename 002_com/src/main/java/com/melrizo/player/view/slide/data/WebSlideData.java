package com.melrizo.player.view.slide.data;

import android.text.TextUtils;

import com.melrizo.player.util.HashUtils;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.Size;

/**
 * A web page or dashboard slide: the URL (signed when the asset asks for it), the scripts to run in
 * it and the WebView options of the asset.
 */
public abstract class WebSlideData extends SlideData {
    public String url;
    public String playerUrl;
    public final String signatureKey;
    public final boolean requiresSignature;
    public final boolean signatureRequired;
    public final String scale;
    public final String script;
    public final int scriptMaxRuns;
    public final String twoFaSecret;
    public final String autoTouch;
    public final String webType;
    public final int refreshInterval;
    public final Size viewport;
    public final String slideId;
    public final String assetId;
    public final boolean hostMessaging;
    public final boolean lifecycleMessages;
    public final boolean webViewProfile;
    public final boolean webViewMode;
    public final boolean wideViewport;

    protected WebSlideData(DisplayData displayData, Assets assets, String script, String twoFaSecret, String processedUrl) {
        super(displayData, assets);
        this.url = processedUrl != null ? processedUrl : assets.webLink;
        this.assetId = assets._id;
        this.slideId = assets._id;
        this.signatureKey = assets._id;
        this.requiresSignature = assets.signatureRequired;
        this.signatureRequired = assets.signatureRequired;
        this.scale = assets.scale;
        this.script = script;
        this.scriptMaxRuns = assets.javascriptMaxRetries;
        this.twoFaSecret = twoFaSecret;
        this.autoTouch = assets.levelOthersimulateTouch;
        this.webType = assets.webType;
        this.refreshInterval = assets.refreshInterval;
        this.viewport = displayData.percentSize;
        this.hostMessaging = assets.messagingRequired;
        this.lifecycleMessages = assets.lifecycleRequired;
        this.webViewProfile = assets.newWebView;
        this.webViewMode = assets.newRequestDesktopSite;
        this.wideViewport = assets.requestDesktopSite;
    }

    @Override
    protected long getDuration() {
        return getPlaybackDuration();
    }

    public boolean usePlayerUrl() {
        return !TextUtils.isEmpty(playerUrl);
    }

    public boolean hasScale() {
        return !TextUtils.isEmpty(scale);
    }

    public boolean useInitialScale() {
        return wideViewport;
    }

    /** The page talks to the app through the JS bridge. */
    public boolean usesMessageBridge() {
        return assets.isSendDataOnly || !TextUtils.isEmpty(script);
    }

    /** Key of the dashboard screenshot of this slide (a hash: the cache takes file names, no "/"). */
    public String getShotKey() {
        return HashUtils.md5Hex(assetId + "|" + url);
    }

    public String getSlideUrl() {
        return getShotKey();
    }

    public boolean hasDashboardShot() {
        return assets.dashboard;
    }

    public boolean isTransparentBackground() {
        return assets.transparent;
    }

    /** A dashboard whose time on screen is reported by the page once it has rendered. */
    public boolean needsSecretDecrypt() {
        return assets.dashboard;
    }
}
