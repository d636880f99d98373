/*
 * Holds the device configuration as Gson reads it from JSON, with each annotated field bound to
 * the key named in its SerializedName. convertToAppConfig copies the version, timing,
 * WebSocket-enable and HDMI lock settings into an AppConfig, parsing the intervals that arrive as
 * strings, and the lock value, into ints on the way. getApiServerUrlAsString and
 * getApiServerUrlFromString turn the nested server URL object into a five-part comma string and
 * back, so it can be kept as one text value. The remaining getters and setters only read and write
 * single fields.
 */
package com.melrizo.player.vo;

import com.google.gson.annotations.SerializedName;
import android.text.TextUtils;

import java.util.List;

public class DeviceConfig {

    @SerializedName("appConfigPollingInterval")
    private String appConfigPollingInterval;

    /**
     * Stored as text. convertToAppConfig turns it into an int only when it is non-empty.
     */
    @SerializedName("heartbeatInterval")
    private String heartbeatInterval;

    @SerializedName("minVersion")
    private String minVersion;

    @SerializedName("timeOfDayForceRestart")
    private String timeOfDayForceRestart;

    /**
     * Read by getWebRendererEngine, where only null or the exact value "Native" selects false.
     */
    @SerializedName("featuresDefaultWebView")
    private String featuresDefaultWebView;

    @SerializedName("longPollingInterval")
    private String longPollingInterval;

    @SerializedName("delayInterval")
    private String delayInterval;

    @SerializedName("recommendedVersion")
    private String recommendedVersion;
    @SerializedName("appType")
    private String appType;

    @SerializedName("apiServerURL")
    private ApiServerURL apiServerURL;

    @SerializedName("recommendedVersionMsg")
    private String recommendedVersionMsg;

    @SerializedName("minAppForceRestartDuration")
    private String minAppForceRestartDuration;

    @SerializedName("_id")
    private String id;

    @SerializedName("youtubeLongPollingInterval")
    private String youtubeLongPollingInterval;

    @SerializedName("minVersionMsg")
    private String minVersionMsg;

    @SerializedName("scheduleCheckingInterval")
    private String scheduleCheckingInterval;

    @SerializedName("accountStatusCheckInterval")
    private String accountStatusCheckInterval;

    /**
     * The numeric settings from here on are declared as int, so a key absent from the JSON leaves
     * them at 0. convertToAppConfig copies them without parsing.
     */
    @SerializedName("downloadRetryInterval")
    private int downloadRetryInterval;

    @SerializedName("extractVideoTimeOut")
    private int extractVideoTimeOut;

    @SerializedName("apiTimeout")
    private int apiTimeout;

    @SerializedName("slideDuration")
    private int slideDuration;

    @SerializedName("ensurePollingInterval")
    public int ensurePollingInterval;

    @SerializedName("AIPollingInterval")
    public int aiPollingInterval;

    public int ensureAIPollingInterval;

    /**
     * Kept as text and read through getOpsScheduleHdmiLock, which yields 0 when it is null or not
     * a whole number.
     */
    public String opsScheduleHdmiLock;

    /**
     * A boxed Boolean, so it stays null when the key is absent. convertToAppConfig passes it on
     * unchanged, null included.
     */
    @SerializedName("wsEnabled")
    public Boolean wsEnabled;
    /**
     * Deserialized from the JSON array under wsServerURLs, and null when that key is absent.
     */
    @SerializedName("wsServerURLs")
    public List<WSServer> wss;
    @SerializedName("wsServerURLRetryAfter")
    public int wsServerURLRetryAfter;
    @SerializedName("wsServerURLGiveupAfter")
    public int wsServerURLGiveupAfter;

    public int socketTimeout;
    @SerializedName("apiServerURLRetryAfter")
    public int apiServerURLRetryAfter;
    @SerializedName("apiServerURLGiveupAfter")
    public int apiServerURLGiveupAfter;
    @SerializedName("fallbackApiServerURL")
    public String fallbackApiServerURL;
    @SerializedName("apiServerURLs")
    public List<ApiServer> apis;

    public PowerByMelriZo powerbyMelriZo;
    public String fileCdnURL;
    public int backgroundMusicAppPollingInterval;
    public int backgroundMusicAppEnsurePollingInterval;
    public int screenCaptureAppPollingInterval;
    public int screenCaptureAppEnsurePollingInterval;

    /**
     * Rebuilds an ApiServerURL from a comma string, passing the parts to the constructor in the
     * order they appear. Exactly five parts are required: "a,b,c,d,e" fills all five, while
     * "a,b,c,d" gives a default-built ApiServerURL. String.split drops trailing empty parts, so
     * "a,b,c,d," also has only four parts and falls back. A null argument throws
     * NullPointerException.
     */
    public static ApiServerURL getApiServerUrlFromString(String str) {
        String[] arr = str.split(",");
        if (arr.length == 5) {
            return new ApiServerURL(arr[0], arr[1], arr[2], arr[3], arr[4]);
        } else {
            return new ApiServerURL();
        }
    }

    /**
     * Builds a new AppConfig from this object. Each string interval is parsed only when
     * TextUtils.isEmpty reports it non-null and non-empty, so a missing one leaves the AppConfig
     * field as AppConfig itself sets it. A value such as "30" becomes 30, while a non-numeric
     * value such as "30s" throws NumberFormatException out of this method. The int fields are
     * copied as they are.
     */
    public AppConfig convertToAppConfig(){
        AppConfig appConfig = new AppConfig();
        appConfig.minVersion = minVersion;
        appConfig.minVersionMsg = minVersionMsg;
        appConfig.recommendedVersion = recommendedVersion;
        appConfig.recommendedVersionMsg = recommendedVersionMsg;
        appConfig.extractVideoTimeOut = extractVideoTimeOut;

        if(!TextUtils.isEmpty(longPollingInterval)){
            appConfig.longPollingInterval = Integer.parseInt(longPollingInterval);
        }
        if(!TextUtils.isEmpty(delayInterval)){
            appConfig.delayInterval = Integer.parseInt(delayInterval);
        }
        if(!TextUtils.isEmpty(heartbeatInterval)){
            appConfig.heartBeatInterval = Integer.parseInt(heartbeatInterval);
        }
        if(!TextUtils.isEmpty(scheduleCheckingInterval)){
            appConfig.scheduleCheckingInterval = Integer.parseInt(scheduleCheckingInterval);
        }
        if(!TextUtils.isEmpty(accountStatusCheckInterval)){
            appConfig.accountStatusCheckInterval = Integer.parseInt(accountStatusCheckInterval);
        }
        appConfig.downloadRetryInterval = downloadRetryInterval;
        appConfig.apiTimeOut = apiTimeout;
        appConfig.ensurePollingInterval = ensurePollingInterval;

        appConfig.wsEnabled = wsEnabled;
        appConfig.powerbyMelriZo = powerbyMelriZo;
        // Goes through the getter rather than the raw field, so a bad or missing lock value
        // becomes 0 instead of throwing.
        appConfig.opsScheduleHdmiLock = getOpsScheduleHdmiLock();
        return appConfig;
    }

    public String getAppConfigPollingInterval() {
        return appConfigPollingInterval;
    }

    public String getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public String getTimeOfDayForceRestart() {
        return timeOfDayForceRestart;
    }

    public String getFeaturesDefaultWebView() {
        return featuresDefaultWebView;
    }

    public String getLongPollingInterval() {
        return longPollingInterval;
    }

    public String getDelayInterval() {
        return delayInterval;
    }

    public String getRecommendedVersion() {
        return recommendedVersion;
    }

    public String getAppType() {
        return appType;
    }

    public ApiServerURL getApiServerURL() {
        return apiServerURL;
    }

    /**
     * Joins the five server URL parts with commas, in the order getApiServerUrlFromString reads
     * them back. A null part is written as the text "null". A null apiServerURL gives an empty
     * string, which getApiServerUrlFromString turns into a default ApiServerURL because splitting
     * "" yields a single part.
     */
    public String getApiServerUrlAsString() {
        if (apiServerURL != null) {
            return apiServerURL.getOne() + "," + apiServerURL.getTwo()+ "," + apiServerURL.getThree()+ "," + apiServerURL.getBeta()+ "," + apiServerURL.getQa();
        } else {
            return "";
        }
    }

    public String getRecommendedVersionMsg() {
        return recommendedVersionMsg;
    }

    public String getMinAppForceRestartDuration() {
        return minAppForceRestartDuration;
    }

    public String getId() {
        return id;
    }

    public String getYoutubeLongPollingInterval() {
        return youtubeLongPollingInterval;
    }

    public String getMinVersionMsg() {
        return minVersionMsg;
    }

    public String getScheduleCheckingInterval() {
        return scheduleCheckingInterval;
    }

    public String getAccountStatusCheckInterval() {
        return accountStatusCheckInterval;
    }

    public int getDownloadRetryInterval() {
        return downloadRetryInterval;
    }

    public int getExtractVideoTimeOut() {
        return extractVideoTimeOut;
    }

    public int getApiTimeout() {
        return apiTimeout;
    }

    public int getSlideDuration() {
        return slideDuration;
    }

    /**
     * Returns false when featuresDefaultWebView is null or exactly "Native", and true for any
     * other value. The comparison is case-sensitive, so "native" gives true.
     */
    public boolean getWebRendererEngine() {
        return featuresDefaultWebView == null ? false : !featuresDefaultWebView.equals("Native");
    }

    public void setAppConfigPollingInterval(String appConfigPollingInterval) {
        this.appConfigPollingInterval = appConfigPollingInterval;
    }

    public void setHeartbeatInterval(String heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public void setTimeOfDayForceRestart(String timeOfDayForceRestart) {
        this.timeOfDayForceRestart = timeOfDayForceRestart;
    }

    public void setFeaturesDefaultWebView(String featuresDefaultWebView) {
        this.featuresDefaultWebView = featuresDefaultWebView;
    }

    public void setLongPollingInterval(String longPollingInterval) {
        this.longPollingInterval = longPollingInterval;
    }

    public void setDelayInterval(String delayInterval) {
        this.delayInterval = delayInterval;
    }

    public void setRecommendedVersion(String recommendedVersion) {
        this.recommendedVersion = recommendedVersion;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setApiServerURL(ApiServerURL apiServerURL) {
        this.apiServerURL = apiServerURL;
    }

    public void setRecommendedVersionMsg(String recommendedVersionMsg) {
        this.recommendedVersionMsg = recommendedVersionMsg;
    }

    public void setMinAppForceRestartDuration(String minAppForceRestartDuration) {
        this.minAppForceRestartDuration = minAppForceRestartDuration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setYoutubeLongPollingInterval(String youtubeLongPollingInterval) {
        this.youtubeLongPollingInterval = youtubeLongPollingInterval;
    }

    public void setMinVersionMsg(String minVersionMsg) {
        this.minVersionMsg = minVersionMsg;
    }

    public void setScheduleCheckingInterval(String scheduleCheckingInterval) {
        this.scheduleCheckingInterval = scheduleCheckingInterval;
    }

    public void setAccountStatusCheckInterval(String accountStatusCheckInterval) {
        this.accountStatusCheckInterval = accountStatusCheckInterval;
    }

    public void setDownloadRetryInterval(int downloadRetryInterval) {
        this.downloadRetryInterval = downloadRetryInterval;
    }

    public void setExtractVideoTimeOut(int extractVideoTimeOut) {
        this.extractVideoTimeOut = extractVideoTimeOut;
    }

    public void setApiTimeout(int apiTimeout) {
        this.apiTimeout = apiTimeout;
    }

    /**
     * Lists only a subset of the fields, including the apis list but not the WebSocket or timeout
     * settings.
     */
    @Override
    public String toString() {
        return
                "DeviceConfig{" +
                        "appConfigPollingInterval = '" + appConfigPollingInterval + '\'' +
                        ",heartbeatInterval = '" + heartbeatInterval + '\'' +
                        ",minVersion = '" + minVersion + '\'' +
                        ",timeOfDayForceRestart = '" + timeOfDayForceRestart + '\'' +
                        ",featuresDefaultWebView = '" + featuresDefaultWebView + '\'' +
                        ",longPollingInterval = '" + longPollingInterval + '\'' +
                        ",delayInterval = '" + delayInterval + '\'' +
                        ",recommendedVersion = '" + recommendedVersion + '\'' +
                        ",appType = '" + appType + '\'' +
                        ",apiServerURL = '" + apiServerURL + '\'' +
                        ",recommendedVersionMsg = '" + recommendedVersionMsg + '\'' +
                        ",minAppForceRestartDuration = '" + minAppForceRestartDuration + '\'' +
                        ",_id = '" + id + '\'' +
                        ",youtubeLongPollingInterval = '" + youtubeLongPollingInterval + '\'' +
                        ",minVersionMsg = '" + minVersionMsg + '\'' +
                        ",apis = '" + apis + '\'' +
                        "}";
    }

    /**
     * Parses opsScheduleHdmiLock as a base-ten int; for example "2" gives 2. Any exception is
     * caught and gives 0, including the NumberFormatException that Integer.parseInt throws for
     * null, for empty text or for text such as "on".
     */
    public int getOpsScheduleHdmiLock() {
        try {
            return Integer.parseInt(opsScheduleHdmiLock);
        } catch (Exception e) {
            return 0;
        }
    }
}
