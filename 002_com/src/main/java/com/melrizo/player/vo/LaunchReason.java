package com.melrizo.player.vo;

public enum LaunchReason {
    RECOVERED("recovered"),
    REFRESH_APP("refresh_app"),
    SERVER_CHANGE("server_change"),
    USER_OR_SYSTEM("user_or_system"),
    WEBVIEW_HANG_RECOVERY("webview_hang_recovery"),
    PROVISIONING("provisioning"),
    DEBUG("debug");

    private final String name;

    LaunchReason(String name) {
        this.name = name;
    }

    public String getValue() {
        return name;
    }
}
