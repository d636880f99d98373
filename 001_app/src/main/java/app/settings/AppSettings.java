package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's settings store (SharedPreferences "settings"), known to callers as AppSettings / AppPreferences.
 */
public class AppSettings {

    private static final String PREFS_NAME = "settings";
    private static final String KEY_SOCKET_SERVER_CONFIG = "socket_server_config";

    private final SharedPreferences prefs;

    public AppSettings(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Forgets every setting (the caller stores again what it keeps). */
    public void reset() {
        prefs.edit().clear().apply();
    }

    /** Drops the cached socket server list; the device config provides a fresh one. */
    public void removeSocketServerConfig() {
        prefs.edit().remove(KEY_SOCKET_SERVER_CONFIG).apply();
    }

    public boolean isAutoRecover() {
        return prefs.getBoolean("auto_recover", true);
    }

    public boolean isAutoRefresh() {
        return prefs.getBoolean("auto_refresh", false);
    }

    public boolean isAutoStart() {
        return prefs.getBoolean("auto_start", true);
    }

    public boolean isAutoStartAsked() {
        return prefs.getBoolean("auto_start_asked", false);
    }

    public boolean isAutoUpdate() {
        return prefs.getBoolean("auto_update", true);
    }

    public boolean isCameraEnabled() {
        return prefs.getBoolean("camera_enabled", false);
    }

    public boolean isDailyTimeEnabled() {
        return prefs.getBoolean("daily_time_enabled", false);
    }

    /** The drawer's debug switch shows the debug mode MainActivity toggles. */
    public boolean isDebug() {
        return isDebugMode();
    }

    public boolean isDebugEnabled() {
        return prefs.getBoolean("debug_enabled", false);
    }

    public boolean isDebugMode() {
        return prefs.getBoolean("debug_mode", false);
    }

    public boolean isDebuggable() {
        return prefs.getBoolean("debuggable", false);
    }

    public boolean isDisplayed() {
        return prefs.getBoolean("displayed", false);
    }

    public boolean isDownloadingStatusEnabled() {
        return prefs.getBoolean("downloading_status_enabled", true);
    }

    public boolean isExperimentalMode() {
        return prefs.getBoolean("experimental_mode", false);
    }

    public boolean isFixedResolution() {
        return prefs.getBoolean("fixed_resolution", false);
    }

    public boolean isGameMode() {
        return prefs.getBoolean("game_mode", false);
    }

    public boolean isHardwareAccelerated() {
        return prefs.getBoolean("hardware_accelerated", true);
    }

    public boolean isHlsEnabled() {
        return prefs.getBoolean("hls_enabled", true);
    }

    public boolean isIndicatorEnabled() {
        return isDownloadingStatusEnabled();   // one setting: the device feature isDownloadingStatusDisabled (MainViewModel)
    }

    public boolean isJsInterfaceEnabled() {
        return prefs.getBoolean("js_interface_enabled", true);
    }

    public boolean isKeepOnTop() {
        return prefs.getBoolean("keep_on_top", true);
    }

    public boolean isKeepScreenOn() {
        return prefs.getBoolean("keep_screen_on", true);
    }

    public boolean isKioskPlayer() {
        return prefs.getBoolean("kiosk_player", false);
    }

    public boolean isLocalLoopEnabled() {
        return prefs.getBoolean("local_loop_enabled", false);
    }

    public boolean isMuted() {
        return prefs.getBoolean("muted", false);
    }

    public boolean isOfflineIndicatorEnabled() {
        return prefs.getBoolean("offline_indicator_enabled", true);
    }

    public boolean isPrintEnabled() {
        return prefs.getBoolean("print_enabled", false);
    }

    public boolean isProofOfPlay() {
        return prefs.getBoolean("proof_of_play", false);
    }

    public boolean isReportingEnabled() {
        return prefs.getBoolean("reporting_enabled", true);
    }

    public boolean isSettingsLocked() {
        return prefs.getBoolean("settings_locked", false);
    }

    public boolean isShowInfo() {
        return prefs.getBoolean("show_info", false);
    }

    public boolean isStandalone() {
        return prefs.getBoolean("standalone", false);
    }

    public boolean isStandardLayout() {
        return prefs.getBoolean("standard_layout", true);
    }

    public boolean isStorageCheckNeeded() {
        return prefs.getBoolean("storage_check_needed", true);
    }

    public boolean isSyncEnabled() {
        return prefs.getBoolean("sync_enabled", false);
    }

    public boolean isSyncPlay() {
        return prefs.getBoolean("sync_play", false);
    }

    public boolean isTimeSync() {
        return prefs.getBoolean("time_sync", false);
    }

    public boolean isTransitionNoticeEnabled() {
        return prefs.getBoolean("transition_notice_enabled", false);
    }

    public boolean isUsbEnabled() {
        return prefs.getBoolean("usb_enabled", false);
    }

    public boolean isUseLegacyPlayer() {
        return prefs.getBoolean("use_legacy_player", false);
    }

    public boolean isUseTextureView() {
        return prefs.getBoolean("use_texture_view", false);
    }

    public boolean isVideoType() {
        return prefs.getBoolean("video_type", false);
    }

    public boolean hasEsperSdk() {
        return prefs.getBoolean("esper_sdk", false);
    }

    public int getAdminMode() {
        return prefs.getInt("admin_mode", 0);
    }

    public int getIntervalSeconds() {
        return prefs.getInt("interval_seconds", 10);
    }

    public int getKeepOnTopTimeout() {
        return prefs.getInt("keep_on_top_timeout", 30);
    }

    public int getMode() {
        return prefs.getInt("mode", 0);
    }

    public int getOrientation() {
        return prefs.getInt("orientation", 0);
    }

    public int getRefreshInterval() {
        return prefs.getInt("refresh_interval", 0);
    }

    public int getReportInterval() {
        return prefs.getInt("report_interval", 60000);
    }

    public int getServerConfigType() {
        return prefs.getInt("server_config_type", 0);
    }

    public int getSyncPlayDelay() {
        return prefs.getInt("sync_play_delay", 0);
    }

    public int getTimeSourceType() {
        return prefs.getInt("time_source_type", 0);
    }

    /** Minutes between content reloads: the refresh interval while auto refresh is on. */
    public int getVideoReloadMinutes() {
        return isAutoRefresh() ? getRefreshInterval() : 0;
    }

    public long getLastHeartbeatCall() {
        return prefs.getLong("last_heartbeat_call", 0L);
    }

    public long getLastPollCall() {
        return prefs.getLong("last_poll_call", 0L);
    }

    public long getLastPollSuccess() {
        return prefs.getLong("last_poll_success", 0L);
    }

    public long getLastSuccessfulHeartbeat() {
        return prefs.getLong("last_successful_heartbeat", 0L);
    }

    public long getDefaultDuration() {
        return prefs.getLong("default_duration", 10L);
    }

    public String getAudioOutputId() {
        return prefs.getString("audio_output_id", null);
    }

    public String getDeviceGroup() {
        return prefs.getString("device_group", null);
    }

    public String getKey() {
        return prefs.getString("key", null);
    }

    public String getLastUpdated() {
        return prefs.getString("last_updated", null);
    }

    public String getMasterPassword() {
        return prefs.getString("master_password", null);
    }

    public String getProvisioningData() {
        return prefs.getString("provisioning_data", null);
    }

    public String getRotation() {
        return prefs.getString("rotation", "0");
    }

    public String getServerUrl() {
        return prefs.getString("server_url", null);
    }

    public String getSyncGroup() {
        return prefs.getString("sync_group", null);
    }

    public String getThemeColor() {
        return prefs.getString("theme_color", null);
    }

    public String getTitle() {
        return prefs.getString("title", null);
    }

    /** The daily time the settings menu shows: set while the daily time is switched on. */
    public String getUpdateTime() {
        return isDailyTimeEnabled() ? getDailyTime() : null;
    }

    public String getUuid() {
        return prefs.getString("uuid", null);
    }

    public String getDailyTime() {
        return prefs.getString("daily_time", null);
    }

    public String getTimeSourceHost() {
        return prefs.getString("time_source_host", null);
    }

    public long getApiTimeout() {
        return prefs.getLong("api_timeout", 0L);
    }

    public long getSlideDuration() {
        return prefs.getLong("slide_duration", 0L);
    }

    public void setAudioOutputId(String value) {
        prefs.edit().putString("audio_output_id", value).apply();
    }

    public void setAutoRefresh(boolean value) {
        prefs.edit().putBoolean("auto_refresh", value).apply();
    }

    public void setAutoStart(boolean value) {
        prefs.edit().putBoolean("auto_start", value).apply();
    }

    public void setAutoStartAsked(boolean value) {
        prefs.edit().putBoolean("auto_start_asked", value).apply();
    }

    public void setAutoUpdate(boolean value) {
        prefs.edit().putBoolean("auto_update", value).apply();
    }

    public void setCameraEnabled(boolean value) {
        prefs.edit().putBoolean("camera_enabled", value).apply();
    }

    public void setDailyTime(String value) {
        prefs.edit().putString("daily_time", value).apply();
    }

    public void setDailyTimeEnabled(boolean value) {
        prefs.edit().putBoolean("daily_time_enabled", value).apply();
    }

    public void setDebugMode(boolean value) {
        prefs.edit().putBoolean("debug_mode", value).apply();
    }

    public void setDeviceLoaded(boolean value) {
        prefs.edit().putBoolean("device_loaded", value).apply();
    }

    public void setDownloadingStatusEnabled(boolean value) {
        prefs.edit().putBoolean("downloading_status_enabled", value).apply();
    }

    public void setExperimentalMode(boolean value) {
        prefs.edit().putBoolean("experimental_mode", value).apply();
    }

    public void setHardwareAccelerated(boolean value) {
        prefs.edit().putBoolean("hardware_accelerated", value).apply();
    }

    public void setIntervalSeconds(int value) {
        prefs.edit().putInt("interval_seconds", value).apply();
    }

    public void setKeepScreenOn(boolean value) {
        prefs.edit().putBoolean("keep_screen_on", value).apply();
    }

    public void setKey(String value) {
        prefs.edit().putString("key", value).apply();
    }

    public void setMode(int value) {
        prefs.edit().putInt("mode", value).apply();
    }

    public void setOfflineIndicatorEnabled(boolean value) {
        prefs.edit().putBoolean("offline_indicator_enabled", value).apply();
    }

    public void setProvisioningData(String value) {
        prefs.edit().putString("provisioning_data", value).apply();
    }

    public void setLastUpdated(String value) {
        prefs.edit().putString("last_updated", value).apply();
    }

    public void setRefreshInterval(int value) {
        prefs.edit().putInt("refresh_interval", value).apply();
    }

    public void setRotation(String value) {
        prefs.edit().putString("rotation", value).apply();
    }

    public void setReportingEnabled(boolean value) {
        prefs.edit().putBoolean("reporting_enabled", value).apply();
    }

    public void setServerUrl(String value) {
        prefs.edit().putString("server_url", value).apply();
    }

    public void setSettingsLocked(boolean value) {
        prefs.edit().putBoolean("settings_locked", value).apply();
    }

    public void setShowInfo(boolean value) {
        prefs.edit().putBoolean("show_info", value).apply();
    }

    public void setSlideDuration(long value) {
        prefs.edit().putLong("slide_duration", value).apply();
    }

    public void setStorageCheckNeeded(boolean value) {
        prefs.edit().putBoolean("storage_check_needed", value).apply();
    }

    public void setSyncEnabled(boolean value) {
        prefs.edit().putBoolean("sync_enabled", value).apply();
    }

    public void setTimeSourceHost(String value) {
        prefs.edit().putString("time_source_host", value).apply();
    }

    public void setTimeSourceType(int value) {
        prefs.edit().putInt("time_source_type", value).apply();
    }

    public void setTimeSync(boolean value) {
        prefs.edit().putBoolean("time_sync", value).apply();
    }

    public void setUseLegacyPlayer(boolean value) {
        prefs.edit().putBoolean("use_legacy_player", value).apply();
    }

    public void setUseTextureView(boolean value) {
        prefs.edit().putBoolean("use_texture_view", value).apply();
    }

    public void setUuid(String value) {
        prefs.edit().putString("uuid", value).apply();
    }

    public void setApiTimeout(long value) {
        prefs.edit().putLong("api_timeout", value).apply();
    }

    public void setDayLastCheck(long value) {
        prefs.edit().putLong("last_poll_success", value).apply();
    }

    public void setDayLastCheckCall(long value) {
        prefs.edit().putLong("last_poll_call", value).apply();
    }

    public void setDayLastHeartbeat(long value) {
        prefs.edit().putLong("last_successful_heartbeat", value).apply();
    }

    public void setDayLastHeartbeatCall(long value) {
        prefs.edit().putLong("last_heartbeat_call", value).apply();
    }

    public int getFontSize() {
        return prefs.getInt("font_size", 0);
    }

    public void setFontSize(int value) {
        prefs.edit().putInt("font_size", value).apply();
    }

    public void setMuted(boolean value) {
        prefs.edit().putBoolean("muted", value).apply();
    }

    public boolean isOnline() {
        return prefs.getBoolean("online", true);
    }

    public void setOnline(boolean value) {
        prefs.edit().putBoolean("online", value).apply();
    }

    public boolean hasUpdateTime() {
        return getUpdateTime() != null;
    }

    public boolean isWifi() {
        return prefs.getBoolean("wifi", true);
    }

    public boolean isEthernet() {
        return prefs.getBoolean("ethernet", true);
    }

    public boolean requiresUserGesture() {
        return prefs.getBoolean("requires_user_gesture", false);
    }

    public boolean isAutoTouchEnabled() {
        return prefs.getBoolean("auto_touch_enabled", false);
    }

    public boolean isDebugToastEnabled() {
        return prefs.getBoolean("debug_toast_enabled", false);
    }

    public boolean isReloadDisabled() {
        return prefs.getBoolean("reload_disabled", false);
    }

    public void setWebReloaded(boolean value) {
        prefs.edit().putBoolean("web_reloaded", value).apply();
    }

    public boolean isEmbedPlayerEnabled() {
        return prefs.getBoolean("embed_player_enabled", true);
    }
}
