package com.melrizo.player.vo;

import android.text.TextUtils;

import java.util.List;

public class DeviceConfig {

    @o4.c("appConfigPollingInterval")
    private String appConfigPollingInterval;

    @o4.c("heartbeatInterval")
    private String heartbeatInterval;

    @o4.c("minVersion")
    private String minVersion;

    @o4.c("timeOfDayForceRestart")
    private String timeOfDayForceRestart;

    @o4.c("featuresDefaultWebView")
    private String featuresDefaultWebView;

    @o4.c("longPollingInterval")
    private String longPollingInterval;

    @o4.c("delayInterval")
    private String delayInterval;

    @o4.c("recommendedVersion")
    private String recommendedVersion;
    @o4.c("appType")
    private String appType;

    @o4.c("apiServerURL")
    private ApiServerURL apiServerURL;

    @o4.c("recommendedVersionMsg")
    private String recommendedVersionMsg;

    @o4.c("minAppForceRestartDuration")
    private String minAppForceRestartDuration;

    @o4.c("_id")
    private String id;

    @o4.c("youtubeLongPollingInterval")
    private String youtubeLongPollingInterval;

    @o4.c("minVersionMsg")
    private String minVersionMsg;

    @o4.c("scheduleCheckingInterval")
    private String scheduleCheckingInterval;

    @o4.c("accountStatusCheckInterval")
    private String accountStatusCheckInterval;

    @o4.c("downloadRetryInterval")
    private int downloadRetryInterval;

    @o4.c("extractVideoTimeOut")
    private int extractVideoTimeOut;

    @o4.c("apiTimeout")
    private int apiTimeout;

    @o4.c("slideDuration")
    private int slideDuration;

    @o4.c("ensurePollingInterval")
    public int ensurePollingInterval;

    @o4.c("AIPollingInterval")
    public int aiPollingInterval;

    public int ensureAIPollingInterval;

    public String opsScheduleHdmiLock;

    @o4.c("wsEnabled")
    public Boolean wsEnabled;
    @o4.c("wsServerURLs")
    public List<WSServer> wss;
    @o4.c("wsServerURLRetryAfter")
    public int wsServerURLRetryAfter;
    @o4.c("wsServerURLGiveupAfter")
    public int wsServerURLGiveupAfter;

    public int socketTimeout;
    @o4.c("apiServerURLRetryAfter")
    public int apiServerURLRetryAfter;
    @o4.c("apiServerURLGiveupAfter")
    public int apiServerURLGiveupAfter;
    @o4.c("fallbackApiServerURL")
    public String fallbackApiServerURL;
    @o4.c("apiServerURLs")
    public List<ApiServer> apis;

    public PowerByMelriZo powerbyMelriZo;
    public String fileCdnURL;
    public int backgroundMusicAppPollingInterval;
    public int backgroundMusicAppEnsurePollingInterval;
    public int screenCaptureAppPollingInterval;
    public int screenCaptureAppEnsurePollingInterval;

    public static ApiServerURL getApiServerUrlFromString(String str) {
        String[] arr = str.split(",");
        if (arr.length == 5) {
            return new ApiServerURL(arr[0], arr[1], arr[2], arr[3], arr[4]);
        } else {
            return new ApiServerURL();
        }
    }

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

    public int getOpsScheduleHdmiLock() {
        try {
            return Integer.parseInt(opsScheduleHdmiLock);
        } catch (Exception e) {
            return 0;
        }
    }
}
