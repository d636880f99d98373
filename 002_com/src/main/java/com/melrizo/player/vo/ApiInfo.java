/*
 * Immutable snapshot of app state, foreground flag, network status and server status, each given
 * as a text value with a matching boolean, plus a detail string.
 */
package com.melrizo.player.vo;

public class ApiInfo {

    public final String appState;
    public final boolean isForeground;
    public final String networkConnect;
    public final boolean networkConnected;
    public final String connectedServer;
    public final boolean serverConnected;
    public final String detail;
    

    /**
     * Arguments follow field order; several are Strings next to each other, so swapping two of
     * them still compiles.
     */
    public ApiInfo(String appState,
                   boolean isForeground,
                   String networkConnect,
                   boolean networkConnected,
                   String connectedServer,
                   boolean serverConnected,
                   String detail) {
        this.appState = appState;
        this.isForeground = isForeground;
        this.networkConnect = networkConnect;
        this.networkConnected = networkConnected;
        this.connectedServer = connectedServer;
        this.serverConnected = serverConnected;
        this.detail = detail;
    }
}
