/*
 * Exception that carries a version string in its public field.
 */
package com.melrizo.player.data.updater;

public class AppVersionLatestEx extends Exception {
    public final String version;
    public AppVersionLatestEx(String version) {
        this.version = version;
    }
}
